/*
 * Lets the user download, unzip, update and delete an offline hotspot database for the current
 * language. onCreate picks the Chinese or English folder, checks free storage and reattaches any
 * task the shared DownloadManager still holds. The download button either unzips a zip already on
 * disk whose size matches the stored server length, or asks the server for the latest version,
 * whose reply starts the download in handleMessage. The version-request and unzip threads only set
 * fields, preferences and files and post message codes, so all view changes happen in
 * handleMessage on the main thread.
 */
package com.fenlalia.jiaxinwifi.map.hotspot;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.analytics.BdAnalytics;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.fenlalia.jiaxinwifi.map.util.CommonUtils;
import com.fenlalia.jiaxinwifi.map.util.FileUtils;
import com.fenlalia.jiaxinwifi.map.util.HttpRequestUtil;
import com.fenlalia.jiaxinwifi.map.util.MapConstants;
import com.fenlalia.jiaxinwifi.map.util.MoblieBlockSizeUtil;
import com.fenlalia.jiaxinwifi.map.util.PreferenceUtils;
import com.fenlalia.jiaxinwifi.map.util.ToastUtil;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.prinevex.wifi.base.bean.DownloadInfo;
import com.prinevex.wifi.base.exception.FreeSpaceExcepion;
import com.prinevex.wifi.base.exception.SDCartUmountExcepion;
import com.prinevex.wifi.base.service.DownloadService;
import com.prinevex.wifi.base.util.DownloadManager;
import com.prinevex.wifi.base.util.Tools;
import com.prinevex.wifi.base.util.ZipUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadOfflineHotspotDataActivity extends Activity implements
		View.OnClickListener, Handler.Callback {

	/**
	 * Message codes posted to handler and switched on in handleMessage; only the what field is
	 * used.
	 */
	private static final int DOWNLOAD_FAIL = 6;
	private static final int DOWNLOAD_SUCCESS = 1;
	protected static final int HINT_DOWNLOAD_FAIL = 4;
	protected static final int HINT_NO_NEW_DATA = 3;
	protected static final int HINT_SERVER_EXCEPTION = 5;
	protected static final int HINT_SERVER_RETURN_RESULT = 2;
	private static final int START_DOWNLOAD_DATA = 0;

	private Context mContext;
	private Button backBtn,deleteBtn;
	private TextView titleTxt;
	private Button  downloadBtn;
	private ProgressBar progressBar;
	private TextView progressTxt;
	/**
	 * Chooses dbPath, dataLangeType and the language parameter sent to the server.
	 */
	private boolean isZh;
	/** 数据库文件路径 **/
	private String dbPath;
	private Handler handler;
	private TextView downloadPromptx;
	/** 获取服务器数据库文件版本号 **/
	private int dataVersionOfServer;
	private String param;
	/** 地址获取后的数据提示 **/
	protected String strDescript;
	/** 数据下载地址 **/
	private String dataDownloadUrl;
	/**
	 * Paths to the zip are built by plain string concatenation with dbPath for download, size
	 * check, unzip and deletion.
	 */
	String downloadFileName = "db.zip";
	private String dataLangeType;
	private TextView promptTxt;
	private View downView;
	private View promptView;
	/**
	 * Computed once in onCreate; the unzip thread reads it to decide whether to back up the
	 * current database before extracting.
	 */
	private boolean isExistOfOfflineData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_download_offline_hotspot_data);
		mContext = this;
		// Created in onCreate, so it runs on the main thread and receives every code posted by the
		// worker threads.
		handler = new Handler(this);
		// Must run before checkStorage and the branch below, because both write to the views it
		// looks up.
		initWedget();
		checkStorage();
		isZh = CommonUtils.isZh(this);
		if (isZh) {
			dbPath = MapConstants.dbPathCn;
		} else {
			dbPath = MapConstants.dbPathEn;
		}
		if (isZh) {
			dataLangeType = MapConstants.DATA_LANGUAGE_CN_TYPE;
		}else{
			dataLangeType = MapConstants.DATA_LANGUAGE_EN_TYPE;
		}
		// When the database is already present the button reads as a check for updates, but a
		// click still runs the same flow in onClick.
		isExistOfOfflineData = isExistOfOfflineData(dbPath
				+ MapConstants.DATABASE_NAME);
		if (isExistOfOfflineData) {
			progressTxt.setText(getString(R.string.txt_offlinedata_download_finish));
			downloadBtn.setText(getString(R.string.txt_offlinedata_check));
		}
		refresh();
	
	}

	/**
	 * Task 0 of the manager, or null when none is held; onClick uses null to choose between
	 * requesting a new download and toggling the existing task.
	 */
	DownloadInfo downloadInfo;
	private DownloadManager downloadManager;
	/**
	 * Reconnects this screen to a task the manager kept from an earlier visit. Only task 0 is
	 * used. A DownloadRequestCallBack is attached if its wrapper has none, the progress is shown,
	 * and the button text is set from the task state.
	 */
	public void refresh() {


		try {
			// Can throw FreeSpaceExcepion or SDCartUmountExcepion, which are caught below and
			// reported with a toast.
			downloadManager = DownloadService.getDownloadManager(mContext, dbPath,MapConstants.freeSpace);
			if (downloadManager.getDownloadInfoListCount() > 0) {
				
			
				
				downloadInfo = downloadManager.getDownloadInfo(0);
		
				HttpHandler<File> handler = downloadInfo.getHandler();
				if (handler != null) {
					RequestCallBack<File> callBack = handler.getRequestCallBack();

					// Only a ManagerCallBack wrapper carries a base callback, and one is set only
					// when it is empty, so a listener already attached is kept.
					if (callBack instanceof DownloadManager.ManagerCallBack) {
						DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;

						if (managerCallBack.getBaseCallBack() == null) {
							managerCallBack
									.setBaseCallBack(new DownloadRequestCallBack());
						}
					}
				}

				if (downloadInfo.getFileLength() > 0) {
					// Multiplies before dividing so integer division does not drop the result to
					// 0; for example 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000
					// = 25.
					int progress = (int) (downloadInfo.getProgress() * 100 / downloadInfo
							.getFileLength());
					progressBar.setProgress(progress);
					setDownLoadProgress(progress);
				} else {
					progressBar.setProgress(0);
					setDownLoadProgress(0);
				}

				HttpHandler.State state = downloadInfo.getState();

				switch (state) {
				case WAITING:
					downloadBtn.setText(getString(R.string.txt_stop));
					break;
				case STARTED:
					downloadBtn.setText(getString(R.string.txt_stop));
					break;
				// A running task is stopped and resumed with a fresh callback, so its progress
				// reaches this activity's views.
				case LOADING:
					startAnimation();
					try {
						downloadManager.stopAllDownload();//在使用之前，停止所有旧的
						downloadManager.resumeDownload(downloadInfo,
								new DownloadRequestCallBack());
				
					} catch (DbException e) {
						e.printStackTrace();

					}
					downloadBtn.setText(getString(R.string.txt_stop));
					break;

				// Failed and cancelled tasks show "continue"; the next click reaches stopDownload,
				// which resumes or re-marks them.
				case FAILURE:

					downloadBtn.setText(getString(R.string.txt_continue));

					break;
				case CANCELLED:
					stopAnimation();

					downloadBtn.setText(getString(R.string.txt_continue));

					break;
				case SUCCESS:

					
					break;
				default:
					

					break;
				}

			
			}

		} catch (FreeSpaceExcepion e) {
			Toast.makeText(this, getString(R.string.txt_no_freespace), Toast.LENGTH_SHORT).show();
			// DOWNLOAD_FAIL hides the progress views in handleMessage.
			handler.sendEmptyMessage(DOWNLOAD_FAIL);
			e.printStackTrace();
		}catch (SDCartUmountExcepion e) {
			Toast.makeText(this, "SDCARD不可用", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(DOWNLOAD_FAIL);
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
	/**
	 * 判断离线数据的是否下载完成
	 * */
	public static boolean isExistOfOfflineData(String path) {
		return FileUtils.isAssetsSizeFile(path,
				MapConstants.HOTSPOT_DB_FILE_MIN_SIZE);
	}

	/**
	 * 判断下载文件是否存在
	 * 
	 * @param path
	 * @return
	 */
	private boolean isExistOfFiles(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * Shows the download panel when the SD card or internal storage has at least
	 * MapConstants.freeSpace free, otherwise the prompt panel. If an SD card is present but both
	 * are too small, the prompt says no free space. If there is no SD card and internal storage is
	 * too small, it says there is no SD card.
	 */
	private void checkStorage() {
		long rootFreeSize = MoblieBlockSizeUtil.readSystem();

		if (Tools.hasSDCard()) {
			long sdFreeSize = MoblieBlockSizeUtil.readSDCard();
			if (sdFreeSize >=MapConstants.freeSpace) {
				openDownView();
			} else {
				if (rootFreeSize >= MapConstants.freeSpace) {
					openDownView();
				} else {
					closeDownView();
					promptTxt.setText(getString(R.string.txt_no_freespace));
				}
			}
		} else {
			if (rootFreeSize >= MapConstants.freeSpace) {
				openDownView();
			} else {
				closeDownView();
				promptTxt.setText(getString(R.string.txt_no_sdcard));
			}
		}
	
	}

	/**
	 * Both this and closeDownView keep downloadPromptx visible and only swap the two panels.
	 */
	private void openDownView() {
		downView.setVisibility(View.VISIBLE);
		promptView.setVisibility(View.INVISIBLE);
		downloadPromptx.setVisibility(View.VISIBLE);
	}

	private void closeDownView() {
		promptView.setVisibility(View.VISIBLE);
		downView.setVisibility(View.INVISIBLE);
		downloadPromptx.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化界面控件
	 * */
	private void initWedget() {
		progressBar = (ProgressBar) findViewById(R.id.offlinedata_progressbar);
		progressTxt = (TextView) findViewById(R.id.offlinedata_progress_txt);
		// The progress views stay hidden until a download or unzip shows them.
		setProgressVisibility(View.GONE);
		downloadPromptx = (TextView) findViewById(R.id.offlinedata_download_prompt_txt);
		backBtn = (Button) findViewById(R.id.offlinedata__back);
		backBtn.setOnClickListener(this);
		titleTxt = (TextView) findViewById(R.id.offlinedata__title);
		titleTxt.setOnClickListener(this);
		downloadBtn = (Button) findViewById(R.id.offlinedata_download_btn);
		downloadBtn.setOnClickListener(this);
		deleteBtn = (Button) findViewById(R.id.offlinedata_delete_btn);
		deleteBtn.setOnClickListener(this);
		downView = findViewById(R.id.offlinedata_download_rela);
		promptView = findViewById(R.id.offlinedata_prompt_rela);
		promptTxt = (TextView) findViewById(R.id.offlinedata_prompt_txt);
	}

	/**
	 * 设置进度圈和文字显示隐藏
	 * 
	 * @param isViible
	 */
	private void setProgressVisibility(int isViible) {
		progressBar.setVisibility(isViible);
		progressTxt.setVisibility(isViible);

	}


	/**
	 * Set to true in startDownload and cleared on DOWNLOAD_SUCCESS.
	 */
	private boolean isDownloading = false;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.offlinedata__back:
			finish();
			break;

		case R.id.offlinedata__title:
			finish();
			break;
		case R.id.offlinedata_download_btn:
			StatService.onEvent(mContext, BdAnalytics.MAP, BdAnalytics.DL_ACTIVITY, 1);
			// A zip already on disk is compared with the server length saved by getDownLoadInfo.
			// Equal sizes mean the zip is complete, so it is unzipped without going to the
			// network. A larger file is deleted, and a smaller one is left for the task to resume.
			// For example, with 12,000,000 stored, a 12,000,000-byte file is unzipped and a
			// 12,500,000-byte file is deleted and downloaded again.
			File oldZipFile = new File(dbPath + downloadFileName);
			long downloadFileLength = PreferenceUtils.getDownloadFileLength(mContext);
			if (oldZipFile.exists()&& downloadFileLength != 0) {
				// If getFileSizes throws, fileLength stays 0. That cannot equal the stored length,
				// which the check above requires to be nonzero, so the click falls through to the
				// download path.
				long fileLength = 0;
				try {
					fileLength = FileUtils.getFileSizes(oldZipFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				//根据文件的长度是否大于或者等于下载文件的长度，判断文件是否下载完成
				if (fileLength == downloadFileLength) {
					//开始解压
					unZipDownloadFile();
					break;
				}else if (fileLength > downloadFileLength) {
					//删除文件，，重新下载
					FileUtils.deleteFile(oldZipFile);
				}
				// With no task, downloadData starts one. With a task, stopDownload toggles it,
				// pausing a running task and resuming a cancelled one.
				if (downloadInfo ==null) {
					downloadData();
				}else{
					stopDownload();
				}
			}else{
				if (downloadInfo ==null) {
					downloadData();
				}else{
					stopDownload();
				}
			}
			break;
		case R.id.offlinedata_delete_btn:
			showDeleteDialog();			
			break;

		default:
			break;
		}

	}

	/**
	 * Re-reads task 0 and resumes it with a new callback for every listed state. CANCELLED also
	 * asks the server again first. With no task it only asks the server, whose START_DOWNLOAD_DATA
	 * reply adds the task. Any exception posts DOWNLOAD_FAIL.
	 */
	private void downloadData() {
		try {
			if (downloadManager.getDownloadInfoListCount() > 0) {
				downloadInfo = downloadManager.getDownloadInfo(0);

				if (downloadInfo.getFileLength() > 0) {
					int progress = (int) (downloadInfo.getProgress() * 100 / downloadInfo
							.getFileLength());
					progressBar.setProgress(progress);
					setDownLoadProgress(progress);
				} else {
					progressBar.setProgress(0);
					setDownLoadProgress(0);
				}

				HttpHandler.State state = downloadInfo.getState();
				switch (state) {
				case WAITING:
				case STARTED:
				case LOADING:

					try {
						downloadManager.resumeDownload(downloadInfo,
								new DownloadRequestCallBack());
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);

					}
					break;
				case FAILURE:
				case SUCCESS:
					try {
						downloadManager.resumeDownload(downloadInfo,
								new DownloadRequestCallBack());
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);

					}
					break;
				case CANCELLED:
					// getDownLoadInfo works on its own thread, so the resume below runs before the
					// server reply arrives.
					getDownLoadInfo(isZh);
					try {
						downloadManager.resumeDownload(downloadInfo,
								new DownloadRequestCallBack());
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
					break;
				default:

					break;
				}
			} else {
				getDownLoadInfo(isZh);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(DOWNLOAD_FAIL);

			e.printStackTrace();
		}
	}

	/**
	 * 显示删除数据提示dialog
	 */
	private void showDeleteDialog() {
		String title = getString(R.string.tips);
		String text = getString(R.string.text_delete_context);
		String button_text1 = getString(R.string.sure);
		String button_text2 = getString(R.string.cancel);
		DialogUtils.show_twoButton_dialog(this, title, text, button_text1, button_text2, new DialogUtils.BtnClick_callback() {
			
			@Override
			public void onBtn2Click() {
				
			}
			
			@Override
			public void onBtn1Click(String string) {
				StatService.onEvent(mContext, BdAnalytics.MAP, BdAnalytics.DELETE, 1);
				// Any running task is stopped before the task list and files are removed.
				stopDownload();
				try {
					if (downloadManager != null) {
						downloadManager.removeAllDownload();
						deleteZipFile();
					}else{
						deleteZipFile();
					}
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				}
				// Without data the screen offers the download again.
				downloadInfo = null;
				stopAnimation();
				downloadBtn.setEnabled(true);
				downloadBtn.setText(getString(R.string.txt_download));
			}
		});		
	}

	/**
	 * Toggles task 0. Running states stop every task, and FAILURE is re-marked CANCELLED so the
	 * next click resumes it. SUCCESS does nothing, and exceptions are only printed.
	 */
	private void stopDownload() {
		
		try {
			if (downloadManager.getDownloadInfoListCount() > 0) {
				downloadInfo = downloadManager.getDownloadInfo(0);

			
				HttpHandler.State state = downloadInfo.getState();
				switch (state) {
				case WAITING:
				case STARTED:
				case LOADING:

					try {
						stopAnimation();
						downloadManager.stopAllDownload();
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
					break;
				case FAILURE:
					downloadInfo.setState(HttpHandler.State.CANCELLED);
					break;
				case CANCELLED:
					try {
						startAnimation();
						downloadManager.resumeDownload(downloadInfo,
								new DownloadRequestCallBack());
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
					downloadInfo.setState(HttpHandler.State.CANCELLED);
					break;
				case SUCCESS:
					break;
				default:

					break;
				}
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * deleteOldDb runs first, so the stored length and version are reset even when no zip is
	 * present; the toast depends only on whether the zip existed.
	 */
	private void deleteZipFile() {
		deleteOldDb();
		File zipFile = new File(dbPath + downloadFileName);
		if (zipFile.exists()) {
			zipFile.delete();
			ToastUtil.toast(this, "离线热点数据删除成功！", Toast.LENGTH_SHORT);
		}else{
			ToastUtil.toast(this, "离线热点数据已经删除！", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 获取数据版本信息
	 * 
	 * @param isZh
	 * **/
	private void getDownLoadInfo(final boolean isZh) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isZh) {// 中文为1,英文为2;
					param = "zh-CN";
					param = "1";										
				} else {
					param = "2";
				}
				
				String result = null;
				try {
					result = HttpRequestUtil
							.sendGetRequest2(MapConstants.HOTSPOT_CHECK_URL
									+ param);
					if (result != null && !result.equals("")) {
						JSONObject jsonObject = new JSONObject(result);
						String msgCode = jsonObject.getString("msgCode");
						strDescript = jsonObject.getString("strDescript");
						if (strDescript != null && !strDescript.equals("")) {
							handler.sendEmptyMessage(HINT_SERVER_RETURN_RESULT);
						}

						if (msgCode != null && msgCode.equals("000000")) {
							String data = jsonObject.getString("data");
							if (data != null && !data.equals("")) {
								JSONArray array = new JSONArray(data);
								JSONObject jo = array.getJSONObject(0);
								jo.getInt("domain");
								dataVersionOfServer = jo.getInt("id");
								dataDownloadUrl = MapConstants.HOTSPOT_CHECK_BASE_URL
										+ jo.getString("url");
								long downloadFileLength = HttpRequestUtil.getDownloadFileLength(dataDownloadUrl);
								// A zero length is not saved, so the previous value stays in place
								// for the comparison in handleMessage.
								if (downloadFileLength != 0) {
									PreferenceUtils.saveDownloadFileLength(mContext, downloadFileLength);
								}	
								// Posted only after dataDownloadUrl and the saved length are set,
								// because handleMessage reads both.
								handler.sendEmptyMessage(START_DOWNLOAD_DATA);
								
							} else {
								handler.sendEmptyMessage(HINT_NO_NEW_DATA);
							}
						} else {
							handler.sendEmptyMessage(HINT_DOWNLOAD_FAIL);
						}
					} else {
						handler.sendEmptyMessage(HINT_SERVER_EXCEPTION);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(HINT_DOWNLOAD_FAIL);
					Log.e("==", "Exception");
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * 开始下载数据，已有下载任务时继续下载
	 */
	private void startDownload(String url) {
		isDownloading = true;
		deleteBtn.setEnabled(false);
		try {
			if (downloadManager.getDownloadInfoListCount() > 0) {
				for (int i = 0; i < downloadManager.getDownloadInfoListCount(); i++) {
					downloadManager.resumeDownload(downloadManager.getDownloadInfo(i),
							new DownloadRequestCallBack());
					Log.e("==", "downloadManager.resumdown---------------");
				}
			} else {
				downloadManager.addNewDownload(url, downloadFileName, dbPath, true, false,
						new DownloadRequestCallBack());
				Log.e("==", "downloadManager.addNewDownlo---------------");
			}
			downloadInfo = downloadManager.getDownloadInfo(0);
		} catch (DbException e) {
			e.printStackTrace();
			Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
			handler.sendEmptyMessage(DOWNLOAD_FAIL);
		}
	}

	/**
	 * Callbacks from the download library. Each one shows the state of downloadInfo, not of the
	 * callback's own task, and success leads to the unzip.
	 */
	private class DownloadRequestCallBack extends RequestCallBack<File> {

		/**
		 * Maps the task state to the views. The three running states share the progress branch
		 * through fall-through.
		 */
		private void refreshItem() {
			HttpHandler.State state = downloadInfo.getState();
			switch (state) {
			case WAITING:

			case STARTED:

			case LOADING:
				if (downloadInfo.getFileLength() > 0) {
					Log.e("LOADING", downloadManager.getDownloadInfoListCount()
							+ " NO");
					// Same scaling as in refresh: progress times 100, divided by length.
					int progress = (int) (downloadInfo.getProgress() * 100 / downloadInfo
							.getFileLength());
					setDownLoadProgress(progress);
				} else {
					setDownLoadProgress(0);
				}
				deleteBtn.setEnabled(false);
				downloadBtn.setText(getString(R.string.txt_stop));

				break;

			case FAILURE:

				downloadBtn.setText(getString(R.string.txt_retry));
				// Re-marked CANCELLED so that a click on "retry" goes through stopDownload's
				// CANCELLED branch, which resumes the task.
				downloadInfo.setState(HttpHandler.State.CANCELLED);
				deleteBtn.setEnabled(true);

				break;
			case CANCELLED:
				deleteBtn.setEnabled(false);
				downloadBtn.setText(getString(R.string.txt_continue));
				break;
			case SUCCESS:
				// Hides the button; handleMessage's DOWNLOAD_SUCCESS later sets its text and
				// disables it.
				downloadBtn.setVisibility(View.INVISIBLE);
				break;

			default:

				break;
			}
			Log.i("==",
					"downloadInfo.getProgress()==="
							+ downloadInfo.getProgress());

		}

		@Override
		public void onStart() {
			refreshItem();
			startAnimation();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {

			refreshItem();

		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// Runs on each success callback; the isZipping guard in unZipDownloadFile stops a
			// second unzip while one is running.
			unZipDownloadFile();
		}

		@Override
		public void onFailure(HttpException error, String msg) {

		
			
			Toast.makeText(DownloadOfflineHotspotDataActivity.this,
					getString(R.string.txt_download_fail), Toast.LENGTH_SHORT).show();
			refreshItem();
			stopAnimation();
			deleteBtn.setEnabled(true);


		}

		@Override
		public void onCancelled() {
			refreshItem();
			stopAnimation();
		}

	}

	/**
	 * Updates only the percentage text; the callbacks never set the bar's value.
	 */
	public void setDownLoadProgress(int progress) {
		progressTxt.setText(progress + "%");
	}

	/**
	 * Volatile because the unzip thread clears it while the main thread reads it. While it is
	 * true, further unzip requests are ignored.
	 */
	protected volatile boolean isZipping = false;


	/**
	 * 解压缩下载的数据文件
	 */
	public void unZipDownloadFile() {

		if (!isZipping) {

			Toast.makeText(this, getString(R.string.txt_unzip_file),
					Toast.LENGTH_LONG).show();
			downloadPromptx.setText(getString(R.string.txt_unzip_file));
			progressTxt.setText(getString(R.string.txt_unziping));
			progressBar.setVisibility(View.VISIBLE);
			downloadPromptx.setVisibility(View.VISIBLE);
			progressTxt.setVisibility(View.VISIBLE);

			isZipping = true;
			new Thread(new Runnable() {

				@Override
				public void run() {

					if (isExistOfOfflineData) {
						FileUtils.renameFile(dbPath
								+ MapConstants.DATABASE_NAME,
								dbPath + MapConstants.DATABASE_NAME_BAK);
					}

					boolean isZip = ZipUtils.unZip(dbPath+ downloadFileName, dbPath);
					Log.i("==", "=====isZip=" + isZip);
					if (isZip) {
						File zipFile = new File(dbPath+ downloadFileName);
						//获取文件大小
						long fileSizes;
						try {
							// This saved size is the value handleMessage compares with the server
							// length on the next check.
							fileSizes = FileUtils.getFileSizes(zipFile);
							if (fileSizes != 0) {
								PreferenceUtils.savePreDownloadFileLength(mContext, fileSizes);
							}
						} catch (Exception e) {
							
							e.printStackTrace();
						}
						
						if (zipFile.exists()) {
							zipFile.delete();
						}
						FileUtils.deleteFile(dbPath
								+ MapConstants.DATABASE_NAME_BAK);
						// Cleared on both outcomes, so a later download can be unzipped.
						isZipping = false;
						// Saves the version from the last server reply under dataLangeType. That
						// value is 0 if this run unzipped an existing zip without asking the
						// server.
						PreferenceUtils.saveHotspotDataVersion(
								DownloadOfflineHotspotDataActivity.this,
								dataVersionOfServer,dataLangeType);
						handler.sendEmptyMessage(DOWNLOAD_SUCCESS);
					} else {
						FileUtils.renameFile(dbPath
								+ MapConstants.DATABASE_NAME_BAK, dbPath
								+ MapConstants.DATABASE_NAME);
						isZipping = false;
						handler.sendEmptyMessage(DOWNLOAD_FAIL);
					}

				}
			}).start();
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case START_DOWNLOAD_DATA:
			long preDownloadFileLength = PreferenceUtils.getPreDownloadFileLength(mContext);
			long downloadFileLength = PreferenceUtils.getDownloadFileLength(mContext);
			// Equal lengths mean the zip last unzipped is the same size as the one on the server,
			// so nothing is downloaded. The old database stays in use until the new zip is
			// unzipped over it.
			if (preDownloadFileLength != downloadFileLength) {
				startAnimation();
				startDownload(dataDownloadUrl);
			}else{
				ToastUtil.toast(this, getString(R.string.txt_the_latest_hotspot_data), Toast.LENGTH_LONG);
			}
			break;
		case HINT_SERVER_RETURN_RESULT:
			ToastUtil.toast(this, strDescript, Toast.LENGTH_SHORT);

			break;
		case HINT_NO_NEW_DATA:
			ToastUtil.toast(this, getString(R.string.txt_no_data), Toast.LENGTH_SHORT);
			break;
		case HINT_DOWNLOAD_FAIL:
			ToastUtil.toast(this, getString(R.string.txt_request_download_fail), Toast.LENGTH_SHORT);
			break;
		case HINT_SERVER_EXCEPTION:
			ToastUtil.toast(this, getString(R.string.txt_return_result_null), Toast.LENGTH_SHORT);
			break;

		// Shows completion, re-enables delete and disables the download button so it cannot be
		// pressed again.
		case DOWNLOAD_SUCCESS:
			Toast.makeText(this, getString(R.string.txt_download_success),
					Toast.LENGTH_LONG).show();
			downloadPromptx.setText(getString(R.string.txt_download_success));
			stopAnimation();
			deleteBtn.setEnabled(true);
			isDownloading = false;
			progressTxt.setVisibility(View.VISIBLE);
			progressTxt.setText(getString(R.string.txt_offlinedata_download_finish));
			downloadBtn.setText(getString(R.string.txt_download_success));
			downloadBtn.setEnabled(false);
			// The finished task is dropped, so "check for updates" asks the server again next time.
			try {
				downloadManager.removeAllDownload();
				downloadInfo = null;
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}

			break;
		// Shows the failure text and hides the progress views; no task state changes here.
		case DOWNLOAD_FAIL:
			downloadPromptx.setText(getString(R.string.txt_download_fail));
			stopAnimation();
			break;
		default:
			break;
		}
		return true;
	}

	// 删除已下载的离线热点数据库文件
	private void deleteOldDb() {
		File dbFile = new File(dbPath + MapConstants.DATABASE_NAME);
		if (dbFile.exists()) {
			boolean delete = dbFile.delete();
			if (delete) {
				PreferenceUtils.savePreDownloadFileLength(mContext, 0);
				PreferenceUtils.removeHotspotDataVersion(this, dataLangeType);
			}
		}else{
			PreferenceUtils.savePreDownloadFileLength(mContext, 0);
			PreferenceUtils.removeHotspotDataVersion(this, dataLangeType);
		}
	}

	/** 开始动画* */
	private void startAnimation() {
		setProgressVisibility(View.VISIBLE);
	}

	/** 结束动画* */
	private void stopAnimation() {
		setProgressVisibility(View.GONE);
	}

	
	/**
	 * Defers entirely to Activity, so back behaves as usual and finishes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
