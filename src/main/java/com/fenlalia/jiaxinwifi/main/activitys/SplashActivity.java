/*
 * Shows the splash layout, sizes the guide image from the screen height, then after a one-second
 * delay picks the next screen. If the stored version matches the current version code, the user
 * goes to the login or main screen depending on whether a user name is saved. Otherwise this
 * version is treated as a first run: two old data files are deleted, the version is recorded, a
 * device id is created if none is stored, and the guide screen opens.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.LinearLayout;

import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.utils.DensityUtil;
import com.fenlalia.jiaxinwifi.main.utils.SharedPreferencesUtils;
import com.fenlalia.jiaxinwifi.main.utils.Utils;
import com.fenlalia.jiaxinwifi.main.utils.ZipUtils;

import java.io.File;
import java.util.UUID;

/**
 * 欢迎界面 实现1秒等待功能, 然后跳转到主界面*
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);

        initUI();

        // 判断版本是否已经存在
        init();
    }

    private void initUI() {

        DisplayMetrics metrics = DensityUtil.getDisplay(this);
        // Scales the image to 599/1280 of the screen height, e.g. a 1920 px tall screen gives
        // 898.5, cut to 898 by the int cast below.
        double height = 599.0 * metrics.heightPixels / 1280.0;
        double width = DensityUtil.getWidth(561, 774, height);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((int) width, (int) height);
        // Top and bottom margins are raw pixels, not density-scaled.
        lParams.setMargins(0, 100, 0, 100);
        findViewById(R.id.guide_img1).setLayoutParams(lParams);
    }

    private void init() {
        // 休眠1秒，进行跳转
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // 返回用户是否已设置过APP版本信息
                int versionCode = Utils.getVersionCode(SplashActivity.this);
                boolean isHasVersion = SharedPreferencesUtils.isHadVersion(SplashActivity.this, versionCode);
                if (isHasVersion) {
                    // 已设置版本解析 , 直接跳转主界面
                    goMainActivity();
                } else {
                    // 没有设置过版本信息, 也就是说首次进入软件
                    deleteDat();
                    // 设置当前版本已安装过
                    SharedPreferencesUtils.setVersion(SplashActivity.this, versionCode);
                    // A device id is generated only while the stored one is empty, so an existing
                    // id survives version upgrades.
                    if (SharedPreferencesUtils.getDeviceId(SplashActivity.this).equals("")) {
                        SharedPreferencesUtils.saveDeviceId(SplashActivity.this, UUID.randomUUID().toString());
                    }
                    Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back does not return to
                    // it.
                    finish();
                }
            }
        }, 1000L);
    }

    private void goMainActivity() {
        String savedName = SharedPreferencesUtils.getUserName(this);
        Intent intent;
        // Null and empty names both count as never logged in.
        if (savedName == null || savedName.equals("")) {
            // 如果之前没有登录过, 直接跳转到登录界面
            intent = new Intent().setClass(this, LoginActivity.class);
        } else {
            // 如果登录过,直接跳转到主界面
            intent = new Intent().setClass(this, MainActivity.class);
        }
        startActivity(intent);
        this.finish();
    }

    /*
     * 删除原有的Pb Config文档
     */
    private void deleteDat() {
        // Both files are resolved inside the app's internal files directory.
        String destPath = getFilesDir().getPath() + File.separator;
        String oldPbPath = destPath + "wisprrules.dat";
        String oldConfigPath = destPath + "License.dat";
        ZipUtils.deleteFile(new File(oldPbPath));
        ZipUtils.deleteFile(new File(oldConfigPath));
    }
}
