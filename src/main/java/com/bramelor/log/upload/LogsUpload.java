/*
 * Sends zipped logs to the server in two phases. upload lists the zips in the logs directory and
 * rebuilds each one's metadata from the string LogsSeparate stored. It then posts all of them as
 * one JSON array. uploadLog reads the server's reply, and each entry with a non-zero id triggers a
 * second POST carrying the zip whose name contains its idFlag. A zip is deleted when its upload
 * reply echoes its id, and the UploadCallback hears onFailed on any failure.
 */
package com.bramelor.log.upload;

import android.content.Context;

import com.google.gson.Gson;
import com.bramelor.HttpUtils;
import com.bramelor.bean.LogResquestBean;
import com.bramelor.bean.MsgDataBean;
import com.bramelor.bean.ResultJB;
import com.bramelor.exception.HttpException;
import com.bramelor.http.RequestParams;
import com.bramelor.http.ResponseInfo;
import com.bramelor.http.callback.RequestCallBack;
import com.bramelor.http.client.HttpRequest;
import com.bramelor.util.Base64;
import com.bramelor.util.Config;
import com.bramelor.util.Constant;
import com.bramelor.util.DevicesUtil;
import com.bramelor.util.FileSharePreferenceUtils;
import com.bramelor.util.FileUtils;
import com.bramelor.util.LogUtils;
import com.bramelor.util.PreferencesCookieStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

public class LogsUpload {

	private Context mContext;

	private PreferencesCookieStore preferencesCookieStore;

	private UploadCallback mCallback;

	public LogsUpload(Context context, UploadCallback callBack) {
		this.mContext = context;
		this.mCallback = callBack;
		// Both phases use this cookie store, so the pptest=upload cookie for the server domain and
		// root path goes with every request.
		preferencesCookieStore = new PreferencesCookieStore(context);
		BasicClientCookie pptest = new BasicClientCookie("pptest", "upload");
		pptest.setDomain(Config.SERVER_DOMAIN);
		pptest.setPath("/");
		preferencesCookieStore.addCookie(pptest);
	}

	/**
	 * 上传日志信息
	 */
	public void upload() {
		try {
			String versionCode = String.valueOf(DevicesUtil.getVersionCode(mContext));
			List<LogResquestBean> bodyParams = new ArrayList<LogResquestBean>();

			ArrayList<String> logFiles = FileUtils.getFiles(mContext, Constant.logsDir);
			for (int i = 0; i < logFiles.size(); i++) {
				String zipPath = logFiles.get(i);

				File file = new File(zipPath);
				String zipName = file.getName();
				String fileName = FileSharePreferenceUtils.getFile(mContext, zipName);
				String[] split = fileName.split(Constant.spacer);
				// A split can be empty when the stored string holds only spacers; this return then
				// ends the whole upload without a callback, and already gathered entries are not
				// sent.
				if (split.length <= 0) {
					return;
				}
				LogResquestBean lrb = new LogResquestBean();

				// Indexing by position tolerates short records: with only "t" and "p" joined, just
				// idFlag, eventTime and profileID are set, and any fields past index 7 are
				// ignored.
				for (int j = 0; j < split.length; j++) {
					switch (j) {
					case 0:
						// 服务器识别唯一标识码
						lrb.setIdFlag(split[0]);
						// 时间
						lrb.setEventTime(split[0]);
						break;
					case 1:
						// 当前使用的备选方案
						lrb.setProfileID(split[1]);
						break;
					case 2:
						// 当前使用的SSID
						lrb.setSsid(split[2]);
						break;
					case 3:
						// 当前使用的account
						lrb.setAccount(split[3]);
						break;
					case 4:
						// 出错的步骤
						lrb.setErrorStep(split[4]);
						break;
					case 5:
						// 出错的代码
						lrb.setErrorCode(split[5]);
						break;
					case 6:
						// 当前地点
						lrb.setLocationName(new String(Base64.decode(split[6])));
						break;
					case 7:
						// 上一次登入地址
						lrb.setLoginURL(new String(Base64.decode(FileUtils.handlerNormalSymbol2Special(split[7]))));
						break;
					}
				}
				lrb.setVersionCode(versionCode);
				bodyParams.add(lrb);
			}
			// With no zips, only a warning is logged and neither callback runs.
			if (bodyParams.size() > 0) {
				Gson gson = new Gson();
				String paramJson = gson.toJson(bodyParams);
				LogUtils.e("paramJson: " + paramJson);
				RequestParams requestParams = new RequestParams();
				// The whole metadata array travels as a single form field named paramArr.
				requestParams.addBodyParameter("paramArr", paramJson);
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.configCookieStore(preferencesCookieStore);
				httpUtils.send(HttpRequest.HttpMethod.POST, Config.FILE_UPLOAD_REQUESTID, requestParams,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
							}

							@Override
							public void onLoading(long total, long current, boolean isUploading) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								LogUtils.e("reply: " + responseInfo.result);
								// The server's id assignments arrive here and drive the per-file
								// uploads.
								uploadLog(responseInfo);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								LogUtils.e("error: " + msg);
								mCallback.onFailed();
							}
						});
			} else {
				LogUtils.w("no logs");
			}
		} catch (Exception e) {
			// Any exception while gathering metadata or starting the request is reported as a
			// failure.
			e.printStackTrace();
			mCallback.onFailed();
		}
	}

	/**
	 * Parses the metadata reply with ResultJB; a non-success result reports onFailed once and
	 * uploads nothing.
	 */
	protected void uploadLog(ResponseInfo<String> responseInfo) {
		// These are shared by all per-file callbacks: the loop sets the flag when it reaches the last
		// entry and a failed file clears it, so onSuccess fires once, for the last reply awaited.
		isLast = false;
		pending = 0;
		ResultJB rj = ResultJB.parse(responseInfo.result);
		if (rj.isSuccess()) {
			final List<MsgDataBean> msgDataList = rj.getMsgData();
			for (int i = 0; i < msgDataList.size(); i++) {
				final MsgDataBean msgDataBean = msgDataList.get(i);
				if (i == msgDataList.size() - 1) {
					isLast = true;
				}
				// Entries with id 0 are skipped and not counted in pending; if every entry has id
				// 0, no upload starts and neither callback runs.
				if (msgDataBean.getId() != 0) {
					pending++;
					final String idFlag = msgDataBean.getIdFlag();
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("id", msgDataList.get(i).getId() + "");
					// The zip list is re-read for each entry, and the first name containing idFlag
					// is attached; if none matches, the request carries only the id.
					final ArrayList<String> files = FileUtils.getFiles(mContext, Constant.logsDir);
					for (int j = 0; j < files.size(); j++) {
						File zipFile = new File(files.get(j));
						if (zipFile.getName().contains(idFlag)) {
							requestParams.addBodyParameter("fileContent", zipFile);
							break;
						}
					}
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.configCookieStore(preferencesCookieStore);
					httpUtils.send(HttpRequest.HttpMethod.POST, Config.FILE_UPLOAD, requestParams, new RequestCallBack<String>() {
						@Override
						public void onStart() {
							LogUtils.w("conn...");
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							if (isUploading) {
								LogUtils.w("upload: " + current + "/" + total);
							} else {
								LogUtils.w("reply: " + current + "/" + total);
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.i("reply uploadLog: " + responseInfo.result);
							// Example: two uploads give pending 2, the first reply leaves 1, and
							// the second reaches 0 with isLast set, so onSuccess runs. That can
							// happen before this reply's zip is deleted below.
							if (--pending == 0 && isLast) {
								mCallback.onSuccess();
							}
							try {
								// The reply must hold a MsgData object with an id; any zip whose
								// path contains the matching entry's idFlag is deleted. A parse
								// error is only printed, so the zip stays and is offered again by
								// the next upload.
								JSONObject json = new JSONObject(responseInfo.result);
								JSONObject msgData = json.getJSONObject("MsgData");
								// 成功删除文件
								String id = msgData.getString("id");
								for (int k = 0; k < msgDataList.size(); k++) {
									MsgDataBean bean = msgDataList.get(k);
									String mId = bean.getId() + "";
									if (id.equals(mId)) {
										String otherIdFlag = bean.getIdFlag();
										for (int j = 0; j < files.size(); j++) {
											String fPath = files.get(j);
											if (fPath.contains(otherIdFlag)) {
												File file = new File(fPath);
												file.delete();
											}
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils.e("error: uploadLog" + msg);
							// Clearing isLast stops later successes from reporting onSuccess after
							// a failure; each failed file reports onFailed on its own.
							isLast = false;
							mCallback.onFailed();
						}
					});
				} else {
					LogUtils.w("id is 0 not upload");
				}
			}
		} else {
			mCallback.onFailed();
		}
	}

	boolean isLast = false;

	/**
	 * Counts per-file uploads started but not yet answered successfully; failures never decrement
	 * it.
	 */
	int pending = 0;
}
