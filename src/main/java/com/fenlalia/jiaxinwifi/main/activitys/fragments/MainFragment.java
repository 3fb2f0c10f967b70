/*
 * Drives the app's home screen: the Wi-Fi connection card, a scanned hotspot list, the user's name
 * and points, and three news headlines. Results from the shared WLanLoginCacheController and from
 * CMCCAuthManager arrive as Messages on mHandler. handleMessage sends each one to an On* callback,
 * and most callbacks end in setWifiState, which redraws the card. Any step that waits calls
 * show_progress, which arms a one-shot Timer; setWifiState cancels that timer, and if it fires
 * first, TIMER_TIME_OUT redraws instead. Login for an SSID that Utils.isLocalAccount recognises
 * first fetches an account through CMCCTask; other SSIDs log in with the stored user's
 * credentials.
 */
package com.fenlalia.jiaxinwifi.main.activitys.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.fenlalia.jiaxinwifi.Config;
import com.fenlalia.jiaxinwifi.analytics.BdAnalytics;
import com.fenlalia.jiaxinwifi.main.JxwifiApplication;
import com.fenlalia.jiaxinwifi.main.R;
import com.fenlalia.jiaxinwifi.main.activitys.JifenRuleActivity;
import com.fenlalia.jiaxinwifi.main.activitys.NewsHomeActivity;
import com.fenlalia.jiaxinwifi.main.activitys.RssCallBakcInterface;
import com.fenlalia.jiaxinwifi.main.activitys.ShopActivity;
import com.fenlalia.jiaxinwifi.main.adapter.WifiListAdapter;
import com.fenlalia.jiaxinwifi.main.bean.ScoreBean;
import com.fenlalia.jiaxinwifi.main.bean.User;
import com.fenlalia.jiaxinwifi.main.db.DBUtil;
import com.fenlalia.jiaxinwifi.main.log.Log;
import com.fenlalia.jiaxinwifi.main.net.HttpCallBack;
import com.fenlalia.jiaxinwifi.main.net.HttpController;
import com.fenlalia.jiaxinwifi.main.net.JsonUtils;
import com.fenlalia.jiaxinwifi.main.net.ParametersUtils;
import com.fenlalia.jiaxinwifi.main.net.VersionUpdateUtil;
import com.fenlalia.jiaxinwifi.main.service.ServerAccessReceiver;
import com.fenlalia.jiaxinwifi.main.utils.Constants;
import com.fenlalia.jiaxinwifi.main.utils.DialogUtils;
import com.fenlalia.jiaxinwifi.main.utils.RssUtils;
import com.fenlalia.jiaxinwifi.main.utils.SharedPreferencesUtils;
import com.fenlalia.jiaxinwifi.main.utils.Utils;
import com.fenlalia.jiaxinwifi.main.utils.ZipUtils;
import com.fenlalia.jiaxinwifi.map.util.CommonUtils;
import com.fenlalia.jiaxinwifi.map.util.FileUtils;
import com.fenlalia.jiaxinwifi.map.util.PreferenceUtils;
import com.fenlalia.jiaxinwifi.nibri_wispr.WLanAndUpdateController;
import com.fenlalia.jiaxinwifi.nibri_wispr.WLanController;
import com.fenlalia.jiaxinwifi.nibri_wispr.WLanLoginCacheController;
import com.fenlalia.jiaxinwifi.nibri_wispr.cmcc.CMCCAuthManager;
import com.fenlalia.jiaxinwifi.nibri_wispr.cmcc.CMCCCONSTANT;
import com.fenlalia.jiaxinwifi.update.UpdateAppOrPb;
import com.bramelor.log.upload.LogsSeparate;
import com.bramelor.log.upload.SeparateCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;

/**
 * Implements the controller observer interfaces, but the controller posts Messages to mHandler,
 * and handleMessage calls these methods itself on the main thread.
 */
public class MainFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		WLanController.MWLanObserver, Handler.Callback, WLanAndUpdateController.MUpdateObserver,
		WLanLoginCacheController.MWLanLoginCacheObserver {
	private final static String TAG = "MainFragment";

	/**
	 * The one controller held by the application; init points its handler at this fragment, so its
	 * events arrive here.
	 */
	public WLanLoginCacheController mWLanController = null;
	/**
	 * Built with mHandler, so every CMCCTask result returns as a CMCCCONSTANT message in
	 * handleMessage.
	 */
	private CMCCAuthManager camm = null;
	public Handler mHandler = null;

	private View view;
	/**
	 * The scroll view is the home card and the list layout holds the scan list. The progress view
	 * covers the list until updateNetworkList finds a hotspot.
	 */
	private View wifiScrollView, wifiListView, wifiProgressView;

	private TextView wifiState;
	private View wifiState_progress, wifiState_icon;
	private TextView wifiState_text;
	private Button wifiState_btn, wifiList_btn;

	private TextView userName_text, jifen_text;
	private Button jifen_btn, jifen_rule_btn;

	private TextView newsText1, newsText2, newsText3;
	private View delect_view;

	private ListView wifi_list = null;
	private WifiListAdapter listAdapter = null;
	/**
	 * Backing list handed to listAdapter; updateNetworkList refills this same instance, so it must
	 * never be replaced with a new list.
	 */
	private ArrayList<ScanResult> aHotspotList = null;

	private Context mContext;

	/**
	 * Set by connectWLan2 when a new network is chosen while still online. It makes OnLogoff
	 * connect to updateSSID with updateKey instead of redrawing.
	 */
	private boolean updateState = false;
	private String updateSSID = "";
	private String updateKey = "";

	/**
	 * Number of rescans still allowed by the SCANTIMEOUT loop; the list button sets it to 5, and
	 * leaving the list sets it to 0.
	 */
	private int scanNum = 0;
	/**
	 * Message code for the rescan loop; must differ from every other what value in handleMessage's
	 * switch.
	 */
	private static final int SCANTIMEOUT = 31;
	/**
	 * Message code posted by TimeoutTask when a progress wait runs out.
	 */
	public static final int TIMER_TIME_OUT = 1281;
	/**
	 * Set and cleared only together with mTimeoutTimerBegin, by StartTimeoutTimer and
	 * setWifiState.
	 */
	private Timer m_TimeoutTimer = null;
	private boolean mTimeoutTimerBegin = false; // TimeoutTimer 计时已开始

	/**
	 * SSID key chosen by Utils.isLocalAccount before each CMCCTask; Login and Connect use it as
	 * the SSID. It keeps its last value between tasks.
	 */
	private String localAccountID = "CMCC";
	/**
	 * Set when ONLINE_ERROR leads to offLine, so that the following LOGOFF event is reported as a
	 * login failure with code -1 instead of a normal logoff.
	 */
	private boolean islocalAccount = false;

	/**
	 * Decides what the state button does; only the WISPr branch of setWifiState updates it.
	 */
	private boolean is_onLine = true;
	/**
	 * While true, onResume leaves the card alone so the progress display stays visible.
	 */
	private boolean is_show_progress = false;
	/**
	 * Set from outside through setOffLine. If it is already true in onCreate, auto login, probing
	 * and the daily score are skipped; onResume then forces a logoff.
	 */
	private boolean isOffLine = false;

	private User user;
	private UpdateAppOrPb updateAppOrPb;
	private RssUtils rssUtils;

	/**
	 * Limits the news fetch and the update check to the first time this instance sees the network
	 * online.
	 */
	private boolean isFirst = true;
	private String downloadPBUrl;
	private String destPath;
	private String configFileName;

	/**
	 * Phonebook version parsed from the download URL. If parsing fails it keeps its previous
	 * value, which starts at 0.
	 */
	private int sPBVersion;
	private int phonebookVersionInt;

	/**
	 * Set by exitApp; the next setWifiState finishes the activity and ends the process instead of
	 * redrawing.
	 */
	private boolean isExit = false;

	/**
	 * True between fetching an account over mobile data and logging in over Wi-Fi. It is cleared
	 * by OnConnect, OnError and the progress timeout.
	 */
	private boolean isGPRS = false;

	// 移动CMCC帐号、密码
	private String cmcc_account = "";
	/**
	 * Account fetched in GPRS mode and kept until OnConnect uses it; it is cleared after that
	 * single login.
	 */
	private String cmcc_pwd = "";

	// 登录结果缓存文件路径
	private String login_cache = "";

	/**
	 * SSID last tapped in the list. While it is null, OnConnect only redraws and never starts a
	 * login.
	 */
	private String strSSID = null;

	/**
	 * Writes the logoff and error records; OnConnect builds its own instance for the login record.
	 */
	private LogsSeparate logsSeparate = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "----onCreate-----");
		// Inflated here rather than in onCreateView, so the view and every field bound to it
		// survive when the fragment's view is rebuilt.
		view = this.getLayoutInflater(savedInstanceState).inflate(
				R.layout.tab_home_layout, null);
		// init must run first: initUI builds listAdapter with mWLanController, and init sets that
		// field.
		init();
		initUI();

		ServerAccessReceiver hbReceiver = new ServerAccessReceiver();
		hbReceiver.startAlarm(mContext);

		// The three startup actions run only when the fragment was not flagged offline before
		// onCreate.
		if (!isOffLine) {
			auto_login();
			probeNetwork();
			addOpenScore();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onCreateView hands back the same view every time, and a View can have only one parent,
		// so it is detached from the old container before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) parent.removeAllViews();
		return view;
	}

	public void onResume() {
		super.onResume();
		Log.i(TAG, "----onResume-----");
		StatService.onEvent(mContext, BdAnalytics.UI, BdAnalytics.CLICK_MAIN, 1); // 百度统计
		// Every resume shows the home card instead of the list. Setting scanNum to 0 stops the
		// next SCANTIMEOUT from rescanning.
		wifiListView.setVisibility(View.GONE);
		wifiScrollView.setVisibility(View.VISIBLE);
		scanNum = 0;
		// Leaves the progress display alone while a connect, login or logoff is still pending.
		if (!is_show_progress) setWifiState();
		updageUserInfo();
		updageNews();
		// Runs after the redraws, so its "going offline" progress replaces the card that was just
		// drawn.
		if (isOffLine) startOffLine();
	}

	private void init() {
		mContext = getActivity();

		// Login result cache kept in the app's private files directory; OnLogin writes it,
		// OnLogoff deletes it and OnProbeCompleted reads it.
		login_cache = mContext.getFilesDir() + "/login_cache.txt";

		// Created on the main thread with this fragment as callback, so handleMessage and every
		// On* method run on the UI thread.
		mHandler = new Handler(this);

		mWLanController = ((JxwifiApplication) getActivity().getApplication()).getWLanController();
		// Takes over the shared controller's event delivery; events sent before this line went to
		// whatever handler it held before.
		mWLanController.setHandler(mHandler);

		// The same profile id string appears in every log record below and is set again after a
		// config zip is unpacked.
		mWLanController.setProfileId("86-0001-111111111111-AND-20");

		// Clears the log file at this path before the separator that writes to it is created.
		LogsSeparate.resetLog(Config.LOG_WISPFILE_PATH);
		logsSeparate = new LogsSeparate(mContext, new SeparateCallback() {

			@Override
			public void onSuccess() {
				super.onSuccess();
			}

			@Override
			public void onFailed() {
				super.onFailed();
			}

		});

		// 移动
		camm = CMCCAuthManager.getInstance(mHandler, mContext);
		rssUtils = new RssUtils(mContext);
		// The stored user; later code reads its name and password without checking for null.
		user = DBUtil.queryUser(mContext);
	}

	private void initUI() {
		wifiScrollView = view.findViewById(R.id.wifi_ScrollView);
		wifiListView = view.findViewById(R.id.wifi_list_layout);
		wifiProgressView = view.findViewById(R.id.wifi_progress_layout);

		wifiState = (TextView) view.findViewById(R.id.home_wifistate);
		wifiState_progress = view.findViewById(R.id.home_wifistate_progress);
		wifiState_icon = view.findViewById(R.id.home_wifistate_icon);
		wifiState_text = (TextView) view.findViewById(R.id.home_wifistate_text);
		wifiState_btn = (Button) view.findViewById(R.id.home_wifistate_btn);
		wifiState_btn.setOnClickListener(this);
		wifiList_btn = (Button) view.findViewById(R.id.home_wifilist_btn);
		wifiList_btn.setOnClickListener(this);

		delect_view = view.findViewById(R.id.wifi_delete_img);
		delect_view.setOnClickListener(this);

		userName_text = (TextView) view.findViewById(R.id.home_username_text);
		jifen_text = (TextView) view.findViewById(R.id.home_jifen_text);
		jifen_btn = (Button) view.findViewById(R.id.home_jifen_btn);
		jifen_btn.setOnClickListener(this);
		jifen_rule_btn = (Button) view.findViewById(R.id.home_jifen_rule_btn);
		jifen_rule_btn.setOnClickListener(this);

		view.findViewById(R.id.home_news_layout).setOnClickListener(this);
		newsText1 = (TextView) view.findViewById(R.id.home_news_text1);
		newsText2 = (TextView) view.findViewById(R.id.home_news_text2);
		newsText3 = (TextView) view.findViewById(R.id.home_news_text3);

		wifi_list = (ListView) view.findViewById(R.id.wifi_listView);
		// The empty list is shared with the adapter; updateNetworkList fills it.
		aHotspotList = new ArrayList<ScanResult>();
		listAdapter = new WifiListAdapter(mContext, aHotspotList, mWLanController);
		wifi_list.setAdapter(listAdapter);
		wifi_list.setOnItemClickListener(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// In controller messages, arg2 carries the ordinal of WLAN_Network_State and arg1 the
		// result code, where 0 means success.
		WLanController.WLAN_Network_State aState;
		switch (msg.what) {
		case WLanController.EVENT_TYPE_ERROR: // 错误
			// On an error over a local-account SSID, a FREE request carrying the error code is
			// sent before the error is shown.
			if (Utils.isLocalAccount(mWLanController.getCurrentSSID()) != null) { // CMCC操作
				localAccountID = Utils.isLocalAccount(mWLanController.getCurrentSSID());
				new CMCCTask().execute(CMCCTask.FREE, msg.arg1);
			}
			aState = WLanController.WLAN_Network_State.values()[msg.arg2];
			OnError(aState, msg.arg1);
			break;
		case WLanController.EVENT_TYPE_WIFI_SWITCH: // WiFi开关
			OnWiFiSwitch(msg.arg1);
			break;
		case WLanController.EVENT_TYPE_SCAN_COMPLETED: // 扫描完成
			aState = WLanController.WLAN_Network_State.values()[msg.arg2];
			if (msg.arg1 == 0)
				OnScanCompleted();
			else
				OnError(aState, msg.arg1);
			break;
		case WLanController.EVENT_TYPE_CONNECT: // 连接
			aState = WLanController.WLAN_Network_State.values()[msg.arg2];

			// 获取有效ipAddess
			String strIPAddr = mWLanController.getIpAddress();
			// A null or empty address, or one starting with 169. (the link-local autoconfiguration
			// range), means no usable address. It is reported as a connecting failure with code
			// -11 before arg1 is even checked.
			if (strIPAddr == null || strIPAddr.equals("")
					|| strIPAddr.startsWith("169.")) {
				OnError(WLanController.WLAN_Network_State.ENetwork_Connecting, -11);
				break;
			}

			if (msg.arg1 == 0)
				OnConnect();
			else
				OnError(aState, msg.arg1);
			break;
		case WLanController.EVENT_TYPE_DISCONNECT: // 断开连接
			aState = WLanController.WLAN_Network_State.values()[msg.arg2];
			if (msg.arg1 == 0)
				OnDisconnect();
			else
				OnError(aState, msg.arg1);
			break;
		case WLanController.EVENT_TYPE_LOGIN: // 登录
			aState = WLanController.WLAN_Network_State.values()[msg.arg2];
			// Both 0 and 1 count as login success. For a normal SSID the code goes to OnLogin,
			// which caches the result only for 1. For a local account, success is confirmed by an
			// ONLINE notice, whose ONLINE_SUCCESS reply calls OnLogin(1).
			if (msg.arg1 == 0 || msg.arg1 == 1) {
				if (Utils.isLocalAccount(mWLanController.getCurrentSSID()) != null) { // CMCC操作
					localAccountID = Utils.isLocalAccount(mWLanController.getCurrentSSID());
					new CMCCTask().execute(CMCCTask.ONLINE);
				} else { // 校信e点通登录成功
					OnLogin(msg.arg1);
				}
			} else {
				if (Utils.isLocalAccount(mWLanController.getCurrentSSID()) != null) { // CMCC操作
					localAccountID = Utils.isLocalAccount(mWLanController.getCurrentSSID());
					new CMCCTask().execute(CMCCTask.FREE, msg.arg1);
				}
				OnError(aState, msg.arg1);
			}
			break;
		case WLanController.EVENT_TYPE_LOGOFF: // 登出
			// Consumes the flag from ONLINE_ERROR: the logoff that offLine started is shown as a
			// failed login, not as a logoff.
			if (islocalAccount) {
				islocalAccount = false;
				OnError(WLanController.WLAN_Network_State.ENetwork_Connected, -1);
			} else {
				aState = WLanController.WLAN_Network_State.values()[msg.arg2];
				if (msg.arg1 == 0)
					OnLogoff();
				else
					OnError(aState, msg.arg1);
			}
			break;
		case WLanAndUpdateController.EVENT_TYPE_UPDATE: // 更新完成
			OnUpdateCompleted(msg.arg1, msg.arg2);
			break;
		case WLanAndUpdateController.EVENT_TYPE_UPDATE_ERROR: // 更新出错
			OnUpdateError(msg.arg1, msg.arg2);
			break;
		case WLanLoginCacheController.EVENT_TYPE_PROBE_NETWORK: // 探测完成
			OnProbeCompleted(msg.arg1);
			break;
		case WLanLoginCacheController.EVENT_TYPE_PROBE_ERROR: // 探测出错
			OnProbeError(msg.arg1);
			break;
		// 移动
		case CMCCCONSTANT.ACCOUNT_CMCC: // 获取到CMCC账号
			Bundle bundle = msg.getData();
			cmcc_account = bundle.getString(CMCCCONSTANT.CMCC_ACCOUNT);
			cmcc_pwd = bundle.getString(CMCCCONSTANT.CMCC_PWD);
			Log.i("WiFiMainActivity", "account:" + cmcc_account);
			// arg1 echoes the CMCCTask code that asked for the account. Over Wi-Fi it logs in at
			// once. Over mobile data it turns mobile data off, marks isGPRS and turns Wi-Fi on, so
			// OnWiFiSwitch and then OnConnect finish the login.
			if (msg.arg1 == CMCCTask.WIFI_GETACCOUNT) { // WIFI状态获取到CMCC账号
				mWLanController.Login(localAccountID, cmcc_account, cmcc_pwd);
			} else if (msg.arg1 == CMCCTask.GPRS_GETACCOUNT) {
				Utils.setMobileDataEnabled(mContext, false); // 移动下获取到CMCC账号
				isGPRS = true;
				mWLanController.openWiFi();
			}
			break;
		case CMCCCONSTANT.GET_CMCCACCOUNT_ERROR: // 移动wlan错误信息
			CMCCOnError(msg.arg1, msg.obj);
			break;
		case CMCCCONSTANT.ONLINE_SUCCESS:
			OnLogin(1);
			break;
		case CMCCCONSTANT.ONLINE_ERROR:
			islocalAccount = true;
			offLine();
			break;
		// Whether the offline notice succeeded or failed, the WISPr session is logged off, and the
		// LOGOFF event follows.
		case CMCCCONSTANT.OFFLINE_SUCCESS:
		case CMCCCONSTANT.OFFLINE_ERROR:
			mWLanController.Logoff();
			break;
		case SCANTIMEOUT:
			// The loop stops once hotspots are listed or retries run out. Example: after the list
			// button, scanNum 5 allows up to five more scans, one every 5 s, until one of them
			// returns results.
			if (aHotspotList.size() > 0 || scanNum <= 0) {
				scanNum = 0;
				break;
			}
			scanNum--;
			mWLanController.scanNetworks();
			mHandler.sendEmptyMessageDelayed(SCANTIMEOUT, 5000);
			break;
		// Posted from the Timer thread by TimeoutTask. setWifiState cancels the timer that just
		// fired, which ends its thread.
		case TIMER_TIME_OUT:
			// Progress timed out: GPRS mode is dropped and the card is redrawn; setWifiState also
			// releases the timer that just fired.
			isGPRS = false;
			setWifiState();
			break;
		}

		return true;
	}

	@Override
	public void OnWiFiSwitch(int aOn) {
		Log.i(TAG, "OnWiFiSwitch~~~~~~~~~");
		// Runs for any switch value, so it also rescans right after openWiFi is called from the
		// list button.
		mWLanController.scanNetworks();
		// In GPRS mode, once Wi-Fi is on it joins localAccountID with an empty key; OnConnect then
		// logs in with the fetched account.
		if (isGPRS) {
			mWLanController.Connect(localAccountID, "");
		}
	}

	@Override
	public void OnScanCompleted() {
		Log.i(TAG, "OnScanCompleted~~~~~~~~~");
		updateNetworkList();
	}

	@Override
	public void OnConnect() {
		Log.i(TAG, "OnConnect~~~~~~~~~");

		if (strSSID == null) {
			Log.v(TAG, "OnConnect not support ssid");
			setWifiState();
			return;
		}

		LogsSeparate logsSeparate = new LogsSeparate(mContext, new SeparateCallback() {

			@Override
			public void onSuccess() {
				super.onSuccess();
			}

			@Override
			public void onFailed() {
				super.onFailed();
			}

		});

		// If the last recorded action was a login, a login record is written for the SSID saved
		// then, before the new session begins.
		String log = PreferenceUtils.getLog(mContext);
		String lastSSID = PreferenceUtils.getSSID(mContext);
		if (log.equals("login")) {
			logsSeparate.separateLog(Config.LOG_WISPFILE_PATH, "86-0001-111111111111-AND-20", lastSSID, SharedPreferencesUtils.getUserName(mContext), "0", LogsSeparate.LogsState.Login.state);
		}
		// Login is needed only on WISPr SSIDs; any other network counts as online as soon as it is
		// connected.
		if (mWLanController.isWISPrSSID(strSSID)) {
			if (Utils.isLocalAccount(strSSID) != null) { // 连接电信、移动热点登录
				localAccountID = Utils.isLocalAccount(strSSID);
				// An account fetched over mobile data is used once here and then cleared. Without
				// one, a new account is fetched over Wi-Fi and ACCOUNT_CMCC continues the login.
				if (isGPRS) {
					isGPRS = false;
					mWLanController.Login(localAccountID, cmcc_account, cmcc_pwd);
					cmcc_account = "";
					cmcc_pwd = "";
				} else {
					new CMCCTask().execute(CMCCTask.WIFI_GETACCOUNT);
				}
			} else { // 校信e点通SSID直接登录
				mWLanController.Login(strSSID, user.getUserName(), user.getPassWord());
			}
		} else {
			OnNetworkOnline();
			setWifiState();
		}

	}

	@Override
	public void OnDisconnect() {
		Log.i(TAG, "OnDisconnect~~~~~~~~~");
		setWifiState();
	}

	@Override
	public void OnLogin(int mode) {
		// Mode 1 saves the login result to login_cache, so a later probe can restore the session
		// with readLoginResult.
		if (mode == 1) {
			mWLanController.writeLoginResult(login_cache);
		}
		OnLogin();
	}

	@Override
	public void OnLogin() {
		Log.i(TAG, "OnLogin~~~~~~~~~");
		OnNetworkOnline();
		setWifiState();
		// Records "login" and the SSID, which OnConnect reads to write the login record of the
		// previous session.
		PreferenceUtils.saveLog(mContext, "login");
		PreferenceUtils.saveSSID(mContext, mWLanController.getCurrentSSID());
	}

	@Override
	public void OnLogoff() {
		Log.i(TAG, "OnLogoff~~~~~~~~~");
		// Second half of a network switch started by connectWLAN2: connect to the stored network
		// and leave the progress display up until that connect reports back.
		if (updateState) { // 升级相关提示，不放入setWifiState()
			updateState = false;
			mWLanController.Connect(updateSSID, updateKey);
		} else {
			// A normal logoff drops the cached login, so a later probe will not restore it.
			mWLanController.deleteLoginResult(login_cache);
			setWifiState();
		}
		PreferenceUtils.saveLog(mContext, "logoff");
		String strUserName = SharedPreferencesUtils.getUserName(mContext);
		// The logoff record uses strSSID, the SSID last tapped in the list, which may not be the
		// network just left.
		logsSeparate.separateLog(Config.LOG_WISPFILE_PATH, "86-0001-111111111111-AND-20", strSSID, strUserName, "0", LogsSeparate.LogsState.Logout.state);

	}

	@Override
	public void OnError(WLanController.WLAN_Network_State aState, int nErrorCode) {
		// Redraws first, which also cancels the progress timer, so the toast below appears over
		// the settled card.
		setWifiState();
		isGPRS = false;
		String str = "";

		String strUserName = SharedPreferencesUtils.getUserName(mContext);
		String strErrorCode = String.valueOf(nErrorCode);

		// The message follows the state in which the failure happened. Example: the -11 from a
		// 169. address arrives with state ENetwork_Connecting, and since it is not -5 it shows the
		// generic connect failure. States not listed show no toast.
		if (aState == WLanController.WLAN_Network_State.ENetwork_Connecting) {
			if (nErrorCode == -5) {
				str = "连接无线热点超时，请稍后重试";
			} else {
				str = "连接无线热点失败，请稍后重试";
			}
		} else if (aState == WLanController.WLAN_Network_State.ENetwork_DoLogin) {
			str = "登录无线网络失败，请稍后重试";
			// Only login and logoff failures write a log record, and it carries the numeric error
			// code.
			logsSeparate.separateLog(Config.LOG_WISPFILE_PATH, "86-0001-111111111111-AND-20", strSSID, strUserName, strErrorCode, LogsSeparate.LogsState.Login.state);
		} else if (aState == WLanController.WLAN_Network_State.ENetwork_Connected) {
			str = "登录无线网络失败，请稍后重试";
		} else if (aState == WLanController.WLAN_Network_State.ENetwork_DoLogoff) {
			str = "登出无线网络失败，请稍后重试";
			logsSeparate.separateLog(Config.LOG_WISPFILE_PATH, "86-0001-111111111111-AND-20", strSSID, strUserName, strErrorCode, LogsSeparate.LogsState.Logout.state);
		}

		if (!str.equals(""))
			Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
	}

	private void CMCCOnError(int type, Object obj) {
		setWifiState();
		String str = "网络不稳定，无法使用";
		// A non-empty obj replaces the default text with its CmccCodeMap entry; a code missing
		// from the map shows no toast at all.
		if (obj != null && !"".equals(obj)) str = Constants.CmccCodeMap.get(obj);
		if (str == null || str.equals("")) return;
		Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_wifilist_btn:
			// Arms five rescans and the first check 5 s later before scanning. If Wi-Fi is off it
			// is turned on, and OnWiFiSwitch starts the scan.
			scanNum = 5;
			mHandler.sendEmptyMessageDelayed(SCANTIMEOUT, 5000);
			if (mWLanController.isWIFIEnable()) {
				mWLanController.scanNetworks();
			} else {
				mWLanController.openWiFi();
			}
			wifiListView.setVisibility(View.VISIBLE);
			wifiProgressView.setVisibility(View.VISIBLE);
			wifiScrollView.setVisibility(View.GONE);
			// Shows whatever list the controller already holds, so cached hotspots appear before
			// the new scan ends.
			updateNetworkList();
			wifi_list.setSelection(0);
			break;
		case R.id.wifi_delete_img:
			scanNum = 0;
			wifiListView.setVisibility(View.GONE);
			wifiScrollView.setVisibility(View.VISIBLE);
			setWifiState();
			break;
		case R.id.home_wifistate_btn:
			// The button reads is_onLine as setWifiState last left it: online means log off,
			// otherwise log in to the current SSID with a 120 s progress wait.
			if (is_onLine) {
				startOffLine();
			} else {
				show_progress("正在连接：" + mWLanController.getCurrentSSID(), 120 * 1000);
				if (Utils.isLocalAccount(mWLanController.getCurrentSSID()) != null) {
					localAccountID = Utils.isLocalAccount(mWLanController.getCurrentSSID());
					new CMCCTask().execute(CMCCTask.WIFI_GETACCOUNT);
				} else {
					String ssid = mWLanController.getCurrentSSID();
					mWLanController.Login(ssid, user.getUserName(), user.getPassWord());
				}
			}
			break;
		case R.id.home_jifen_btn: // 积分说明
			StatService.onEvent(mContext, BdAnalytics.UI, BdAnalytics.JF_RULE, 1); // 百度统计
			Intent intent = new Intent().setClass(mContext, JifenRuleActivity.class);
			startActivity(intent);
			break;
		case R.id.home_jifen_rule_btn: // 积分商城
			StatService.onEvent(mContext, BdAnalytics.UI, BdAnalytics.SHOP_MAIN, 1);// 百度统计
			Intent j = new Intent().setClass(mContext, ShopActivity.class);
			startActivity(j);
			break;
		case R.id.home_news_layout: // 最新资讯
			StatService.onEvent(mContext, BdAnalytics.UI, BdAnalytics.NEWS, 1); // 百度统计
			Intent n = new Intent().setClass(mContext, NewsHomeActivity.class);
			startActivity(n);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long position) {
		// The index comes from the fourth argument, the item id, checked against the adapter's
		// count before use.
		if (aHotspotList != null && position >= 0 && position < listAdapter.getCount()) {
			int nIndex = (int) position;
			ScanResult aItem = listAdapter.getItem(nIndex);
			strSSID = aItem.SSID;
			if (aItem != null) {
				scanNum = 0;
				wifiListView.setVisibility(View.GONE);
				wifiScrollView.setVisibility(View.VISIBLE);
				String currentSSID = mWLanController.getCurrentSSID();
				// A WISPr hotspot is joined again even when it is the current SSID, if the network
				// is not yet available; any other hotspot is joined only when it differs from the
				// current one.
				if (mWLanController.isWISPrSSID(aItem.SSID)) {
					if (!mWLanController.isNetworkAvailable() || currentSSID == null
							|| !currentSSID.equals(aItem.SSID)) {
						connectWLan(aItem);
					} else {
						setWifiState();
					}
				} else {
					if (currentSSID == null || !currentSSID.equals(aItem.SSID)) {
						connectWLan(aItem);
					} else {
						setWifiState();
					}
				}
			}
		}
	}

	public void setOffLine(boolean isOffLine) {
		this.isOffLine = isOffLine;
	}

	public void OnNetworkOnline() {
		// Runs on every online event so user info stays current; the news fetch and update check
		// run only the first time.
		auto_login();
		if (isFirst) {
			isFirst = false;
			getRss();
			checkUpdate();
		}
	}

	/**
	 * Fetches an account over mobile data under a 120 s progress wait; the ACCOUNT_CMCC message
	 * carries the flow on.
	 */
	private void openGPRSDail() {
		show_progress("正在连接：" + localAccountID, 120 * 1000);
		new CMCCTask().execute(CMCCTask.GPRS_GETACCOUNT);
	}

	private void probeNetwork() {
		Log.i(TAG, "------探测网络------");
		// 15 s limit; the answer arrives as EVENT_TYPE_PROBE_NETWORK or EVENT_TYPE_PROBE_ERROR.
		show_progress("正在探测网络", 15 * 1000);
		mWLanController.StartProbeNetwork(null, null);
	}

	private void auto_login() {
		Log.i(TAG, "------自动登陆------");
		// Re-reads the stored user, because an earlier login reply may have replaced the record.
		user = DBUtil.queryUser(mContext);
		String versionCode = new StringBuilder(String.valueOf(Utils.getVersionCode(mContext))).toString();
		ArrayList<NameValuePair> parameters = ParametersUtils.getLoginParam(user.getUserName(), user.getPassWord(), versionCode);
		HttpController.getInstance().exe(parameters, Constants.LOGIN_INTERFACE_NEW, new HttpCallBack() {

			@Override
			public void onSuccess(String response) {
				User newUser = JsonUtils.getUser(response, mContext);
				// The saved record takes its fields from the server reply but keeps the locally
				// stored user name and password. A failed request changes nothing.
				newUser.setUserName(user.getUserName());
				newUser.setPassWord(user.getPassWord());
				DBUtil.addUser(mContext, newUser);
				updageUserInfo();// 更新用户名、积分等
			}

			@Override
			public void onFail(String mark) {
			}

		});
	}

	// 更新用户信息
	private void updageUserInfo() {
		user = DBUtil.queryUser(mContext);
		// These four registration types show the nickname; every other type shows the user name.
		String retType = user.getRegType();
		if (retType.equals("200101") || retType.equals("200201")
				|| retType.equals("200301") || retType.equals("200401")) {
			userName_text.setText(new StringBuilder(mContext.getString(R.string.my_nick)).append(user.getNick()).toString());
		} else {
			userName_text.setText(new StringBuilder(mContext.getString(R.string.home_text_username)).append(user.getUserName()).toString());
		}
		jifen_text.setText(new StringBuilder(mContext.getString(R.string.home_text_jifen)).append(user.getUserJifen()).toString());
	}

	// 每日第一次打开应用
	private void addOpenScore() {
		// The analytics event is sent on every call, before the once-per-day check.
		StatService.onEvent(mContext, BdAnalytics.JIFEN, "GR005", 1); // 百度统计
		String date = Utils.getCurrentDate();
		user = DBUtil.queryUser(mContext);

		// The last award date is stored per user name, and it is written before the request, so a
		// failed request is not retried that same day.
		if (SharedPreferencesUtils.getCurrentDate(mContext, user.getUserName()).equals(date)) {
			return;
		}
		SharedPreferencesUtils.setCurrentDate(mContext, date, user.getUserName());

		// 确认加积分。
		ArrayList<NameValuePair> parameters = ParametersUtils.getconfirmScoreParam("GR005", user.getUserId(), user.getUserName());
		HttpController.getInstance().exe(parameters, Constants.CONIFRM_SCORE_INTERFACE, new HttpCallBack() {

			@Override
			public void onSuccess(String response) {
				JsonUtils.confirmScore(response, mContext);
				ScoreBean sr = DBUtil.queryScoreRullByCode(mContext, "GR005");
				// The toast appears only when the rule's score is non-zero; the user info is
				// refreshed either way.
				if (sr.getScore() != 0) {
					String text = new StringBuilder(String.valueOf(Constants.ScoreMap.get("GR005"))).append(" ").append(sr.getScore()).append(" ").append(mContext.getString(R.string.jifen_jifen)).toString();
					Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
				}
				updageUserInfo();
			}

			@Override
			public void onFail(String mark) {
				// 加积分失败且返回为空时，加入缓存。
				if (mark.equals("")) {
					// Only a failure with an empty mark queues the award in the local cache; any
					// other failure drops it.
					DBUtil.addCacheScore(mContext, "GR005");
				}
			}

		});
	}

	private void getRss() {
		Log.i(TAG, "------获取新闻------");
		// Runs 500 ms later on the main thread; on success the headlines are read back through the
		// rssUtils field.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				RssUtils rss = new RssUtils(mContext);
				rss.getAllRss(new RssCallBakcInterface() {

					@Override
					public void success() {
						updageNews();
					}

					@Override
					public void failed() {
					}

				});
			}
		}, 500);
	}

	private void updageNews() {
		List<String> news = rssUtils.getHomeNews();
		// Fills at most three headlines. With fewer items, the remaining text views keep their old
		// text.
		for (int i = 0; i < news.size(); i++) {
			switch (i) {
			case 0:
				newsText1.setText(news.get(0));
				break;
			case 1:
				newsText2.setText(news.get(1));
				break;
			case 2:
				newsText3.setText(news.get(2));
				break;
			}
		}
	}

	private void checkUpdate() {
		updateAppOrPb = new UpdateAppOrPb(getActivity(), mWLanController);
		destPath = mContext.getFilesDir().getPath();
		long preUpdatePbTime = PreferenceUtils.getUpdatePbTime(mContext);
		long currentTime = System.currentTimeMillis();
		// The phonebook check runs only when a day has passed since the time OnUpdateCompleted
		// last saved; the app version check runs on every call.
		boolean outofOneDay = CommonUtils.isOutofOneDay(preUpdatePbTime, currentTime);
		if (outofOneDay) { // 超过一天检查升级
			updateAppOrPb.update(UpdateAppOrPb.UPDATE_TYPE_PB, UpdateAppOrPb.UPDATE_MODE_NO_DOWNLOAD);
		}
		VersionUpdateUtil.checkNewVersion(mContext, false);
	}

	private void show_progress(String string, int time) {
		// If a timer is already running it is kept, and this time is ignored. Example: a 120 s
		// connect started while the 15 s probe wait is still running times out when the probe's
		// timer fires.
		StartTimeoutTimer(time);
		is_show_progress = true;
		wifiState.setBackgroundResource(R.drawable.wifi_state_img2);
		wifiState.setText("");
		wifiState_progress.setVisibility(View.VISIBLE);
		wifiState_icon.setVisibility(View.GONE);
		wifiState_text.setText(string);
		wifiState_btn.setVisibility(View.GONE);
		wifiList_btn.setVisibility(View.GONE);
	}

	private void setWifiState() {
		is_show_progress = false;
		// Each redraw ends any pending progress timeout, so the timer only fires if no event
		// arrives in time.
		if (mTimeoutTimerBegin) {
			m_TimeoutTimer.cancel();
			m_TimeoutTimer = null;
			mTimeoutTimerBegin = false;
		}

		// After exitApp has started a logoff, the next redraw, whether from the logoff result or
		// the timeout, closes the app.
		if (isExit) {
			((Activity) mContext).finish();
			System.exit(0);
		} else {
			updateNetworkList();
			String currentSSID = mWLanController.getCurrentSSID();
			// The card has three layouts: not connected, connected to a WISPr SSID (online or
			// offline, with a toggle button), and connected to another network (always online, no
			// toggle).
			if (!Utils.wifiIsConn(mContext) || currentSSID == null) { // 没有连接网络
				wifiState.setBackgroundResource(R.drawable.wifi_state_img3);
				wifiState.setText(R.string.home_offline_text);
				wifiState_progress.setVisibility(View.GONE);
				wifiState_icon.setVisibility(View.GONE);
				wifiState_text.setText("未连接网络");
				wifiState_btn.setVisibility(View.GONE);
				wifiList_btn.setText("连接网络");
				wifiList_btn.setVisibility(View.VISIBLE);
			} else {
				if (mWLanController.isWISPrSSID(currentSSID)) { // 连接的是校信wifi
					if (mWLanController.isNetworkAvailable()) {
						wifiState.setBackgroundResource(R.drawable.wifi_state_img1);
						wifiState.setText(R.string.home_online_text);
						wifiState_progress.setVisibility(View.GONE);
						wifiState_icon.setVisibility(View.VISIBLE);
						wifiState_icon.setBackgroundResource(R.drawable.aiwifi_icon);
						wifiState_text.setText(new StringBuilder(currentSSID).append("在线").toString());
						is_onLine = true;
						wifiState_btn.setText("下线");
						wifiState_btn.setVisibility(View.VISIBLE);
						wifiList_btn.setText("连接其它WIFI");
						wifiList_btn.setVisibility(View.VISIBLE);
					} else {
						wifiState.setBackgroundResource(R.drawable.wifi_state_img3);
						wifiState.setText(R.string.home_offline_text);
						wifiState_progress.setVisibility(View.GONE);
						wifiState_icon.setVisibility(View.VISIBLE);
						wifiState_icon.setBackgroundResource(R.drawable.aiwifi_icon);
						wifiState_text.setText(new StringBuilder(currentSSID).append("离线").toString());
						is_onLine = false;
						wifiState_btn.setText("上线");
						wifiState_btn.setVisibility(View.VISIBLE);
						wifiList_btn.setText("连接其它WIFI");
						wifiList_btn.setVisibility(View.VISIBLE);
					}
				} else { // 连接的是第三方WIFI
					wifiState.setBackgroundResource(R.drawable.wifi_state_img1);
					wifiState.setText(R.string.home_online_text);
					wifiState_progress.setVisibility(View.GONE);
					wifiState_icon.setVisibility(View.VISIBLE);
					wifiState_icon.setBackgroundResource(R.drawable.unaiwifi_icon);
					wifiState_text.setText(new StringBuilder(currentSSID).append("在线").toString());
					wifiState_btn.setVisibility(View.GONE);
					wifiList_btn.setText("连接其它WIFI");
					wifiList_btn.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	protected void updateNetworkList() {
		Log.i("updateNetworkList", "updateNetworkList~~~~~~~~~");
		aHotspotList.clear();
		aHotspotList.addAll(mWLanController.getNetworkList());
		// When the list is empty, the progress overlay stays and the adapter is not notified.
		if (aHotspotList.size() <= 0) {
			Log.i("updateNetworkList", "hotspot list is empty");
		} else {
			wifiProgressView.setVisibility(View.GONE);
			listAdapter.notifyDataSetChanged();
		}
	}

	private void connectWLan(ScanResult nScanResult) {
		// Open networks (security 0) and networks already configured connect with an empty key. A
		// secured WISPr SSID uses the controller's stored key if there is one; every other case
		// asks the user.
		if (WLanController.getSecurity(nScanResult) == 0
				|| mWLanController.isConfiguration(nScanResult.SSID)) {
			connectWLAN2(nScanResult.SSID, "");
		} else {
			if (mWLanController.isWISPrSSID(nScanResult.SSID)) {
				String strKey = mWLanController.getSecrityKey(nScanResult.SSID);
				if (strKey != null) {
					connectWLAN2(nScanResult.SSID, strKey);
				} else {
					enterPasswordDialog(nScanResult);
				}
			} else {
				enterPasswordDialog(nScanResult);
			}
		}
	}

	public void enterPasswordDialog(final ScanResult nScanResult) {
		DialogUtils.show_edit_dialog(mContext, getString(R.string.home_wifiPWD_text), getString(R.string.sure), getString(R.string.cancel), new DialogUtils.BtnClick_callback() {

			@Override
			public void onBtn2Click() {
			}

			@Override
			public void onBtn1Click(String password) {
				connectWLAN2(nScanResult.SSID, password);
			}

		});
	}

	private void connectWLAN2(String ssid, String key) {
		show_progress("正在连接：" + ssid, 120 * 1000);
		// When already online, the current session is logged off first and OnLogoff makes the
		// connect, so the two sessions never overlap.
		if (mWLanController.isNetworkAvailable()) {
			updateState = true;
			updateSSID = ssid;
			updateKey = key;
			offLine();
		} else {
			mWLanController.Connect(ssid, key);
		}
	}

	public void startOffLine() {
		// With no controller there is nothing to log off; the flag is just cleared.
		if (mWLanController == null) {
			isOffLine = false;
		} else {
			if (isOffLine) {
				isOffLine = false;
				Toast.makeText(mContext, "本次上网已经超时。如需继续请重新申请账号", Toast.LENGTH_LONG).show();
			}
			// Progress runs before offLine so the logoff result, or the 30 s timeout, is what
			// redraws the card.
			show_progress("正在下线...", 30 * 1000);
			offLine();
		}
	}

	public void offLine() {
		// Local-account SSIDs send an offline notice first; its reply (OFFLINE_SUCCESS or
		// OFFLINE_ERROR) triggers Logoff.
		if (Utils.isLocalAccount(mWLanController.getCurrentSSID()) != null) { // CMCC下线
			localAccountID = Utils.isLocalAccount(mWLanController.getCurrentSSID());
			new CMCCTask().execute(CMCCTask.OFFLINE);
		} else {
			mWLanController.Logoff();
		}
	}

	public void exitApp() {
		// With no SSID or no usable network, the app closes at once; otherwise it logs off first
		// and isExit makes setWifiState close it.
		if (mWLanController.getCurrentSSID() == null || !mWLanController.isNetworkAvailable()) {
			((Activity) mContext).finish();
			System.exit(0);
		} else {
			isExit = true;
			startOffLine();
		}
	}

	@Override
	public void OnUpdateCompleted(int nUpdateType, int aResult) {
		DialogUtils.dismiss_dialog();
		// Saved on every update result, which restarts the one-day wait checked in checkUpdate.
		PreferenceUtils.saveUpdatePbTime(mContext, System.currentTimeMillis());
		switch (nUpdateType) {
		case 1: // 配置信息更新
			switch (aResult) {

			case 1: // <1> 不需要升级配置文件
				Log.i(TAG, "====不需要升级配置信息");
				break;

			case 0: { // <0> 需要升级配置文件 开始从配置主机下载配置文件
				try {
					configFileName = mWLanController.getDownloadFile();
					// In the config case a missing name means nothing to install, and a name not
					// ending in .zip is deleted unused.
					if (configFileName == null || configFileName.equals("")) {
						Log.e(TAG, "Configure=====配置文件为空,当前为最新的配置文件");
						return;
					}
					// 如果下载文件不是”.zip“文件后缀
					if (!configFileName.endsWith(".zip")) {
						Log.e(TAG, "Configure=====配置文件为非法文件>>>" + configFileName);
						FileUtils.deleteFile(configFileName);
						return;
					}

					Log.e(TAG, "Configure=====   下载文件：" + configFileName);
					Log.e(TAG, "Configure=====解压目标目录：" + destPath);
					// Unpacks into the app's files directory. On success the profile is reset and
					// the phonebook version is read and saved; only then is the zip removed.
					boolean isUnZipSuccess = ZipUtils.unZip(configFileName, destPath);

					if (isUnZipSuccess) {
						mWLanController.setProfileId("86-0001-111111111111-AND-20");
						String phonebookVersion = mWLanController.GetPhonebookVersion();
						// An empty or missing version string counts as 0.
						if (phonebookVersion == null || phonebookVersion.equals("")) phonebookVersionInt = 0;
						else phonebookVersionInt = Integer.parseInt(phonebookVersion);

						PreferenceUtils.setPhoneBookVersion(mContext, phonebookVersionInt);
						DialogUtils.show_oneButton_dialog(mContext, getString(R.string.prompt),
								new StringBuilder(getString(R.string.txt_be_updated_to)).append(mWLanController.GetPhonebookVersion()).toString(),
								getString(R.string.confirm), new DialogUtils.BtnClick_callback() {

									@Override
									public void onBtn2Click() {
									}

									@Override
									public void onBtn1Click(String password) {
										DialogUtils.dismiss_dialog();
									}

								});
						FileUtils.deleteFile(configFileName);
					}
				} catch (Exception e) {
				}
			}
				break;

			case 2: { // <2> 需要升级phoneBook 获取下载地址
				try {
					downloadPBUrl = mWLanController.getDownloadUrl();
					// Takes the text between the last '-' and the last '.' of the URL. Example: a
					// URL ending in pb-12.zip gives "12", so sPBVersion becomes 12.
					String pbVerStr = downloadPBUrl.substring(downloadPBUrl.lastIndexOf("-") + 1, downloadPBUrl.lastIndexOf("."));
					try {
						sPBVersion = Integer.parseInt(pbVerStr);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					String phonebookVersion = mWLanController.GetPhonebookVersion();
					if (phonebookVersion == null || phonebookVersion.equals("")) phonebookVersionInt = 0;
					else phonebookVersionInt = Integer.parseInt(phonebookVersion);

					// A prompt is offered only when the URL's version is newer than the installed
					// one. Choosing update now starts a downloading update through updateAppOrPb.
					if (sPBVersion > phonebookVersionInt) {
						if (downloadPBUrl == null || downloadPBUrl.equals("")) {
							Log.e(TAG, "PB更新 下载地址为空");
							return;
						}
						Log.e(TAG, "PB更新 下载地址:" + downloadPBUrl);
						DialogUtils.show_twoButton_dialog(mContext, getString(R.string.prompt),
								getString(R.string.discover_new_data), getString(R.string.update_now), getString(R.string.update_later),
								new DialogUtils.BtnClick_callback() {

									@Override
									public void onBtn2Click() {
										DialogUtils.dismiss_dialog();
									}

									@Override
									public void onBtn1Click(String password) {
										// 下载PB数据
										updateAppOrPb.update(UpdateAppOrPb.UPDATE_TYPE_PB, UpdateAppOrPb.UPDATE_MODE_DOWNLOAD);
									}

								});
					} else {
						Log.e(TAG, sPBVersion + " PB已是最新版本 " + phonebookVersionInt);
					}
				} catch (Exception e) {
				}
			}
				break;

			// The phonebook update failed; the notice closes itself after 3 (DialogUtils'
			// argument).
			case -1: // PhoneBook Error(PhoneBook升级操作错误)
				DialogUtils.show_autoDismiss_dialog(mContext, getString(R.string.prompt),
						getString(R.string.txt_update_phonebook_fail), 3);
				break;
			default:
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
		// Errors only close any open dialog and are logged; no retry is scheduled.
		DialogUtils.dismiss_dialog();
		switch (nUpdateType) {
		case 0: // <0>更新App出错
			Log.e(TAG, "===更新App出错了  code:" + aErrorCode);
			break;
		case 1: // <1>更新配置信息出错
			Log.e(TAG, "===更新配置信息出错了  code:" + aErrorCode);
			break;
		default:
			Log.e(TAG, "更新升级Error类型nUpdateType：" + nUpdateType);
			break;
		}
	}

	@Override
	public void OnProbeCompleted(int probeResult) {
		// Only a result of 1 counts as online; any other value just redraws the card.
		Log.i(TAG, "probeResult is：" + probeResult);
		// probeResult为1时，网络处于联网状态
		if (probeResult == 1) {
			OnNetworkOnline();
			if (mWLanController.isWISPrSSID(mWLanController.getCurrentSSID())) { // 校信
				// On a WISPr SSID the cached login is restored for that SSID, passing 7200 to the
				// controller.
				mWLanController.readLoginResult(login_cache, mWLanController.getCurrentSSID(), 7200);
			}
		}
		// Redraws after the online handling, so the card shows the restored state and the probe's
		// progress timer is cancelled.
		setWifiState();
	}

	@Override
	public void OnProbeError(int errorCode) {
		setWifiState();
	}

	// 开始TimeoutTimer定时器
	private void StartTimeoutTimer(int aMilliSecond) {
		// Only one timeout can be pending; the flag stays set until setWifiState cancels the
		// timer.
		if (!mTimeoutTimerBegin) {
			m_TimeoutTimer = new Timer();
			m_TimeoutTimer.schedule(new TimeoutTask(), aMilliSecond);
			mTimeoutTimerBegin = true;
		} else {
			Log.i("WiFiStaeReceiver", "StartTimeout is running");
		}
	}

	/**
	 * Runs on the Timer's own thread, so it only posts a message; the UI work happens in
	 * handleMessage on the main thread.
	 */
	private class TimeoutTask extends TimerTask {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(TIMER_TIME_OUT);
		}
	}

	/**
	 * 移动CMCC异步任务
	 */
	public final class CMCCTask extends AsyncTask<Integer, Void, String> {

		/**
		 * Request codes for doInBackground; the two account codes are passed to getCMCCAccount and
		 * come back as msg.arg1 of ACCOUNT_CMCC.
		 */
		public static final int WIFI_GETACCOUNT = 21;
		public static final int GPRS_GETACCOUNT = 22;
		public static final int ONLINE = 23;
		public static final int OFFLINE = 24;
		public static final int FREE = 25;

		/**
		 * Runs the blocking manager call off the main thread. Results come back only as mHandler
		 * messages, so the returned value is always null.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			switch (params[0]) {
			case WIFI_GETACCOUNT:
				camm.getCMCCAccount(user.getUserName(), user.getPassWord(), WIFI_GETACCOUNT);
				break;
			case GPRS_GETACCOUNT:
				camm.getCMCCAccount(user.getUserName(), user.getPassWord(), GPRS_GETACCOUNT);
				break;
			case ONLINE:
				camm.onLineNotify();
				break;
			case OFFLINE:
				camm.offLineNotify();
				break;
			case FREE:
				// Only FREE reads a second parameter: the error code, sent as a string.
				camm.freeRequest(params[1] + "");
				break;
			}
			return null;
		}
	}
}
