/*
 * Adds configuration and application update checks to WLanController, with the controller itself
 * as the task's observer. A 15 s timeout timer guards each update. Completion, error or timeout
 * clears the flag and the task, stops the timer and posts an update or update-error message to
 * m_Observer, with the check type in arg1. Every callback passes any command other than the update
 * to the superclass, so subclasses can chain their own commands the same way.
 */
package com.fenlalia.jiaxinwifi.nibri_wispr;

import android.app.Application;
import android.os.Message;

import com.fenlalia.jiaxinwifi.main.log.Log;

public class WLanAndUpdateController extends WLanController
{
	
	public interface MUpdateObserver{
		public void OnUpdateCompleted(int ChekcType,int ReturnCode);
		public void OnUpdateError(int CheckType,int ErrorCode);
	}
	public WLanAndUpdateController(Application context) {
		super(context);
		m_bInUpdate = false;
		m_UpdateAsyncTask = null;
	}
	//begin update private 
	public static final int 	EVENT_TYPE_UPDATE 				= 6;
	public static final int     EVENT_TYPE_UPDATE_ERROR			= 7;
	
	protected WISPrAsyncTask 	m_UpdateAsyncTask 		=null;
	protected boolean 			m_bInUpdate   			= false;
	
	/**
	 * These three fields carry startUpdate's arguments to OnRun on the worker thread; m_CheckType
	 * also tags every update message.
	 */
	protected int 				m_CheckType				= 1;
	protected int				m_CurrentVersion 		= 1000;
	protected int				m_bForceDownload		= 1;
	
	/**
	 * Check type 1 asks for the configuration; 0, in updateApplication, asks for the application.
	 */
	public boolean updateConfiguration(int aCurrentVersion,int bForceDownloadFlag){
		return startUpdate(1,aCurrentVersion,bForceDownloadFlag);
	}
	public String GetPhonebookVersion(){
		return m_WISPrController.getPackageVersion();
	}
	
	public boolean updateApplication(int aCurrentVersion,int bForceDownloadFlag){
		return startUpdate(0,aCurrentVersion,bForceDownloadFlag);
	}
	

	public String getDownloadFile()
	{
		return m_WISPrController.getDownloadFile();
	}
	
	public String getDownloadUrl(){
		return m_WISPrController.getDownloadFile();
	}
	protected boolean startUpdate(int nCheckType,int aCurrentVersion,int bForceDownloadFlag)
	{
		// Returns false without starting in four cases: Wi-Fi is on but no SSID is known; an
		// update is already running; the network is connecting, logging in or off, or
		// disconnecting or disconnected; or the shared timeout timer is running, which includes
		// while another timed command is running.
		boolean ret = false;
		String strCurrentSSID = getCurrentSSID();
		if(isWIFIEnable() && (strCurrentSSID==null || strCurrentSSID.length()<=0))
		{
			Log.v("WLanAndController::startUpdate", "error:not connect hotspot");
			return ret;
		}
		if(m_bInUpdate || m_UpdateAsyncTask!=null){
			Log.v("WLanAndController::startUpdate","error:already in update state");
			return ret;
		}
		//check the network state 
		if(	m_NetworkState == WLAN_Network_State.ENetwork_Connecting		||
			m_NetworkState == WLAN_Network_State.ENetwork_DoLogin			||
			m_NetworkState == WLAN_Network_State.ENetwork_DoLogoff			||
			m_NetworkState == WLAN_Network_State.ENetwork_LogoffOK			||
			m_NetworkState == WLAN_Network_State.ENetwork_DoDisconnect		||
			m_NetworkState == WLAN_Network_State.ENetwork_Disconnected){
			Log.v("WLanAndController::startUpdate","error:network state not allowed");
			return ret;
		}

		if(m_bTimeoutTimerBegin){
			Log.v("WLanAndController::startUpdate", "error:The Timetout timer is running");
			return ret;
		}
		//start, begin the update
		m_UpdateAsyncTask = new WISPrAsyncTask(this,COMMAND_TYPE_UPDATE);
		if(m_UpdateAsyncTask!=null)
		{
			// The arguments and the flag are set before execute, so OnRun reads the new values and
			// any second call made meanwhile is rejected.
			m_CurrentVersion 	= aCurrentVersion;
			m_CheckType			= nCheckType;
			m_bForceDownload	= bForceDownloadFlag;
			m_bInUpdate			= true;
			StartTimeoutTimer(15000);//15*1000ms->15s
			ret = true;
			m_UpdateAsyncTask.execute("","");
		}
		return ret;
	}
	
	@Override
	protected void OnExecuteTimeout(){
		// Only an active update is handled here, and it reports -5 in arg2; any other timeout goes
		// up the chain.
		if(m_bInUpdate){
			m_bInUpdate = false;
			StopTimeoutTimer();
			if(m_UpdateAsyncTask!=null)
				m_UpdateAsyncTask.cancel(true);
			// The reference is cleared now, so the later OnCancel callback finds it null and only
			// resets the flags.
			m_UpdateAsyncTask = null;
			Message msg = new Message();
			msg.what = EVENT_TYPE_UPDATE_ERROR;
			msg.arg1 = m_CheckType;
			msg.arg2 = -5;
			m_Observer.sendMessage(msg);
		}
		else{
			super.OnExecuteTimeout();
		}
	}
	@Override
	public void OnExecuteCompleted(Integer aCommand,Integer result)
	{
		if(aCommand.intValue() == COMMAND_TYPE_UPDATE)
		{
			m_bInUpdate = false;
			m_UpdateAsyncTask = null;
			StopTimeoutTimer();
			Message msg = new Message();
			msg.arg1 	= m_CheckType;
			msg.arg2 	= result;
			//判断返回码进行处理：
			if(result == 0) {
				msg.what 	= EVENT_TYPE_UPDATE;
			} else if (result == 1) {
				msg.what 	= EVENT_TYPE_UPDATE;
			} else if (result == 2) {
				msg.what 	= EVENT_TYPE_UPDATE;
			//错误,通知第三方
			} else {
				msg.what	= EVENT_TYPE_UPDATE_ERROR;
			}
			m_Observer.sendMessage(msg);
		}
		else
		{
			super.OnExecuteCompleted(aCommand,result);
		}
	}
	
	@Override
	public void OnExecuteError(Integer aCommand,int ErrorCode)
	{
		if(aCommand.intValue() == COMMAND_TYPE_UPDATE)
		{
			m_bInUpdate = false;
			m_UpdateAsyncTask = null;
			StopTimeoutTimer();
			Message msg = new Message();
			msg.what 	= EVENT_TYPE_UPDATE_ERROR;
			msg.arg1 	= m_CheckType;
			msg.arg2 	= ErrorCode;
			m_Observer.sendMessage(msg);
		}
		else{
			super.OnExecuteError(aCommand,ErrorCode);
		}
	}
	
	@Override
	public Integer OnRun(Integer aCommand){
		Integer nRet = 0;
		if(aCommand.intValue()==COMMAND_TYPE_UPDATE)
		{
			// Runs on the worker thread; its return value becomes the result passed to
			// OnExecuteCompleted.
			nRet = m_WISPrController.update(m_CheckType,m_CurrentVersion,m_bForceDownload);
		}
		else{
			nRet = super.OnRun(aCommand);
		}
		return nRet;
	}
	
	@Override
	public void OnCancel(Integer aCommand)
	{
		// Only the state is reset here, and no message is sent to the observer. A task cancelled by
		// the timeout may end after a new update has started, and then leaves the new one's state.
		if(aCommand.intValue()==COMMAND_TYPE_UPDATE){
			if(m_UpdateAsyncTask == null || m_UpdateAsyncTask.isCancelled()){
				m_UpdateAsyncTask = null;
				m_bInUpdate = false;
			}
		}
		else{
			super.OnCancel(aCommand);
		}
	}
	//end update
}
