/*
 * Screen for checking updates to the app and to the phonebook (PB) data. The controller posts its
 * events to a Handler whose callback is this activity, so handleMessage passes them to
 * OnUpdateCompleted or OnUpdateError. A phonebook update takes two passes: the button starts a
 * check-only update, and result 2 compares the version in the download URL with the installed one
 * and offers a download. The download then finishes with result 0, and the zip is unpacked into
 * the files directory. isBgUpdate decides whether app-update errors show a dialog.
 */
package com.fenlalia.jiaxinwifi.main.activitys;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.analytics.BdAnalytics;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.base.BaseActivity;
import com.fenlalia.jiaxinwifi.main.log.Log;
import com.fenlalia.jiaxinwifi.main.net.VersionUpdateUtil;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.fenlalia.jiaxinwifi.main.utils.ZipUtils;
import com.fenlalia.jiaxinwifi.map.util.CommonUtils;
import com.fenlalia.jiaxinwifi.map.util.FileUtils;
import com.fenlalia.jiaxinwifi.map.util.NetWorkerUtil;
import com.fenlalia.jiaxinwifi.map.util.PreferenceUtils;
import com.fenlalia.jiaxinwifi.nibri_wispr.WLanAndUpdateController;
import com.fenlalia.jiaxinwifi.update.UpdateAppOrPb;

/**
 * 描述:检查更新<br />
 */
public class UpdateActivity extends BaseActivity implements View.OnClickListener,
        WLanAndUpdateController.MUpdateObserver, Handler.Callback {

    private static final String TAG = "UpdateActivity";
    private WLanAndUpdateController mWLanController;
    private TextView appVersionTx, pbVersionTx;
    /**
     * Version parsed from the download file name; it is reassigned only when parsing succeeds and
     * starts at 0.
     */
    private int sPBVersion;
    /**
     * Installed phonebook version as an int; 0 when the controller returns null or an empty
     * string.
     */
    private int phonebookVersionInt;  
    private UpdateAppOrPb updateAppOrPb;
    /**
     * Path of the downloaded file from the last result-0 completion.
     */
    private String configFileName;
    private String destPath;
    private String downloadPBUrl;
    /**
     * True from onCreate until the first onPause; while true, app-update errors are only logged.
     */
    private boolean isBgUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_layout);
        // The controller is built with the application context, not the activity.
        mWLanController = new WLanAndUpdateController(this.getApplication());
        // Because this activity is the Handler.Callback, every message the controller sends to
        // this handler reaches handleMessage on the main thread.
        Handler handler = new Handler(this);
        mWLanController.setHandler(handler);
        // Set before setTitle, which reads the phonebook version through the controller.
        mWLanController.setProfileId("86-0001-111111111111-AND-20");
		mWLanController.setUpdateServerUrl("http://hot.update-server.example:8080/csp/smartClient/smartClientService");
        setTitle();
        // Shares the controller configured above, so updates started here use its handler and
        // settings.
        updateAppOrPb = new UpdateAppOrPb(this, mWLanController);
        /*
         * data的位置
         */
        destPath = getFilesDir().getPath();
        isBgUpdate = true;
       
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause so the analytics library can track time on this screen.
        StatService.onResume(this);
       
    }
  
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        // After the first pause, app-update errors show a dialog instead of only being logged.
        isBgUpdate = false;
    }
    
    private void setTitle()
    {
        final TextView tv_header = (TextView) findViewById(R.id.title_layout).findViewById(R.id.title_text);
        tv_header.setText(getString(R.string.more_text_update));
        tv_header.setOnClickListener(new Back());
        findViewById(R.id.title_layout).findViewById(R.id.back_btn)
                .setOnClickListener(new Back());
        appVersionTx = (TextView) findViewById(R.id.update_current_app_version);
        findViewById(R.id.update_app_btn).setOnClickListener(this);
        pbVersionTx = (TextView) findViewById(R.id.update_current_phonebook_version);
        findViewById(R.id.update_phonebook_btn).setOnClickListener(this);       
        // If the package version cannot be read, the stack trace is printed and the app version
        // label keeps its layout text.
        try {
            String versionStr = CommonUtils.getStringVersion(this);
            appVersionTx.setText(getString(R.string.txt_current_app_version) + versionStr);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String getPhonebookVersion = mWLanController.GetPhonebookVersion();
        // Shows the controller's version string as returned, without parsing.
        pbVersionTx.setText(getString(R.string.txt_current_phonebook_version) + getPhonebookVersion);
    }   
    

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_app_btn:
                StatService.onEvent(mContext, BdAnalytics.UI, BdAnalytics.UPDATE_APP, 1);
                // The app check is delegated to VersionUpdateUtil after the analytics event is
                // recorded.
                VersionUpdateUtil.checkNewVersion(this, true);
                break;
            case R.id.update_phonebook_btn:
                StatService.onEvent(mContext, BdAnalytics.UI, BdAnalytics.UPDATE_PB, 1);
                // Wi-Fi must be enabled and an internet connection present; either failing shows
                // the unavailable dialog and starts nothing.
                if (!mWLanController.isWIFIEnable() || (!NetWorkerUtil.isConnectInternet(this))) { // 判断WIfi是否打开
                    Log.i(TAG, "===== wifi没打开--暂不做更新操作");
                    DialogUtils.show_autoDismiss_dialog(UpdateActivity.this,
                            this.getString(R.string.dialog_title),
                            this.getString(R.string.txt_the_current_network_is_not_available), 3);
                } else {
                    Log.i(TAG, "===== wifi已打开--进行数据更新操作");
                    DialogUtils.show_loading_dialog(UpdateActivity.this,
                            this.getString(R.string.txt_checking_the_new_phonebook_data), true);
                    // Check-only mode: a newer phonebook is reported as result 2, which leads to
                    // the download offer in OnUpdateCompleted.
                    updateAppOrPb.update(UpdateAppOrPb.UPDATE_TYPE_PB, UpdateAppOrPb.UPDATE_MODE_NO_DOWNLOAD);
                }
                break;
        }

    }

    @Override
    public void OnUpdateCompleted(int nUpdateType, int aResult) {
    	// The loading dialog is dismissed and the update time saved on every completion, whatever
    	// the type or result.
    	DialogUtils.dismiss_dialog();
    	PreferenceUtils.saveUpdatePbTime(mContext, System.currentTimeMillis());
        switch (nUpdateType) {
	        // Type 1 is the phonebook update; other types are only logged.
	        case 1:
	            switch (aResult) {
		            case 0: // 更新配置信息成功
		                try {
		                    String filePath = mWLanController.getDownloadFile();
		                    this.configFileName = filePath;
		                    // An empty path means nothing was downloaded, which is logged as
		                    // already current.
		                    if (this.configFileName == null || this.configFileName.equals("")) { // 文件为空
		                        Log.e(TAG, "Configure=====配置文件为空,当前为最新的配置文件");
		                        return;
		                    } else {
		                        // Anything not ending in .zip is deleted and ignored.
		                        if (!this.configFileName.endsWith(".zip")) { // 非zip文件视为非法文件并删除
		                        	Log.e(TAG, "Configure=====配置文件为非法文件>>>" + this.configFileName);
		                        	FileUtils.deleteFile(filePath);
		                            return;
		                        }
		                        Log.e(TAG, "Configure=====   下载文件：" +  this.configFileName);
		                    }
		
		                    Log.e(TAG, "Configure=====解压目标目录：" + destPath);
		                    // If unzipping returns false, no dialog is shown and the downloaded
		                    // file is not deleted.
		                    boolean isUnZipSuccess = ZipUtils.unZip(this.configFileName, destPath);
		
		                    if (isUnZipSuccess) { // 配置信息解压成功
		                        // The profile id is set again before the version is read from the
		                        // newly unpacked data.
		                        mWLanController.setProfileId("86-0001-111111111111-AND-20");// 配置路径
		                        String phonebookVersion = mWLanController.GetPhonebookVersion();
		                        if (phonebookVersion == null || phonebookVersion.equals("")) {
		                            phonebookVersionInt = 0;
		                        } else {
		                            // A non-numeric version throws here, and the outer catch shows
		                            // the phonebook update failure dialog.
		                            phonebookVersionInt = Integer.parseInt(phonebookVersion); 
		                        }
		                        PreferenceUtils.setPhoneBookVersion(this, phonebookVersionInt);
		                        DialogUtils
		                                .show_oneButton_dialog(UpdateActivity.this,
		                                        this.getString(R.string.prompt),
		                                        this.getString(R.string.txt_be_updated_to) + mWLanController.GetPhonebookVersion(),
		                                        this.getString(R.string.confirm),
		                                        new DialogUtils.BtnClick_callback() {
		
		                                            @Override
		                                            public void onBtn2Click() {
		
		                                            }
		
		                                            @Override
		                                            public void onBtn1Click(String msg) {
		                                                DialogUtils.dismiss_dialog();
		                                                // Re-reads the version when the user confirms, so
		                                                // the label shows the unpacked data's version.
		                                                String getPhonebookVersion = mWLanController.GetPhonebookVersion();
		                                                pbVersionTx.setText(UpdateActivity.this.getString(R.string.txt_current_phonebook_version)
		                                    		            + getPhonebookVersion);
		                                            }
		                                        });
		                        // The dialog does not block, so the zip is deleted as soon as the
		                        // dialog is shown.
		                        FileUtils.deleteFile(this.configFileName); 
		                    }
		                } catch (Exception e) {
		                    // 出错时提示更新失败
		                    DialogUtils.show_autoDismiss_dialog(UpdateActivity.this,
		                            this.getString(R.string.prompt),
		                            this.getString(R.string.txt_update_phonebook_fail), 3);
		                }
		                break;
		            case 1: // 不需要升级配置信息
		                Log.i(TAG, "====不需要升级配置信息");
		                break;
		            case 2: // 需要升级配置信息
		                try {
		                    downloadPBUrl = mWLanController.getDownloadUrl();                     
		                    // Takes the text between the last '-' and the last '.', e.g.
		                    // ".../pb-105.zip" gives "105". A null URL, or one where these bounds
		                    // fall out of range, throws and reaches the failure dialog.
		                    String pbVerStr = downloadPBUrl.substring(downloadPBUrl.lastIndexOf("-") + 1, downloadPBUrl.lastIndexOf("."));
		                    try {
		                        // On a bad number sPBVersion keeps its earlier value, starting at
		                        // 0.
		                        sPBVersion =Integer.parseInt(pbVerStr);
		                    } catch (NumberFormatException e) {
		                        e.printStackTrace();
		                    }	                  
		                    String phonebookVersion = mWLanController.GetPhonebookVersion();
		                    if (phonebookVersion == null || phonebookVersion.equals("")) {
		                        phonebookVersionInt = 0;
		                    } else {
		                        phonebookVersionInt = Integer.parseInt(phonebookVersion);
		                    }
		                    // Only a strictly newer remote version is offered, e.g. 105 over 104;
		                    // an equal one shows the already-latest dialog with the installed
		                    // version.
		                    if (sPBVersion > phonebookVersionInt) {
		                        if (downloadPBUrl == null || downloadPBUrl.equals("")) {
		                            Log.e(TAG, "PB更新 下载地址为空");
		                            return;
		                        } else {
		                        	Log.e(TAG, "PB更新 下载地址:" + downloadPBUrl);
		                        	DialogUtils.show_twoButton_dialog(UpdateActivity.this,
			                                this.getString(R.string.prompt),
			                                this.getString(R.string.discover_new_data),
			                                this.getString(R.string.update_now),
			                                this.getString(R.string.update_later),
			                                new DialogUtils.BtnClick_callback() {
			
			                                    @Override
			                                    public void onBtn2Click() {
			                                        DialogUtils.dismiss_dialog();
			                                    }
			
			                                    @Override
			                                    public void onBtn1Click(String msg) {
			                                        // Download mode: when the file arrives, a result-0
			                                        // completion unpacks it.
			                                        updateAppOrPb
			                                                .update(UpdateAppOrPb.UPDATE_TYPE_PB, UpdateAppOrPb.UPDATE_MODE_DOWNLOAD);
			                                        // This loading dialog stays up until the next
			                                        // completion or error dismisses it.
			                                        DialogUtils.show_loading_dialog(UpdateActivity.this,
			                                                "正在更新配置信息", true);
			
			                                    }
			
			                                });
		                        }  
		                    } else {
		                    	 Log.e(TAG,  sPBVersion + " PB已是最新版本 " + phonebookVersionInt);
		                         DialogUtils.show_autoDismiss_dialog(UpdateActivity.this,
		                                this.getString(R.string.prompt),
		                                this.getString(R.string.txt_phonebook_is_latest) + phonebookVersionInt, 3);
		                    }                   
		                } catch (Exception e) {
		                    // 出错时提示更新失败
		                    DialogUtils.show_autoDismiss_dialog(UpdateActivity.this,
		                            this.getString(R.string.prompt),
		                            this.getString(R.string.txt_update_phonebook_fail), 3);
		                }
		                break;
		            default:
		            	 // Other result codes are only logged; the loading dialog was already
		            	 // dismissed above.
		            	 Log.e(TAG, "PB更新返回结果：" + aResult);
		            	 break;              
	            }
	            break;
	        default:
	            Log.e(TAG, "更新升级完成类型nUpdateType：" + nUpdateType);
	            break;
        }
    }

    @Override
    public void OnUpdateError(int nUpdateType, int aErrorCode) {
        // Dismissed first, so an error never leaves the loading dialog showing.
        DialogUtils.dismiss_dialog();
        switch (nUpdateType) {
            // Type 0 is the app update; its error dialog appears only when isBgUpdate is false.
            case 0:
                Log.e(TAG, "===更新App出错了  code:" + aErrorCode);
                if(!isBgUpdate){
                    DialogUtils.show_autoDismiss_dialog(UpdateActivity.this,
                            this.getString(R.string.prompt),
                            this.getString(R.string.txt_update_app_failed), 3);
                }
                break;
            // Phonebook errors always show a dialog, whatever isBgUpdate is.
            case 1:
                DialogUtils.show_autoDismiss_dialog(UpdateActivity.this,
                        this.getString(R.string.prompt),
                        this.getString(R.string.txt_update_phonebook_fail), 3);
                Log.e(TAG, "===更新配置信息出错了  code:" + aErrorCode);

                break;
            default:
                Log.e(TAG, "更新升级Error类型nUpdateType：" + nUpdateType);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // arg1 carries the update type and arg2 the result or error code; unknown message types
        // are ignored.
        switch (msg.what) {
            case WLanAndUpdateController.EVENT_TYPE_UPDATE:
                OnUpdateCompleted(msg.arg1, msg.arg2);
                break;
            case WLanAndUpdateController.EVENT_TYPE_UPDATE_ERROR:
                OnUpdateError(msg.arg1, msg.arg2);
                break;
            default:
                break;
        }
        // Returning true marks every message as handled, including ignored ones.
        return true;
    }

}
