/*
 * Extends the update controller with a login-result cache file and a network probe. Reading and
 * writing the cache file go through m_WISPrController. The probe runs StartProbeNetwork as a
 * background task, sharing the timeout timer and the observer messages with updates. Each callback
 * handles only the probe command and hands every other command to the superclass.
 */
package com.fenlalia.jiaxinwifi.nibri_wispr;

import android.app.Application;
import android.os.Message;

import com.fenlalia.jiaxinwifi.main.log.Log;

import java.io.File;

public class WLanLoginCacheController extends WLanAndUpdateController
{
	
	public interface MWLanLoginCacheObserver{
		//probe network 
		public void OnProbeCompleted(int ReturnCode);
		public void OnProbeError(int ErrorCode);
	}
	
	public WLanLoginCacheController(Application context) {
		super(context);
		mContext = context;
		isProbingNetwork = false;
		m_ProbeNetworkAsyncTask = null;
	}
	
	//write login result cache file
	public int writeLoginResult(String strFileName)
	{
		return  m_WISPrController.WriteLoginResult(strFileName);
	}
	
	//read login result cache file
	public int readLoginResult(String strFileName, String strCurrentSSID, int nMaxValidTime)
	{
		// A missing file counts as success: the network is marked available and 0 is returned.
		// When the file exists, results 0 and 1 mark the network available, and any other result
		// leaves the flag as it was.
		int Result = -3;
		
		File loginReusltFile = new File(strFileName);
		if (loginReusltFile.exists()) {
			
			Result = m_WISPrController.ReadLoginResult(strFileName, strCurrentSSID, nMaxValidTime);
			
			if (0 == Result || 1 == Result) {
				m_bNetworkIsAvailable = true;
			}
		} else {
			m_bNetworkIsAvailable = true;
			Result = 0;
		}
		return Result;
	}
	
 
	
	//delete the login result cache file
	public void deleteLoginResult(String strFilePath)
	{
		File FilePath = new File(strFilePath);
		if(FilePath.exists())
		{
			Log.e("deleteLoginResult", "deleteLoginResult");
			FilePath.delete();
		}
		else
		{
			Log.e("deleteLoginResult", "no cache file");
		}
	}
	
	//probe network 
	public static final int EVENT_TYPE_PROBE_NETWORK       	= 8;
	public static final int EVENT_TYPE_PROBE_ERROR		 		= 9; 
	
	/**
	 * One above the update command, so each overridden callback can tell a probe apart from an
	 * update and from the base commands.
	 */
	private  final static Integer COMMAND_TYPE_PROBE_NETWORK 	= WLanLoginCacheController.COMMAND_TYPE_UPDATE + 1; 
	//probe network
	
	private boolean		isProbingNetwork		  = false;	
	protected WISPrAsyncTask 	m_ProbeNetworkAsyncTask 		   =null;
	
	private String 			   probeUrl 					= null;
	private String			   probExpectResult 			= null;	
	public boolean StartProbeNetwork(String strUrl, String strContext)
	{
		// Returns false only when a probe is already running, and true otherwise.
		boolean  ret    = true;
		if(isProbingNetwork || m_ProbeNetworkAsyncTask !=null){
			Log.v("WLanLoginCacheController::StartProbeNetwork","error:already in probe network");
			return false;
		}
		m_ProbeNetworkAsyncTask = new WISPrAsyncTask(this, COMMAND_TYPE_PROBE_NETWORK);
		if (m_ProbeNetworkAsyncTask != null) {
			isProbingNetwork = true;
			StartTimeoutTimer(15000);
			// The URL and expected content are stored before execute because OnRun reads them on
			// the worker thread.
			probeUrl = strUrl;
			probExpectResult = strContext;
			m_ProbeNetworkAsyncTask.execute("", "");
		 }
		return ret;
	}
	@Override
	protected void OnExecuteTimeout(){
		Log.i("debug", "Execute Timeout ....");
		// The probe is checked first, so when a probe and an update are both running, the timer's
		// expiry is charged to the probe.
		if(isProbingNetwork){
			Log.i("debug", "Probe Network Timeout ....");
			isProbingNetwork = false;
			m_ProbeNetworkAsyncTask.cancel(true);
			StopTimeoutTimer();
			// The timer is shared, so an update still running gets its own timeout again.
			if(m_bInUpdate) StartTimeoutTimer(15000);
			Message msg = new Message();
			msg.what = EVENT_TYPE_PROBE_ERROR;
			// A probe timeout reports arg1 = -5 with no arg2; the error path also uses -5 and puts
			// the error code in arg2.
			msg.arg1 = -5;
			m_Observer.sendMessage(msg);
		}
		else{
			super.OnExecuteTimeout();
		}
	}
	@Override
	public void OnExecuteCompleted(Integer aCommand,Integer result)
	{
		if(aCommand == COMMAND_TYPE_PROBE_NETWORK)
			{
				isProbingNetwork 		= false;
				m_ProbeNetworkAsyncTask = null;
				StopTimeoutTimer();
				if(m_bInUpdate) StartTimeoutTimer(15000);
				Message msg = new Message();
				msg.what = EVENT_TYPE_PROBE_NETWORK;
				// arg1 carries the probe result from OnRun unchanged.
				msg.arg1 = result;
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
		if(aCommand == COMMAND_TYPE_PROBE_NETWORK)
		{
			isProbingNetwork = false;
			m_ProbeNetworkAsyncTask =null;
			StopTimeoutTimer();
			Message msg = new Message();
			msg.what = EVENT_TYPE_PROBE_ERROR;
			msg.arg1 = -5;
			msg.arg2 = ErrorCode;
			m_Observer.sendMessage(msg);
		}
		else{
			super.OnExecuteError(aCommand,ErrorCode);
		}
	}
	//method the asynctask will call in run method
	@Override
	public Integer OnRun(Integer aCommand){
		if(aCommand==COMMAND_TYPE_PROBE_NETWORK)
		{
			return m_WISPrController.StartProbeNetwork(probeUrl, probExpectResult);
		}
		else
			return super.OnRun(aCommand);
	}
	
	@Override
	public void OnCancel(Integer aCommand)
	{
		if(aCommand==COMMAND_TYPE_PROBE_NETWORK)
		{
			m_ProbeNetworkAsyncTask = null;
			isProbingNetwork = false;
			// After the probe state is cleared, reuseWISPrController is called; the update's
			// cancel path does not call it.
			reuseWISPrController();
		}
		else
			super.OnCancel(aCommand);
	}
	
	//end probe network
}
