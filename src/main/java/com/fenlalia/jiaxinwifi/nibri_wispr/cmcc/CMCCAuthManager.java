/*
 * Runs the client side of a carrier Wi-Fi portal login as one shared instance: it fetches a portal
 * account from a server, confirms the session online, takes it offline and releases the lease,
 * reporting each outcome to a caller-supplied Handler. getCMCCAccount must succeed first, because
 * it stores the encrypted key, session id and RequestId that the online, offline and release
 * requests are built from through ParametersUtils. onLineNotify starts a heartbeat alarm, and each
 * entry point stops it first. A single errorReTyrTimes counter bounds the retries of the account,
 * online and offline flows; each retry sleeps and then calls the flow again on the same thread.
 */
package com.fenlalia.jiaxinwifi.nibri_wispr.cmcc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.fenlalia.jiaxinwifi.Config;
import com.fenlalia.jiaxinwifi.main.log.Log;
import com.fenlalia.jiaxinwifi.main.net.ParametersUtils;
import com.fenlalia.jiaxinwifi.main.utils.SecretUtil;
import com.fenlalia.jiaxinwifi.main.utils.SharedPreferencesUtils;
import com.fenlalia.jiaxinwifi.map.util.PreferenceUtils;
import com.google.gson.Gson;
import com.bramelor.log.upload.LogsSeparate;
import com.bramelor.log.upload.SeparateCallback;

import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no lock on its own state except through the two synchronized methods, so offLineNotify and
 * freeRequest can overlap with them on other threads.
 */
public class CMCCAuthManager {
	public static final String TAG = "CMCCAuthManager";
    /**
     * Receives every result message; getInstance swaps it on each later call, so only the most
     * recent caller hears results.
     */
    private Handler handler;
    private LogsSeparate logsSeparate;
    /**
     * Shared by all three retrying flows; any non-empty server response or an exhausted retry sets
     * it back to 0.
     */
    private int errorReTyrTimes = 0;// 错误重试次数
    private Context context;
    /**
     * Built lazily and not guarded by a lock, so two threads calling getInstance at once for the
     * first time could each build one.
     */
    private static CMCCAuthManager camm = null;

    /**
     * Private so that getInstance is the only way in; the context from the first call is kept for
     * the life of the instance.
     */
    private CMCCAuthManager(Handler phandler, Context pcontext) {
        this.handler = phandler;
        this.context = pcontext;
        handleLocalCMCCLogs();
    }

    /**
     * Creates the log uploader whose success callback clears the local log file, and clears it
     * once now so each instance starts with an empty log.
     */
    private void handleLocalCMCCLogs() {
        logsSeparate = new LogsSeparate(context,
                new SeparateCallback() {
                    @Override
                    public void onFailed() {
                        super.onFailed();
                    }

                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        LogsSeparate.resetLog(Config.LOG_CMCCFILE_PATH);
                    }
                });

        LogsSeparate.resetLog(Config.LOG_CMCCFILE_PATH);
    }

    /**
     * 获取认证管理类的实例对象
     */
    public static CMCCAuthManager getInstance(Handler phandler, Context pcontext) {
        // Only the handler is replaced on later calls; a different context passed later is
        // ignored.
        if (camm == null) camm = new CMCCAuthManager(phandler, pcontext);
        else camm.handler = phandler;
        return camm;
    }

    /**
     * 获取CMCC服务器端下发账号
     *
     * @param Account 用户账号
     * @param Pwd     用户密码
     * @param type    请求类型，随结果消息返回
     */
    public synchronized void getCMCCAccount(String Account,
											String Pwd, int type) {
        CMCCAuthUtils.writeLog(Account + "开始获取CMCC账号");
        // The heartbeat is stopped before any new account is requested, so a session left running
        // from before does not keep pinging.
        CMCCAuthUtils.stopHeatbeat(context, "getCMCCAccount");// 停掉心跳

        // Rejects a blank or null account and a null or empty password without any network call,
        // replying with code 101006 and type 0.
        if (Account != null && !Account.trim().equals("") && Pwd != null && !Pwd.equals("")) {
            try {
                // The plain credential string is framed as "t:1;n:<account>;p:<pwd>;" before
                // encryption.
                String tempAuthKey = "t:1;n:" + Account + ";p:" + Pwd + ";";
                // A random UUID without dashes gives a 32-character hex id; it is both the
                // encryption key here and the key for decrypting the server's reply.
                String tempsession_Id = UUID.randomUUID().toString().replace("-", "");
                byte[] encryptAccounts =
                        SecretUtil.encryptMode(tempAuthKey.getBytes(), tempsession_Id);
                // Base64.DEFAULT wraps long output with line breaks and ends with a newline, and
                // this exact string is stored for freeRequest.
                String Encrypt_Authkey = new String(Base64.encode(encryptAccounts, Base64.DEFAULT));
                CMCCAuthUtils.writeLog("encryptAccounts=" + encryptAccounts);

                List<NameValuePair> params = ParametersUtils.getAccountPostParms(
                        Encrypt_Authkey, tempsession_Id, context);
                String responseJSON =
                        CMCCAuthUtils.httpClientPost(CMCCCONSTANT.ACCOUNT_URL,
                                params);
                CMCCAuthUtils.writeLog("getAccount responseJson=" + responseJSON);

                // A non-empty reply counts as reaching the server, so the retry budget is restored
                // even when MsgCode reports failure.
                if (responseJSON != null && !responseJSON.trim().equals("")) {
                    errorReTyrTimes = 0;
                    JSONObject msgJson = new JSONObject(responseJSON);
                    String msgCode = msgJson.getString("MsgCode");
                    if (msgCode != null && CMCCCONSTANT.SUCCESS_CODE.equals(msgCode)) {
                        // The key and session id are saved only on success, so a failed request
                        // leaves the previous values in place for freeRequest.
                        CMCCAuthUtils.saveEncryptAccount(context,
                                Encrypt_Authkey);// 保存封包加密后的账户信息 后续释放资源要用到
                        CMCCAuthUtils.saveSessionId(context,
                                tempsession_Id);

                        String temp = msgJson.getString("result");
                        JSONObject finnalaccount = new JSONObject(temp);
                        String PAccountName = finnalaccount.getString("PAccountName");
                        String PAccountPassword =
                                finnalaccount.getString("PAccountPassword");
                        // PAccountName and PAccountPassword arrive Base64-encoded and encrypted
                        // with the same session id sent above.
                        byte[] encryptAccount = Base64.decode(PAccountName.getBytes(), Base64.DEFAULT);
                        byte[] encryptPwd = Base64.decode(PAccountPassword.getBytes(), Base64.DEFAULT);

                        String cmccAcount = new String(SecretUtil.decryptMode(encryptAccount, tempsession_Id));
                        String cmccPwd = new String(SecretUtil.decryptMode(encryptPwd, tempsession_Id));

                        Log.i(TAG, "获取CMCC账号获取成功,cmccAcount="
                                + cmccAcount);

                        CMCCAuthUtils.writeLog(Account + "获取CMCC账号获取成功" + "cmccAcount=" + cmccAcount);

                        sendAccount(cmccAcount, cmccPwd, type);

                        // Read after the account has already been sent to the handler; a missing
                        // RequestId throws into the catch and starts a retry.
                        String RequestId = finnalaccount.getString("RequestId");
                        CMCCAuthUtils.saveRequestId(context,
                                RequestId);// 保存服务器端下发的RequestId 释放资源要用到
                        String sessionTimeOut = "";
                        // SessionTimeOut and heartBeatTime are optional; when absent nothing is
                        // saved and the log shows them as empty.
                        if (finnalaccount.has("SessionTimeOut"))
                        {
                            sessionTimeOut = finnalaccount.getString("SessionTimeOut");
                            CMCCAuthUtils.saveSessionTimeOut(context,
                                    sessionTimeOut);
                        }
                        String heartBeatTime = "";
                        if (finnalaccount.has("heartBeatTime")) {
                            heartBeatTime = finnalaccount.getString("heartBeatTime");
                            CMCCAuthUtils.saveHeartBeatTime(context,
                                    heartBeatTime);
                        }
                        CMCCAuthUtils.writeLog(Account + ",requestId=" + RequestId
                                + ",sessionTimeOut=" + sessionTimeOut
                                + ",heartBeatTime=" + heartBeatTime);
                    } else {
                        Log.i(TAG, "获取账号失败，msgCode："
                                + msgCode);
                        CMCCAuthUtils.writeLog(Account + "获取账号失败，msgCode：" + msgCode);
                        // A server-side refusal is not retried and is reported with type 0 and the
                        // server's MsgCode.
                        sendError(0, msgCode);
                    }
                } else {
                    getCMCCAccountError(Account, Pwd, type);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a missing JSON key or a decryption failure, is handled
                // like an empty reply.
                getCMCCAccountError(Account, Pwd, type);
            }
        } else {
            Log.i(TAG, "获取账号失败，Account=" + Account);
            CMCCAuthUtils.writeLog("获取账号失败，Account=" + Account);
            errorReTyrTimes = 0;
            sendError(0, "101006");
        }

    }


    /**
     * 获取帐号失败
     */
    private void getCMCCAccountError(String Account, String Pwd, int type) {
        // 重新获取CMCC账号
        CMCCAuthUtils.writeLog("CMC 获取账号 失败,网络不可用");
        // Example: if the limit were 3, the first call plus three retries would make four posts
        // before the error message goes out.
        if (errorReTyrTimes < CMCCCONSTANT.RE_TRY_GET_SERVER_ACCOUNT_TIMES) {
            errorReTyrTimes++;
            try {
                // The request type picks the wait: type 21 sleeps WIFI_RET_TIME, and every other
                // type sleeps GPRS_RET_TIME; the sleep blocks the calling thread.
                if (type == 21) {
                    Thread.sleep(CMCCCONSTANT.WIFI_RET_TIME);
                } else {
                    Thread.sleep(CMCCCONSTANT.GPRS_RET_TIME);
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            CMCCAuthUtils.writeLog("CMCC获取账号失败重试,次数：" + errorReTyrTimes);

            // Re-enters the synchronized method on the same thread, which already holds the
            // reentrant monitor, so the retry does not deadlock.
            getCMCCAccount(Account, Pwd, type);
        } else {
            errorReTyrTimes = 0;
            CMCCAuthUtils.writeLog("CMCC获取账号重试"
                    + CMCCCONSTANT.RE_TRY_GET_SERVER_ACCOUNT_TIMES + "次失败");
            // After the retries run out, the error carries the original type and an empty code,
            // unlike the server-refusal path.
            sendError(type, "");
        }
    }


    /**
     * 获取CMCC账号成功后，通过handler发送账号信息
     *
     * @param FAccount  非加密的用户名
     * @param FPassword 非加密的密码
     */
    private void sendAccount(String FAccount, String FPassword, int type) {
        // The decrypted account and password travel in the Bundle under CMCC_ACCOUNT and CMCC_PWD,
        // and arg1 echoes the request type.
        Message msg = new Message();
        msg.what = CMCCCONSTANT.ACCOUNT_CMCC;
        msg.arg1 = type;
        Bundle b = new Bundle();
        b.putString(CMCCCONSTANT.CMCC_ACCOUNT, FAccount);
        b.putString(CMCCCONSTANT.CMCC_PWD, FPassword);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * 获取CMCC账号失败后，上传日志并通过handler返回错误信息
     *
     * @param type 请求类型
     * @param msg  错误码
     */
    private void sendError(int type, String msg) {
        // Every account error also uploads the CMCC log file tagged with the stored user name; a
        // successful upload clears the file through the callback.
        logsSeparate.separateLog(Config.LOG_CMCCFILE_PATH,
                "86-0001-111111111111-AND-20", "CMCC-WEB", SharedPreferencesUtils.getUserName(context),
                "", LogsSeparate.LogsState.RequestCMCCAccount.state);

        Message msgx = new Message();
        msgx.what = CMCCCONSTANT.GET_CMCCACCOUNT_ERROR;
        msgx.arg1 = type;
        // obj carries the error code string, empty when the failure came from exhausted retries.
        msgx.obj = msg;

        handler.sendMessage(msgx);
    }

    /**
     * CMCC上线和账号租用确认
     */
    public synchronized void onLineNotify() {
        CMCCAuthUtils.writeLog("开始上线和账号租用确认");
        // Stopped here too so that a repeated confirmation does not leave two alarms running.
        CMCCAuthUtils.stopHeatbeat(context, "onLineNotify");// 停掉心跳

        try {
            List<NameValuePair> params = ParametersUtils
                    .getCMCConLineParms(context);
            String responseJSON =
                    CMCCAuthUtils.httpClientPost(CMCCCONSTANT.ONLINE_URL, params);
            CMCCAuthUtils.writeLog("onLineNotify 上线response=" + responseJSON);

            if (responseJSON != null && !responseJSON.trim().equals("")) {
                errorReTyrTimes = 0;
                JSONObject msgJson = new JSONObject(responseJSON);
                String msgCode = msgJson.getString("MsgCode");
                // Only a success code stores the LeaseId and start time; a refusal sends
                // ONLINE_ERROR at once, without a retry.
                if (msgCode != null && msgCode.equals(CMCCCONSTANT.SUCCESS_CODE)) {
                    String tempResult = msgJson.getString("result");
                    JSONObject finnalaccount = new JSONObject(tempResult);
                    String LeaseId = finnalaccount.getString("LeaseId");// 返回的LeaseId保存到本地
                    CMCCAuthUtils.saveLeaseId(context, LeaseId);
                    CMCCAuthUtils.saveOnLineStartTime(context);// 保存上线时间


                    CMCCAuthUtils.writeLog("开始启动心跳");
                    HeartbeatReceiver hbReceiver = new HeartbeatReceiver();
                    // The heartbeat starts only after the lease is saved.
                    hbReceiver.startAlarm(context);// 启动心跳

                    CMCCAuthUtils.writeLog("CMCC 上线和账号租用确认成功 ,leaseId="
                            + LeaseId);

                    // Records the SSID as CMCC-WEB.
                    PreferenceUtils.saveSSID(context, "CMCC-WEB");

                    handler.sendEmptyMessage(CMCCCONSTANT.ONLINE_SUCCESS);
                } else {
                    CMCCAuthUtils.writeLog("CMCC 上线和账号租用确认失败");
                    handler.sendEmptyMessage(CMCCCONSTANT.ONLINE_ERROR);
                }
            } else {
                // An empty reply or an exception is retried, unlike a refusal from the server.
                onLineError();
            }

        } catch (Exception e) {
            e.printStackTrace();
            onLineError();
        }
    }

    /**
     * 上线出错
     */
    private void onLineError() {
        CMCCAuthUtils.writeLog("CMCC 上线和账号租用确认失败");
        // Uses the RE_TRY_GET_SERVER_OTHERS_TIMES limit and the fixed RE_TRY_INTERVAL, unlike the
        // account flow's type-dependent waits.
        if (errorReTyrTimes < CMCCCONSTANT.RE_TRY_GET_SERVER_OTHERS_TIMES) {
            errorReTyrTimes++;
            try {
                Thread.sleep(CMCCCONSTANT.RE_TRY_INTERVAL);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            CMCCAuthUtils.writeLog("CMCC 上线和账号租用确认失败重试，次数：" + errorReTyrTimes);
            onLineNotify();
        } else {
            errorReTyrTimes = 0;
            CMCCAuthUtils.writeLog("CMCC 上线和账号租用确认重试"
                    + CMCCCONSTANT.RE_TRY_GET_SERVER_OTHERS_TIMES + "次失败");
            handler.sendEmptyMessage(CMCCCONSTANT.ONLINE_ERROR);
        }
    }

    /**
     * CMCC 下线
     */
    public void offLineNotify() {
        CMCCAuthUtils.writeLog("开始下线");
        // Not synchronized, so it can run while an account or online request holds the monitor on
        // another thread.
        CMCCAuthUtils.stopHeatbeat(context, "offLineNotify");// 停掉心跳

        try {
            List<NameValuePair> params = ParametersUtils
                    .getCMCCoffLineParms(context);
            String responseJSON =
                    CMCCAuthUtils.httpClientPost(CMCCCONSTANT.OFFlINE_URL, params);
            CMCCAuthUtils.writeLog("offLineNotify 下线response=" + responseJSON);

            if (responseJSON != null && !responseJSON.trim().equals("")) {
                errorReTyrTimes = 0;
                JSONObject msgJson = new JSONObject(responseJSON);
                String msgCode = msgJson.getString("MsgCode");
                if (msgCode != null && msgCode.trim().equals(CMCCCONSTANT.SUCCESS_CODE)) {
                    CMCCAuthUtils.writeLog("CMCC 下线成功");
                    // Clears the stored RequestId after a successful logout, so a later
                    // freeRequest sends it empty.
                    CMCCAuthUtils.saveRequestId(context, "");
                    handler.sendEmptyMessage(CMCCCONSTANT.OFFLINE_SUCCESS);// 下线成功
                } else {
                    CMCCAuthUtils.writeLog("CMCC 下线失败");
                    handler.sendEmptyMessage(CMCCCONSTANT.OFFLINE_ERROR);// 下线失败
                }
            } else {
                offLineError();
            }

        } catch (Exception e) {
            e.printStackTrace();
            offLineError();
        }

    }

    /**
     * 下线错误
     */
    private void offLineError() {
        CMCCAuthUtils.writeLog("CMCC 下线失败");
        // Shares the counter with the other flows, so a count left by a failed flow before still
        // counts against this one.
        if (errorReTyrTimes < CMCCCONSTANT.RE_TRY_GET_SERVER_OTHERS_TIMES) {
            errorReTyrTimes++;
            try {
                Thread.sleep(CMCCCONSTANT.RE_TRY_INTERVAL);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            CMCCAuthUtils.writeLog("CMCC 下线失败重试，次数：" + errorReTyrTimes);
            offLineNotify();
        } else {
            errorReTyrTimes = 0;
            CMCCAuthUtils.writeLog("CMCC 下线重试"
                    + CMCCCONSTANT.RE_TRY_GET_SERVER_OTHERS_TIMES + "次失败");
            handler.sendEmptyMessage(CMCCCONSTANT.OFFLINE_ERROR);// 下线失败
        }
    }

    /**
     * 释放资源
     */
    public void freeRequest(String errorMsg) {
        // 释放资源
        CMCCAuthUtils.writeLog("开始释放租约");
        CMCCAuthUtils.stopHeatbeat(context, "freeRequest");// 停掉心跳

        // These values come from the last successful getCMCCAccount and are read back from local
        // storage.
        String Encrypt_Authkey = CMCCAuthUtils.getEncryptAccount(context);
        String TempSessionId = CMCCAuthUtils.getSessionId(context);// 本地存储的TempSessionId

        String RequestId = CMCCAuthUtils.getRequestId(context);

        CMCCAuthUtils.writeLog("freeRequest  errorMsg=" + errorMsg
                + " RequestId=" + RequestId);
        List<NameValuePair> params = ParametersUtils.getFreePostParms(
                Encrypt_Authkey, TempSessionId, RequestId, errorMsg, context);
        String response = CMCCAuthUtils.httpClientPost(CMCCCONSTANT.FREE_REQUEST,
                params);
        // Only JSONException is caught here; the release is sent once and is never retried.
        try {
            JSONObject responseJson = new JSONObject(
                    response);
            String msgCode = responseJson.getString("MsgCode");
            // 释放失败时记录失败时间和RequestId
            if (!msgCode.equals(CMCCCONSTANT.SUCCESS_CODE)) {
                // A refused release is stored as JSON with the failure time and RequestId, so the
                // lease can be identified later.
                FreeSSIDBean freeSSIDBean = new FreeSSIDBean();
                freeSSIDBean.setFreeFailTime(System.currentTimeMillis());
                freeSSIDBean.setLastReqId(RequestId);
                Gson gson = new Gson();
                String json = gson.toJson(freeSSIDBean);
                PreferenceUtils.saveFreeWiFiAccount(context, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CMCCAuthUtils.writeLog("freeRequest  freeResult="
                + response + " RequestId=" + RequestId);
    }
}
