package com.fenlalia.jiaxinwifi.nibri_wispr;

/**
 * Callbacks for WISPrAsyncTask. OnRun runs on the worker thread and the other callbacks run on the
 * UI thread.
 */
public abstract class MWISPrAsyncTaskObserver 
{
	public void MWISPrAsyncTaskObserver(){}
	//method that the asynctask will call in run method  
	public abstract Integer OnRun(Integer aCommand);
	//method the asynctask will call when the task is completed
	public void OnExecuteCompleted(Integer aCommand,Integer result){}
	//method the asynctask will call when the task is canceled
	public abstract void OnCancel(Integer aCommand);
	//method the asynctask will call when the task is running wrong 
	public void OnExecuteError(Integer aCommand,int ErrorCode){}
	
	public void OnBeginExecute(Integer aCommand){
	}
}
