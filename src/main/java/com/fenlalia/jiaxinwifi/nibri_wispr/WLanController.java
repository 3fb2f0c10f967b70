/*
 * Drives an Android Wi-Fi connection and a WISPr hotspot login as one state machine held in
 * m_NetworkState. Public calls such as scanNetworks, Connect, Disconnect, Login and Logoff set a
 * pending state, often start a one-shot timeout, and hand the work to WiFiController or a
 * WISPrAsyncTask. System Wi-Fi broadcasts (through handleEvent) and the task callbacks then move
 * the state on. Results reach the caller as Handler Messages: what is an EVENT_TYPE value, arg1 a
 * result code and arg2 the ordinal of the state involved. Only one timeout is pending at a time,
 * and login or logoff failures, timeouts and cancels usually rebuild the AuthWiFi instance.
 */
package com.fenlalia.jiaxinwifi.nibri_wispr;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.fenlalia.jiaxinwifi.main.log.Log;
import com.wifi.newbridgenet.wispr.Roamings;
import com.wifi.newbridgenet.wispr.impl.AuthWiFi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WLanController extends MWISPrAsyncTaskObserver {
    /**
     * Runs on the java.util.Timer's own background thread, not the main thread, and forwards the
     * expiry to OnExecuteTimeout of the controller it was built with; with no controller it does
     * nothing.
     */
    protected class ExecuteTimeoutTask extends TimerTask {
		
    	private WLanController m_WLanController = null;
    	
    	public ExecuteTimeoutTask(WLanController aController) {
    		m_WLanController = aController;
		}
    	
		@Override
		public void run() {
			if( m_WLanController != null){
				m_WLanController.OnExecuteTimeout();
			}
		}
	}
    
    /**
     * EventNotify sends ordinal() of these constants as Message.arg2, so reordering or inserting
     * constants changes the numbers observers receive.
     */
    public enum WLAN_Network_State {
		ENetwork_IDLE,
		ENetwork_Scanning,
		ENetwork_ScanOK,
		ENetwork_DoDisconnect,
		ENetwork_Disconnected,
		ENetwork_Connecting,
		ENetwork_Connected,
		ENetwork_DoLogin,
		ENetwork_LoginOK,
		ENetwork_DoLogoff,
		ENetwork_LogoffOK,
		ENetwork_Error,
		ENetwork_Opening
	}
	
    /**
     * Values returned by getSecurity, chosen from a scan result's capabilities string.
     */
    static public final int SECURITY_TYPE_NONE = 0;
    static public final int SECURITY_TYPE_WEP = 1;
    static public final int SECURITY_TYPE_WPA = 2;
    static public final int SECURITY_TYPE_WPA2= 3;
    static public final int SECURITY_TYPE_EAP = 4;
    
	/**
	 * Used as Message.what; EVENT_TYPE_WIFI_SWITCH and EVENT_TYPE_SCAN_COMPLETED are sent directly
	 * from handleEvent because EventNotify sends none of those two types.
	 */
	static public final int EVENT_TYPE_ERROR = -1;
    static public final int EVENT_TYPE_CONNECT = 0;
    static public final int EVENT_TYPE_WIFI_SWITCH = 1;
    static public final int EVENT_TYPE_SCAN_COMPLETED = 2;
    static public final int EVENT_TYPE_DISCONNECT = 3;
    static public final int EVENT_TYPE_LOGIN = 4;
    static public final int EVENT_TYPE_LOGOFF = 5;
    
    static public interface MWLanObserver{
    	void OnConnect();
    	void OnWiFiSwitch(int open);
    	void OnScanCompleted();
    	void OnDisconnect();
    	void OnLogin();
    	void OnLogin(int result);
    	void OnLogoff();
    	void OnError(WLAN_Network_State aState,int aErrorCode);
    }
    
    
    /**
     * Command ids handed to WISPrAsyncTask and matched in OnRun and in the completion, error and
     * cancel callbacks.
     */
    static public int COMMAND_TYPE_LOGIN = 1;
    static public int COMMAND_TYPE_LOGOFF = 2;
    static public int COMMAND_TYPE_UPDATE = 3;
    
    /**
     * Written by Login and read later by OnRun, so they must be set before the login task
     * executes; reuse clears them.
     */
    protected String m_LogindSSID = "";
	protected String m_LoginUserName = "";
	protected String m_LoginPassword = "";
	/**
	 * Kept so reuseWISPrController can re-apply them to a freshly built AuthWiFi.
	 */
	protected String m_ProfileId = "";
	protected String m_UpdateServerUrl = "";
	
	/**
	 * Set true only after a login result of 0 or 1; Login refuses with -11 while it is true, and
	 * failures, cancels, logoff completion and reuse clear it.
	 */
	protected Boolean m_bNetworkIsAvailable = false;
	protected WLAN_Network_State m_NetworkState = WLAN_Network_State.ENetwork_IDLE;
	
	protected WiFiController m_WiFiController = null; 
	/**
	 * Receives every outgoing Message; while null, events are dropped without notice.
	 */
	protected Handler m_Observer = null;
	/**
	 * Built by updateNetworkList; getNetworkList returns this same instance, so a caller holding
	 * it sees it change on the next refresh.
	 */
	protected List<ScanResult> m_NetworkList = null;
	protected AuthWiFi m_WISPrController = null;
	
	/**
	 * Non-null while a task for that command is outstanding; the callbacks and the timeout set
	 * them back to null so a new Login or Logoff can start.
	 */
	protected WISPrAsyncTask m_WISPrLoginAsyncTask = null;
	protected WISPrAsyncTask m_WISPrLogoffAsyncTask = null;
	
	private IntentFilter mFilter = null;
	private BroadcastReceiver mReceiver = null;
	/**
	 * Together with m_bTimeoutTimerBegin this allows at most one pending timeout; only
	 * StartTimeoutTimer and StopTimeoutTimer change the flag.
	 */
	protected Timer m_TimeoutTimer = null;
	protected boolean m_bTimeoutTimerBegin = false;
	
	protected Context mContext = null;
	
	/**
	 * Registers the broadcast receiver immediately, so Wi-Fi events are handled from construction
	 * until Release or enterBackground unregisters it; AuthWiFi is initialized before any setter
	 * can reach it.
	 */
	public WLanController(Application context){
		m_LoginUserName = "";
		m_LoginPassword = "";
		m_bNetworkIsAvailable = false;
		m_NetworkState = WLAN_Network_State.ENetwork_IDLE;
		
		m_WiFiController = new WiFiController(context);
		
		m_NetworkList = null;
		m_NetworkList = new ArrayList<ScanResult>();
		
		mContext = context;
		m_WISPrController = new AuthWiFi(context);
		m_WISPrController.initialize();
		
		m_WISPrLoginAsyncTask = null;
		m_WISPrLogoffAsyncTask = null;
		
		RegisterWifiEvent(context);
		
		m_TimeoutTimer = null;
	}
	
	/**
	 * Ignores null, so an existing handler cannot be cleared here; setM_Observer accepts null.
	 */
	public void setHandler(Handler aObserver){
		if( aObserver != null){
			m_Observer = aObserver;
		}
	}
    
    /**
     * Strips one pair of enclosing double quotes, the form WifiInfo.getSSID uses for UTF-8 names,
     * e.g. "\"CafeNet\"" becomes CafeNet; null, empty input and names not both starting and ending
     * with a quote come back unchanged.
     */
    protected String  replaceTag(String ssid) {
    	String infoSSID = ssid;
		if(infoSSID != null) {
			if(infoSSID.indexOf("\"") == 0
					&& infoSSID.lastIndexOf("\"") == infoSSID.length()-1) {
				infoSSID = infoSSID.subSequence(1, infoSSID.length()-1).toString();
			}
		}
		return infoSSID;
    }
	/**
	 * Stops the timer first so no timeout fires into a half-released object, then drops the
	 * controllers and list, unregisters the receiver if one is still registered, and calls
	 * cancel(true) on any outstanding login or logoff task.
	 */
	public void Release(){
		StopTimeoutTimer();
		m_WiFiController = null;
		m_NetworkList = null;
		if (m_WISPrController != null){
			m_WISPrController.release();
			m_WISPrController = null;
		}

		if( mReceiver != null ){
			mContext.unregisterReceiver(mReceiver);
		}
		
		if( m_WISPrLoginAsyncTask != null){
			m_WISPrLoginAsyncTask.cancel(true);
			m_WISPrLoginAsyncTask = null;
		}
		
		if( m_WISPrLogoffAsyncTask != null){
			m_WISPrLogoffAsyncTask.cancel(true);
			m_WISPrLogoffAsyncTask = null;
		}
	}
	
	
	/**
	 * Listens for six Wi-Fi broadcasts and routes each through handleEvent; every call builds and
	 * registers a new receiver, used by both the constructor and backToForeground.
	 */
	protected void RegisterWifiEvent(Context context){
		mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				handleEvent(intent);
				
			}

		};
		context.registerReceiver(mReceiver, mFilter);
	}
	
	
	/**
	 * Wi-Fi being off overrides everything and resets to IDLE; otherwise only CONNECTED,
	 * DISCONNECTED and FAILED change state, and only when a matching request is pending. A null
	 * state, as passed for RSSI changes, matches no branch, so it only performs the Wi-Fi-off
	 * check.
	 */
	protected void updateConnectionState(NetworkInfo.DetailedState state) {
		if( !m_WiFiController.IsOpenned()){
			m_bNetworkIsAvailable = false;
			m_NetworkState = WLAN_Network_State.ENetwork_IDLE;
		}
        else if (state == DetailedState.OBTAINING_IPADDR) {
        	Log.v("DemoApp", "get ip address ...");
        } else if (state == DetailedState.CONNECTED) {
        	// CONNECTED counts only with a usable address: an empty string (address 0) or one
        	// starting with 169., the IPv4 link-local range, is ignored, so the 45 s connect
        	// timeout keeps running until DHCP supplies a real address. Associations nobody
        	// requested emit nothing because the state must be Connecting.
        	if( (getIpAddress() != null) && !getIpAddress().equals("") && 
        		  !getIpAddress().startsWith("169.") ){
        		Log.v("DemoApp", "wlan connected");
        		if( m_NetworkState == WLAN_Network_State.ENetwork_Connecting ){
					m_NetworkState = WLAN_Network_State.ENetwork_Connected;
					// EVENT_TYPE_CONNECT also stops the 45 s connect timer.
					EventNotify(WLAN_Network_State.ENetwork_Connected, EVENT_TYPE_CONNECT, 0);
				}
			}
        	
        } else if (state == DetailedState.DISCONNECTED) {
        	Log.v("DemoApp", "disconnect");
        	// Only a disconnect requested through Disconnect is reported; drops caused elsewhere
        	// pass silently.
        	if( m_NetworkState == WLAN_Network_State.ENetwork_DoDisconnect){
        		m_bNetworkIsAvailable = false;
        		m_NetworkState = WLAN_Network_State.ENetwork_Disconnected;
        		StopTimeoutTimer();
        		EventNotify(WLAN_Network_State.ENetwork_Disconnected, EVENT_TYPE_DISCONNECT, 0);
        	}
        } else if (state == DetailedState.FAILED) {
        	Log.v("DemoApp", "wlan failed");
        	// The prior state is captured before the reset so the error event can carry it in
        	// arg2. Scanning never starts a timer, so only the other two states stop one; failures
        	// in any other state just reset to IDLE without an event.
        	WLAN_Network_State aState = m_NetworkState;
        	m_bNetworkIsAvailable = false;
 			m_NetworkState = WLAN_Network_State.ENetwork_IDLE;
            
            if( aState == WLAN_Network_State.ENetwork_Connecting ||  
            	aState == WLAN_Network_State.ENetwork_DoDisconnect ||
            	aState == WLAN_Network_State.ENetwork_Scanning ){
            	if( aState != WLAN_Network_State.ENetwork_Scanning)
            		StopTimeoutTimer();
            	EventNotify(aState, EVENT_TYPE_ERROR, -1);
            	
            }
        } else if (state == DetailedState.SCANNING) {
        	Log.v("DemoApp", "wlan scaning");
        }
    }
	
	/**
	 * Hidden (empty) SSIDs and ad-hoc IBSS entries are dropped, and only the first entry per raw
	 * SSID is kept, so several access points sharing a name appear once. Each kept entry lands in
	 * one bucket; entries matching no bucket go straight into m_NetworkList, and the buckets are
	 * inserted in front afterwards.
	 */
	protected void updateNetworkList(){
		m_NetworkList.clear();
		List<ScanResult> aList = m_WiFiController.GetWifiList();
		Map<String,ScanResult> aMap = new HashMap<String,ScanResult>();
	   
		// With a null scan list the just-cleared list stays empty.
		if(aList == null) {
			return;
		}
		List<ScanResult> aSupportList = null;
		List<ScanResult> aScanResultList = null;
		
		
		String currentSSID = getCurrentSSID();
		ScanResult result = null;
		aSupportList = new ArrayList<ScanResult>();
		List<ScanResult> aConfigedList = null;
		aConfigedList = new ArrayList<ScanResult>();
		aScanResultList = m_WiFiController.GetWifiList();
		 for(int i = 0; i < aScanResultList.size(); ++i) {
		  	ScanResult aItem = aScanResultList.get(i);
		  	if(aItem != null &&
		  	   aItem.SSID != null &&
			   aItem.SSID.length() > 0
			   && !aItem.capabilities.contains("IBSS")){
			   if(aMap.containsKey(aItem.SSID)) {
			   continue;
			   } else {
			   aMap.put(aItem.SSID,aItem);
			   }
		  		String strSSID = replaceTag(aItem.SSID);
		  	     // getCurrentSSID returns null when not associated, so then no entry is taken as
		  	     // the current one.
		  	     if(strSSID.equals(currentSSID)) {
		           result = aItem;
		        } else if(m_WISPrController.isWISPrSSID(strSSID) == 1) {
		           aSupportList.add(aItem);
			   } else if(m_WiFiController.IsConfiguration(strSSID)) {
			    	aConfigedList.add(aItem);
			   } else {
			    	m_NetworkList.add(aItem);
			   }
		  }
		 }
		
		// current network first, then WISPr networks, then configured ones
		m_NetworkList.addAll(0,aConfigedList);
		// Each insertion at index 0 goes ahead of what is already there, so adding configured,
		// then WISPr, then current yields the stated order; e.g. other [D], configured [C], WISPr
		// [B], current A gives [A, B, C, D].
		m_NetworkList.addAll(0,aSupportList);
	    
		if(result != null) {
			m_NetworkList.add(0,result);
		}
        return;
	}
	
	/**
	 * Runs on the main thread as the receiver's onReceive. Wi-Fi switch messages carry arg1 1 for
	 * enabled and 0 for disabled, leave arg2 at 0, and the state is reset to IDLE after sending.
	 */
	protected void handleEvent(Intent intent){
		 String action = intent.getAction();
	        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
         	   int aState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if(aState == WifiManager.WIFI_STATE_ENABLED){
            	Message msg = new Message();
        		msg.arg1 =  1;
        		msg.what = EVENT_TYPE_WIFI_SWITCH;
        		
        		m_WiFiController.IsOpenned();
        		if( m_Observer != null){
        			m_Observer.sendMessage(msg);
        		}
        		m_bNetworkIsAvailable = false;
           		m_NetworkState = WLAN_Network_State.ENetwork_IDLE;
         	    
            } else if(aState == WifiManager.WIFI_STATE_DISABLED){
            		Message msg = new Message();
            		msg.arg1 = 0;
            		msg.what = EVENT_TYPE_WIFI_SWITCH;
            		
            		
            		if( m_Observer != null){
            			m_Observer.sendMessage(msg);
            		}
            		m_bNetworkIsAvailable = false;
            		m_NetworkState = WLAN_Network_State.ENetwork_IDLE;
            }
       		
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
        	// Results are taken only after scanNetworks set Scanning, so scans started elsewhere
        	// neither refresh the list nor notify; the list is rebuilt before the message so the
        	// observer reads fresh data.
        	if( m_NetworkState == WLAN_Network_State.ENetwork_Scanning){
        		
        		m_NetworkState = WLAN_Network_State.ENetwork_ScanOK;
        		updateNetworkList();
        		Message msg = new Message();
        		msg.what = EVENT_TYPE_SCAN_COMPLETED;
        		msg.arg1 = 0;
        		if( m_Observer != null){
        			m_Observer.sendMessage(msg);
        		}
        	}
        	
        } else if (WifiManager.NETWORK_IDS_CHANGED_ACTION.equals(action)) {
        	// network id changes are ignored
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
        	// A supplicant state is first converted with WifiInfo.getDetailedStateOf so both
        	// broadcasts feed the same state machine.
        	updateConnectionState(WifiInfo.getDetailedStateOf((SupplicantState)intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE)));
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
        	updateConnectionState(((NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)).getDetailedState());
        } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
        	updateConnectionState(null);
        }
	}
	
	/**
	 * One-shot: the task fires once after aMilliSecond. A request while one is pending is only
	 * logged and the earlier deadline stands, e.g. Disconnect's 15 s request during a pending 45 s
	 * connect timeout leaves the 45 s one.
	 */
	protected void StartTimeoutTimer(int aMilliSecond){
		if( m_bTimeoutTimerBegin == false){
			m_TimeoutTimer = new Timer();
			m_TimeoutTimer.schedule(new ExecuteTimeoutTask(this), aMilliSecond);
			m_bTimeoutTimerBegin = true;
		}else{
			Log.v("debug", "StartTimeout is running");
		}
	}
	
	/**
	 * Called on the Timer thread. Every branch reports EVENT_TYPE_ERROR with code -5 and the
	 * timed-out state in arg2, then resets to IDLE; they differ only in cleanup. A pending connect
	 * is dropped through DisconnectWifi(0), a login or logoff task reference is dropped without
	 * cancelling it and AuthWiFi is rebuilt, and a timed-out logoff also disconnects.
	 */
	protected void OnExecuteTimeout(){
		StopTimeoutTimer();
		m_bNetworkIsAvailable = false; 
		Log.d("WLanController", "Timeout callback");
		if( m_NetworkState == WLAN_Network_State.ENetwork_Connecting){
			WLAN_Network_State aState = m_NetworkState;
			m_WiFiController.DisconnectWifi(0);
			EventNotify(aState, EVENT_TYPE_ERROR, -5);
			m_NetworkState = WLAN_Network_State.ENetwork_IDLE;
		}else if(m_NetworkState == WLAN_Network_State.ENetwork_DoDisconnect){
			WLAN_Network_State aState = m_NetworkState;
			EventNotify(aState, EVENT_TYPE_ERROR, -5);
			m_NetworkState = WLAN_Network_State.ENetwork_IDLE;
		}else if(m_NetworkState == WLAN_Network_State.ENetwork_DoLogin){
			WLAN_Network_State aState = m_NetworkState;
			m_WISPrLoginAsyncTask = null;
			reuseWISPrController();
			EventNotify(aState, EVENT_TYPE_ERROR, -5);
			m_NetworkState = WLAN_Network_State.ENetwork_IDLE;
		}else if(m_NetworkState == WLAN_Network_State.ENetwork_DoLogoff){
			WLAN_Network_State aState = m_NetworkState;
			
			m_WISPrLogoffAsyncTask = null;
			reuseWISPrController();
			m_WiFiController.DisconnectWifi(0);
			EventNotify(aState, EVENT_TYPE_ERROR, -5);
			m_NetworkState = WLAN_Network_State.ENetwork_IDLE;
		}else{
			EventNotify(m_NetworkState, EVENT_TYPE_ERROR, -5);
			m_NetworkState = WLAN_Network_State.ENetwork_IDLE;
		}
	}
	
	/**
	 * Releases the old AuthWiFi and initializes a new one; profile id and update server URL are
	 * re-applied only when non-empty. Does nothing without a context.
	 */
	protected void reuseWISPrController(){
		if( mContext != null){
			if (m_WISPrController != null){
				m_WISPrController.release();
				m_WISPrController = null;
			}
			m_WISPrController = new AuthWiFi(mContext);
			m_WISPrController.initialize();
			if (m_ProfileId != null && m_ProfileId.length() > 0){
				m_WISPrController.setProfileId(m_ProfileId);	
			}
			
			if (m_UpdateServerUrl != null && m_UpdateServerUrl.length() > 0){
				m_WISPrController.setUpdateServer(m_UpdateServerUrl);
			}
		}
	}
	
	/**
	 * Does nothing unless a timer is pending, so callers may call it unconditionally; clearing the
	 * flag lets the next StartTimeoutTimer schedule again.
	 */
	protected void StopTimeoutTimer(){
		if( m_bTimeoutTimerBegin == true && (m_TimeoutTimer != null)){
			m_TimeoutTimer.cancel();
			m_bTimeoutTimerBegin = false;
			m_TimeoutTimer = null;
		}
	}
	
	/**
	 * Pairs with backToForeground; nulling mReceiver keeps Release from unregistering a receiver
	 * that is already gone.
	 */
	public void enterBackground(){
		 mContext.unregisterReceiver(mReceiver);
		 mReceiver = null;
		
	}
	
	public void backToForeground(){
		RegisterWifiEvent(mContext);
	}
	
	/**
	 * Order matters: "WPA2" contains "WPA", so it is tested first, e.g. "[WPA2-PSK-CCMP][ESS]"
	 * gives WPA2. WEP wins over everything, and EAP is reached only when neither WEP nor WPA
	 * appears, so "[WPA2-EAP-CCMP]" also gives WPA2.
	 */
	static public int getSecurity(ScanResult result) {
        if (result.capabilities.indexOf("WEP") >= 0) {
            return SECURITY_TYPE_WEP;
        } else if (result.capabilities.indexOf("WPA2") >= 0) {
            return SECURITY_TYPE_WPA2;
        } else if (result.capabilities.indexOf("WPA") >= 0) {
            return SECURITY_TYPE_WPA;
        } else if (result.capabilities.indexOf("EAP") >= 0) {
        	return SECURITY_TYPE_EAP;
        } else {
            return SECURITY_TYPE_NONE;
        }
    }
	
	public WLAN_Network_State getNetworkState(){
		return m_NetworkState;
	}

	
	/**
	 * Reads Settings.System AIRPLANE_MODE_ON with default 0, so a missing setting counts as off
	 * and only the value 1 means on.
	 */
	public boolean isAirplanMode(Context context){
		int isAirplaneMode =
		Settings.System.getInt(context.getContentResolver(), 
		Settings.System.AIRPLANE_MODE_ON, 0) ; 
			return (isAirplaneMode == 1 );
	}
	
	public boolean isNetworkAvailable(){
		return m_bNetworkIsAvailable;
	}
	
	public boolean isWIFIEnable(){
		return m_WiFiController.IsOpenned();
	}
	
	public void openWiFi(){
		m_WiFiController.OpenWifi();
	}
	
	public void closeWiFi(){
		m_WiFiController.CloseWifi();
	}
	
    /**
     * Stored as well as forwarded so a rebuilt AuthWiFi receives the same profile.
     */
    public void setProfileId(String profileId) {
		m_ProfileId = profileId;
        m_WISPrController.setProfileId(profileId);
    }
    
    /**
     * Only forwarded, not stored, so reuseWISPrController does not pass it to a rebuilt instance.
     */
    public void setStoragePath(String strPath){
    	m_WISPrController.setStoragePath(strPath);
    }
    
    public void setUpdateServerUrl(String strUpdateServerUrl){
    	m_UpdateServerUrl = strUpdateServerUrl;
    	m_WISPrController.setUpdateServer(strUpdateServerUrl);
    }
	
    public String getIpAddress(){
    	m_WiFiController.GetConnectedInfo();
    	int aIPAddr = m_WiFiController.GetIPAddress();
    	String strAddr = "";
    	if( aIPAddr != 0){
    		int[] aAddr = intTobyte(aIPAddr);
    		if(aAddr != null && aAddr.length == 4){
    			strAddr = String.format("%d.%d.%d.%d",aAddr[0],aAddr[1],aAddr[2],aAddr[3]);
    		}
    	}
    	return strAddr;
    }
    /**
     * Returns the four bytes lowest first, each widened to 0..255 by byteToInt.
     */
    private static int[] intTobyte(int res) {   
        int[] targets = {  
        				byteToInt((byte) (res & 0xff)),//最低位
        				byteToInt((byte) ((res >> 8) & 0xff)),//次低位
        				byteToInt((byte) ((res >> 16) & 0xff)),//次高位
        				byteToInt((byte) (res >>> 24))//最高位  
        				}; 
                       
        
        return targets;   
    }   
    /**
     * Widens a byte to its unsigned value, e.g. (byte)0xC0 is -64, plus 256 gives 192; it also
     * prints each value to standard output.
     */
    private static int byteToInt(byte b){
    	int a = b;
    	if (b<0) {
    		a= b+256;
    	
    	}
    	System.out.println(a);
    	return a;
    }
	/**
	 * Returns the quote-stripped SSID only when Wi-Fi is on and the supplicant state is COMPLETED;
	 * otherwise null after a log line.
	 */
	public String getCurrentSSID() {
        if (m_WiFiController.IsOpenned()) {
        	WifiInfo aInfo = m_WiFiController.GetConnectedInfo();
            if( aInfo != null){
            	if(aInfo.getSupplicantState() == SupplicantState.COMPLETED){
            		String ssid = aInfo.getSSID();
            		if(ssid != null) {
            			ssid = replaceTag(ssid);
            		}
            		return ssid;
            	}
            	
            }
        }
        Log.v("WLanController::getCurrentSSID","error:wifi is disable");
		return null;
	}
	
	/**
	 * AuthWiFi answers with an int; only 1 counts as a WISPr network.
	 */
	public boolean isWISPrSSID(String strSSID) {
		String	strTempSSID = replaceTag(strSSID);
		return m_WISPrController.isWISPrSSID(strTempSSID) == 1;
	}

	
	public boolean isConfiguration(String strSSID){
		return m_WiFiController.IsConfiguration(strSSID);
	}
	
	/**
	 * Quotes are stripped before the lookup so quoted and plain SSIDs find the same key.
	 */
	public String getSecrityKey(String strSSID) {
		
		String strTemp = replaceTag(strSSID);
		return m_WISPrController.getSecureKey(strTemp);
		
	}
	
	/**
	 * Rebuilds from the latest scan results on every call while Wi-Fi is on and empties the list
	 * when it is off; either way the shared internal list is returned.
	 */
	public List<ScanResult>  getNetworkList(){
		if(isWIFIEnable()) {
		  Log.v("WLanController","WiFi Open");
		  
		  updateNetworkList();
		} else {
		  Log.v("WLanController","WiFi close");
		  m_NetworkList.clear();
	    }
	  
	   
		return  m_NetworkList;
	}
	
	/**
	 * Scanning is set before StartScan so the results broadcast is accepted in handleEvent; no
	 * timeout guards a scan.
	 */
	public boolean scanNetworks(){
		if (m_WiFiController.IsOpenned()) {
			m_NetworkState = WLAN_Network_State.ENetwork_Scanning;
			
			m_WiFiController.StartScan();
		} else {
			Log.v("WLanController::scanNetworks","error:wifi is disable");
			return false;
		}
		return true;
	}
	
	
	/**
	 * Returns false for a null or empty SSID, during login or logoff states, or with Wi-Fi off. If
	 * already associated with the same SSID (compared without quotes) it sets Connected and sends
	 * EVENT_TYPE_CONNECT at once, with Connecting in arg2 and no timer. Otherwise it sets
	 * Connecting, starts the 45 s timeout and returns ConnectWifi's result; the CONNECTED
	 * broadcast completes the request.
	 */
	public boolean Connect(String strSSID,String strKey){
		if( strSSID == null ){
			Log.v("WLanController::Connect","error:ssid is null");
			return false;
		}
		if( strSSID.length() <= 0 ){
			Log.v("WLanController::Connect","error:ssid is empty");
			return false;      			
		}
		
		
		if(m_NetworkState == WLAN_Network_State.ENetwork_DoLogin || m_NetworkState == WLAN_Network_State.ENetwork_LoginOK || m_NetworkState == WLAN_Network_State.ENetwork_DoLogoff ){
			Log.v("WLanController::Connect","error:network state error,cann't create connection");
			return false;    
		}
		boolean bResult = false;
		String s = replaceTag(strSSID);
		if(m_WiFiController.IsOpenned()) {
			String aCurrentSSID = getCurrentSSID();
			if(aCurrentSSID != null){
				aCurrentSSID = replaceTag(aCurrentSSID);
			}
			if(aCurrentSSID != null && aCurrentSSID.compareTo(s) == 0){
				m_NetworkState = WLAN_Network_State.ENetwork_Connected;
				EventNotify(WLAN_Network_State.ENetwork_Connecting, EVENT_TYPE_CONNECT, 0);
				bResult = true;
			}else{
				m_NetworkState = WLAN_Network_State.ENetwork_Connecting;
				StartTimeoutTimer(45000);
			    bResult =  m_WiFiController.ConnectWifi(s, strKey);
			}
		}else{
			  Log.v("WLanController::Connect","error:wifi is disable");
		      return false;      			
		}
		return bResult;
	}
	
	/**
	 * Returns false without acting.
	 */
	public boolean Connect(String strSSID,String strUserName,String strPasssword){
		
		Log.v("WLanController::Connect","this method not implement");
				     			
		return false;
	}
	
	
	/**
	 * With connection info it starts a 15 s timeout, sets DoDisconnect and disconnects that
	 * network id, leaving completion to the DISCONNECTED broadcast or the timer. Without info it
	 * reports EVENT_TYPE_DISCONNECT with -1 at once; with Wi-Fi off it returns silently.
	 */
	public void Disconnect(){
		if( !m_WiFiController.IsOpenned()){
			Log.v("WLanController::Disconnect","wifi is disable");
			return;
		}
		WifiInfo aInfo = m_WiFiController.GetConnectedInfo();
		if( aInfo != null){
			StartTimeoutTimer(15000);
			m_NetworkState = WLAN_Network_State.ENetwork_DoDisconnect;
			m_WiFiController.DisconnectWifi(aInfo.getNetworkId());
		}else{
			m_NetworkState = WLAN_Network_State.ENetwork_Disconnected;
			EventNotify(WLAN_Network_State.ENetwork_DoDisconnect, EVENT_TYPE_DISCONNECT, -1);
		}
	}
	
	/**
	 * Each refusal is sent as EVENT_TYPE_LOGIN with its own code: -11 already logged in, -1 a
	 * login still running or a missing SSID, user or password, -2 not currently on that SSID, -4
	 * the new task reports running. The credentials are stored before the SSID check, so a refused
	 * call still overwrites them.
	 */
	public void Login(String strSSID,String strUserName,String strPassword){
		if(m_bNetworkIsAvailable){
			EventNotify(WLAN_Network_State.ENetwork_DoLogin, EVENT_TYPE_LOGIN, -11);
			return;
		}
		
		if(m_WISPrLoginAsyncTask != null && m_WISPrLoginAsyncTask.isRunning()){
			EventNotify(WLAN_Network_State.ENetwork_DoLogin, EVENT_TYPE_LOGIN, -1);
			return;
		}
		
		if( strSSID == null || strSSID.length() <= 0 || strUserName == null || strUserName.length() <= 0 ||strPassword == null || strPassword.length() <= 0 ){
			Log.v("WLanController::Login","param error");
			EventNotify(WLAN_Network_State.ENetwork_DoLogin, EVENT_TYPE_LOGIN, -1);
			return;
		}
			
		m_LogindSSID = replaceTag(strSSID);
		
		m_LoginUserName = strUserName;
		m_LoginPassword = strPassword;
		
		String strCurrentSSID = getCurrentSSID();
		if( strCurrentSSID == null || strCurrentSSID.length() <= 0 || strSSID.compareTo(strCurrentSSID) != 0){
			Log.v("WLanController::Login","current connect ssid is not match login ssid");
			EventNotify(WLAN_Network_State.ENetwork_DoLogin, EVENT_TYPE_LOGIN, -2);
			return;
		}
		
		// The 75 s timeout and DoLogin are set before execute so the task's callbacks find them in
		// place.
		m_WISPrLoginAsyncTask = new WISPrAsyncTask(this,COMMAND_TYPE_LOGIN);
		if( !m_WISPrLoginAsyncTask.isRunning() ){
					StartTimeoutTimer(75000);
					m_NetworkState = WLAN_Network_State.ENetwork_DoLogin;
					m_WISPrLoginAsyncTask.execute("","");
		}else{
				EventNotify(WLAN_Network_State.ENetwork_DoLogin, EVENT_TYPE_LOGIN, -4);
		}
	}
	
	
	
	
	/**
	 * No state check: it refuses only while a logoff task is running, logging without an event.
	 * Otherwise it starts a 30 s timeout, sets DoLogoff and leaves the outcome to the task
	 * callbacks.
	 */
	public void Logoff(){
		if( m_WISPrLogoffAsyncTask != null && m_WISPrLogoffAsyncTask.isRunning()){
			Log.v("WLanController::Logoff","error:Logoff AsyncTask is running");
			return;
		}
		
		

		m_WISPrLogoffAsyncTask = new WISPrAsyncTask(this,COMMAND_TYPE_LOGOFF);

		if( !m_WISPrLogoffAsyncTask.isRunning()){
			StartTimeoutTimer(30000);
			m_NetworkState = WLAN_Network_State.ENetwork_DoLogoff;
			m_WISPrLogoffAsyncTask.execute("","");
		}else{
			Log.v("WLanController::Logoff","error:Logoff AsyncTask is running");
		}
	}
	
	/**
	 * Returns to a fresh IDLE state by clearing credentials, the availability flag, any timeout
	 * and the list, then rebuilding AuthWiFi; handler, receiver, profile id and update URL stay.
	 * Always returns true.
	 */
	public boolean reuse(){
		m_LogindSSID = "";
		m_LoginUserName = "";
		m_LoginPassword = "";
		m_NetworkState = WLAN_Network_State.ENetwork_IDLE;
		m_bNetworkIsAvailable = false;
		if(m_bTimeoutTimerBegin) StopTimeoutTimer();
		m_NetworkList.clear();
		
		reuseWISPrController();
		
		return true;
	}
	
	
	/**
	 * Builds the Message with what as the type, arg1 the result and arg2 the state ordinal.
	 * CONNECT, LOGIN and LOGOFF also stop the timeout; DISCONNECT and ERROR leave it, so their
	 * callers stop it. Other types return -1 without sending; the rest return 0 whether or not a
	 * handler is set.
	 */
	protected int EventNotify(WLAN_Network_State aState,int nEventType,int nResult){
		Message msg = new Message();
		msg.what = nEventType;
		msg.arg1 = nResult;
		msg.arg2 = aState.ordinal();
		if( nEventType == EVENT_TYPE_CONNECT){
			StopTimeoutTimer();
			if( m_Observer != null ){
				m_Observer.sendMessage(msg);
			}
		}else if( nEventType == EVENT_TYPE_DISCONNECT){
			if( m_Observer != null ){
				m_Observer.sendMessage(msg);
			}
		}else if( nEventType == EVENT_TYPE_LOGIN ){
			StopTimeoutTimer();
			if( m_Observer != null ){
				m_Observer.sendMessage(msg);
			}
		}else if( nEventType == EVENT_TYPE_LOGOFF){
			StopTimeoutTimer();
			if( m_Observer != null ){
				m_Observer.sendMessage(msg);
			}
		}else if( nEventType == EVENT_TYPE_ERROR){
			if( m_Observer != null ){
				m_Observer.sendMessage(msg);
			}
		}else {
			return -1;
		}
		return 0;
	}

	/**
	 * Login results 0 and 1 count as success: LoginOK, network available, and EVENT_TYPE_LOGIN
	 * with that result. Any other result sends EVENT_TYPE_ERROR carrying the state before the
	 * fallback to Connected, normally DoLogin, and rebuilds AuthWiFi except for -2. Logoff always
	 * sends EVENT_TYPE_LOGOFF with the raw result, then falls back to Connected.
	 */
	@Override
	public void OnExecuteCompleted(Integer aCommand,Integer result){
		if( aCommand == COMMAND_TYPE_LOGIN ){
			Log.v("WLanController::OnExecuteCompleted","info:COMMAND_TYPE_LOGIN execute completed");
			m_WISPrLoginAsyncTask = null;
			StopTimeoutTimer();
			if( result == 0 || result == 1){
				m_NetworkState = WLAN_Network_State.ENetwork_LoginOK;
				m_bNetworkIsAvailable = true;
				EventNotify(m_NetworkState, EVENT_TYPE_LOGIN, result);
			}else{
				m_bNetworkIsAvailable = false;
				if( result != -2)
				   reuseWISPrController();
				EventNotify(m_NetworkState, EVENT_TYPE_ERROR, result);
				m_NetworkState = WLAN_Network_State.ENetwork_Connected;
			}
			
		}else if( aCommand == COMMAND_TYPE_LOGOFF){
			Log.v("WLanController::OnExecuteCompleted","info:COMMAND_TYPE_LOGOFF execute completed");
			m_WISPrLogoffAsyncTask = null;
				m_bNetworkIsAvailable = false;
				StopTimeoutTimer();
				EventNotify(m_NetworkState, EVENT_TYPE_LOGOFF, result);
				if( result != -2) 
				   reuseWISPrController();
				m_NetworkState = WLAN_Network_State.ENetwork_Connected;
	    }
	}
	
	/**
	 * Same per-command cleanup as a failed completion, then EVENT_TYPE_ERROR with aErrorCode and
	 * the prior state before falling back to Connected; an unknown command gets only the event and
	 * the fallback.
	 */
	@Override
	public void OnExecuteError(Integer aCommand,int aErrorCode){
		m_bNetworkIsAvailable = false;
		if( aCommand == COMMAND_TYPE_LOGIN ){
			Log.v("WLanController::OnExecuteError","info:COMMAND_TYPE_LOGIN execute completed");
			m_WISPrLoginAsyncTask = null;
			m_bNetworkIsAvailable = false;
			StopTimeoutTimer();
			if( aErrorCode != -2)
			  reuseWISPrController();
		}else if( aCommand == COMMAND_TYPE_LOGOFF){
			Log.v("WLanController::OnExecuteError","info:COMMAND_TYPE_LOGOFF execute completed");
			m_bNetworkIsAvailable = false;
			m_WISPrLogoffAsyncTask = null;
			StopTimeoutTimer();
			if( aErrorCode != -2)
			   reuseWISPrController();
		}
		EventNotify(m_NetworkState, EVENT_TYPE_ERROR,aErrorCode );
		m_NetworkState = WLAN_Network_State.ENetwork_Connected;
	}
	
	/**
	 * Calls AuthWiFi with the SSID and credentials stored by Login, or logoff for the logoff
	 * command, and returns its status unchanged; unknown commands yield -1.
	 */
	@Override
	public Integer OnRun(Integer aCommand){
		int aStatus = -1;
		
		if( aCommand == COMMAND_TYPE_LOGIN ){
			Log.v("WLanController::OnRun","info:COMMAND_TYPE_LOGIN is executing");
			aStatus = m_WISPrController.login(m_LogindSSID,m_LoginUserName,m_LoginPassword);
		}else if( aCommand == COMMAND_TYPE_LOGOFF ){
			Log.v("WLanController::OnRun","info:COMMAND_TYPE_LOGOFF is executing");
			aStatus = m_WISPrController.logoff();
		}else{
			aStatus = -1;
		}
		return aStatus;
	}
	
	/**
	 * Clears the task reference, returns to IDLE and always rebuilds AuthWiFi, but sends no
	 * message to the observer.
	 */
	@Override
	public void OnCancel(Integer aCommand){
		m_bNetworkIsAvailable = false;
		if( aCommand == COMMAND_TYPE_LOGIN ){
			Log.v("WLanController::OnCancel","info:cancel COMMAND_TYPE_LOGIN ");
		    m_WISPrLoginAsyncTask = null;
		    m_bNetworkIsAvailable = false;
		    m_NetworkState = WLAN_Network_State.ENetwork_IDLE;
			  reuseWISPrController();
		}else if( aCommand == COMMAND_TYPE_LOGOFF){
			Log.v("WLanController::OnCancel","info:cancel COMMAND_TYPE_LOGOFF ");
			m_bNetworkIsAvailable = false;
			m_NetworkState = WLAN_Network_State.ENetwork_IDLE;
			m_WISPrLogoffAsyncTask = null;
			  reuseWISPrController();
		}
	}

	/**
	 * reuseWISPrController releases and replaces this instance, so callers should fetch it again
	 * after a reset or a failed login instead of keeping the old reference.
	 */
	public Roamings getm_WISPrController(){
		return m_WISPrController;
	}

	/**
	 * Unlike setHandler this accepts null, which mutes every outgoing message.
	 */
	public void setM_Observer(Handler m_Observer){
		this.m_Observer = m_Observer;
	}
	
}
