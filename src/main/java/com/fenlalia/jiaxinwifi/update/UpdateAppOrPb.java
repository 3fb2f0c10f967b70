/*
 * Starts background updates of the app and of a phonebook configuration through a
 * WLanAndUpdateController, but only when the network is reachable. The two-argument update
 * dispatches at once on type and mode. The one-argument update schedules a download-mode update on
 * a shared Timer ten seconds later. updateApp points the controller at an external-storage cache
 * folder and scales the version number into a five-digit range; when no app update happens, it
 * falls through to updatePb with the same mode.
 */
package com.fenlalia.jiaxinwifi.update;

import android.app.Activity;
import android.os.Environment;

import com.fenlalia.jiaxinwifi.main.log.Log;
import com.fenlalia.jiaxinwifi.map.util.CommonUtils;
import com.fenlalia.jiaxinwifi.map.util.NetWorkerUtil;
import com.fenlalia.jiaxinwifi.nibri_wispr.WLanAndUpdateController;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 提供App与配置信息后台更新的处理方法
 *
 */
public class UpdateAppOrPb {

    private static final String TAG = "UpdateAppOrPb";

    public static final int UPDATE_MODE_NO_DOWNLOAD = 0;

    public static final int UPDATE_MODE_DOWNLOAD = 1;

    public static final int UPDATE_TYPE_APP = 0;

    public static final int UPDATE_TYPE_PB = 1;

    /**
     * Kept between calls: when parsing fails in updatePb, the value from an earlier call stays in
     * place and is used for the update request.
     */
    private int phonebookVersionInt;

    private Activity mActivity;

    private WLanAndUpdateController mController;

    private String savePath;

    /**
     * Created in the constructor; the one-argument update recreates it if it is null before
     * scheduling.
     */
    private Timer timer;

    public UpdateAppOrPb(Activity activity, WLanAndUpdateController controller) {
        this.mActivity = activity;
        this.mController = controller;
        this.savePath = Environment.getExternalStorageDirectory()
                + "/newbridge/"; // 定义缓存下载路径
        this.timer = new Timer();
    }

    /**
     * 更新App或配置信息
     *
     * @param updateType 更新类型：UPDATE_TYPE_APP,UPDATE_TYPE_PB 分别为更新App与更新配置文件
     * @param updateMode 更新方式：UPDATE_MODE_DOWNLOAD,UPDATE_MODE_NO_DOWNLOAD 分别为下载更新与不需要更新 1表示需要更新，0表示不需要更新
     */
    public void update(int updateType, int updateMode) {
        // Any type or mode outside the declared constants is logged and nothing is called; valid
        // modes are passed on unchanged.
        switch (updateType) {
            case UPDATE_TYPE_APP:
                switch (updateMode) {
                    case UPDATE_MODE_NO_DOWNLOAD:
                        updateApp(UPDATE_MODE_NO_DOWNLOAD);
                        break;
                    case UPDATE_MODE_DOWNLOAD:
                        updateApp(UPDATE_MODE_DOWNLOAD);
                        break;
                    default:
                        Log.e(TAG, "App 传入更新方式参数有误,不做更新操作");
                        return;
                }
                break;
            case UPDATE_TYPE_PB:
                switch (updateMode) {
                    case UPDATE_MODE_NO_DOWNLOAD:
                        updatePb(UPDATE_MODE_NO_DOWNLOAD);
                        break;
                    case UPDATE_MODE_DOWNLOAD:
                        updatePb(UPDATE_MODE_DOWNLOAD);
                        break;
                    default:
                        Log.e(TAG, "PB 传入更新方式参数有误,不做更新操作");
                        return;
                }
                break;
            default:
                Log.e(TAG, "传入更新类型参数有误,不做更新操作");
                return;
        }
    }

    /**
     * 更新App或配置信息
     * 
     * @param updateType
     *            更新类型：UPDATE_TYPE_APP,UPDATE_TYPE_PB
     */
    public void update(final int updateType) {
        long currentTime = System.currentTimeMillis();
        if (timer == null) {
            timer = new Timer();
        }
        // Timer.purge only drops tasks that were already cancelled and returns how many it
        // removed; pending tasks stay queued, so several calls within ten seconds each run their
        // own update.
        int countInt = timer.purge();
        Log.e(TAG, "== 移除栈内任务数：" + countInt);
        // The task runs on the Timer's own background thread at the current time plus 10000 ms, so
        // updateApp and updatePb run off the calling thread; an unknown type does nothing.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                switch (updateType) {
                    case UPDATE_TYPE_APP:
                        updateApp(UPDATE_MODE_DOWNLOAD);
                        break;
                    case UPDATE_TYPE_PB:
                        updatePb(UPDATE_MODE_DOWNLOAD);
                        break;
                    default:
                        break;
                }
            }
        }, new Date(currentTime + 10000));
    }

    private void updateApp(int updateMode) {
        if (NetWorkerUtil.isConnectInternet(this.mActivity)) {
            // The controller must know the download folder before updateApplication is called,
            // since it downloads into that path.
            mController.setStoragePath(savePath);// 写入缓存路径 ，把文件下载到指定的路径
            Log.i(TAG, "App====文件缓存地址：" + savePath);
            int aCurrentVersion;
            try {
                // Pads the version number to five digits: 3 gives 30000, 25 gives 25000, 123 gives
                // 12300 and 1234 gives 12340; values from 10000 upward give 0.
                int VerName = CommonUtils.getVersionName(mActivity);
                if (VerName < 10) {
                    aCurrentVersion = VerName * 10000;
                } else if (VerName < 100 && VerName >= 10) {
                    aCurrentVersion = VerName * 1000;
                } else if (VerName < 1000 && VerName >= 100) {
                    aCurrentVersion = VerName * 100;
                } else if (VerName < 10000 && VerName >= 1000) {
                    aCurrentVersion = VerName * 10;
                } else {
                    aCurrentVersion = 0;
                }

                boolean aStateApp = mController.updateApplication(aCurrentVersion, updateMode);
                Log.e(TAG, aCurrentVersion + "===更新App " + String.valueOf(aStateApp));

                // The configuration is only checked when the controller reports that the app was
                // not updated.
                if (!aStateApp) {// App未更新时继续更新配置信息
                    updatePb(updateMode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "App 当前网络不可见...");
        }
    }

    private void updatePb(int updateMode) {
        if (NetWorkerUtil.isConnectInternet(this.mActivity)) {
            String phonebookVersion = mController.GetPhonebookVersion();
            // A null or empty version becomes 0, and a 0 version means no configuration update is
            // requested.
            if (phonebookVersion == null || phonebookVersion.equals("")) {
                phonebookVersionInt = 0;
            } else {
                try {
                    phonebookVersionInt = Integer.parseInt(phonebookVersion);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            if (phonebookVersionInt == 0) {
                Log.e(TAG, "取得phonebook版本有问题");
            } else {
                boolean aStatePb = mController.updateConfiguration(phonebookVersionInt, updateMode);
                Log.e(TAG, "===更新配置信息  " + String.valueOf(aStatePb));
            }
        } else {
            Log.i(TAG, "PB 当前网络不可见...");
        }
    }

}
