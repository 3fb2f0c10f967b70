/*
 * Runs one command for a MWISPrAsyncTaskObserver on an AsyncTask. The observer is told before the
 * task starts, does the work in OnRun on a worker thread, then gets back either the result or a
 * cancel notice. Every callback carries the command number, so one observer can run several kinds
 * of task.
 */
package com.fenlalia.jiaxinwifi.nibri_wispr;

import android.os.AsyncTask;

public class WISPrAsyncTask extends AsyncTask<String, Integer, Integer>
{
	private Integer m_Command 			= -1;
	private Integer m_SessionTimeout 	= 2000;
	private MWISPrAsyncTaskObserver 	m_Observer=null;
	private Boolean m_bIsRunning; 
	
	public WISPrAsyncTask(MWISPrAsyncTaskObserver aObserver, Integer aCommand)
	{
		m_Command 			= aCommand;
		m_SessionTimeout 	= 2000;
		m_Observer			= aObserver;
		m_bIsRunning		= false;
	}

	public boolean isRunning(){
		return m_bIsRunning;
	}
	//default timeout is 2 sec
	public void setSessionTimeout(Integer aTimetout){
		m_SessionTimeout = aTimetout;
	}
	@Override
	protected void onCancelled(){
		m_Observer.OnCancel(m_Command);
		m_bIsRunning = false;
	}
	// execute when the task complete
	@Override
	protected void onPostExecute(Integer result)
	{
		m_bIsRunning = false;
		m_Observer.OnExecuteCompleted(m_Command, result);
	}
	
	@Override
	protected void onPreExecute()
	{
		m_bIsRunning = true;
		m_Observer.OnBeginExecute(m_Command);
	}
	
 	@Override
	protected void onProgressUpdate(Integer... progress){}
 	
 	@Override
	protected Integer  doInBackground(String... params){
 		m_bIsRunning = true;
 		return m_Observer.OnRun(m_Command);
	}
}
