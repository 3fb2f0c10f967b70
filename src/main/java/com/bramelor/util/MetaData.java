/*
 * Reads string meta-data values declared in the manifest for the calling activity, the
 * application, a service or a broadcast receiver. Each one asks PackageManager for the component's
 * info with GET_META_DATA and looks the name up in its metaData Bundle. NameNotFoundException is
 * thrown when the component is not registered. If the component declares no meta-data at all,
 * metaData is null and the lookup throws NullPointerException. getString returns null for a
 * missing name or a non-string value.
 */
package com.bramelor.util;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class MetaData {  
	
	/** * 得到ACTIVITY中的meta-data值 
	 *  * @param context 
	 *  * @param name 
	 *  * @return 
	 *  * @throws NameNotFoundException 
	 *  */  
	
	public static String getActivityMetaData(Activity context, String name) throws PackageManager.NameNotFoundException {   
		// Uses the activity's own component name, so the value must be declared on that activity
		// entry.
		ActivityInfo actInfo = context      
				.getPackageManager().getActivityInfo(      
						context.getComponentName(), PackageManager.GET_META_DATA);   
		return actInfo.metaData.getString(name);   
	}

	/**  
	 * 得到APPLICATION中的meta-data值   
	 * @param context   
	 * @param name   
	 * @return  
	 * @throws NameNotFoundException   
	 */  
	
	public static String getApplicationMetaData(Context context, String name)  throws PackageManager.NameNotFoundException {  
		ApplicationInfo appInfo = context       
				.getPackageManager().getApplicationInfo(      
						context.getPackageName(), PackageManager.GET_META_DATA);  
		return appInfo.metaData.getString(name);  
	}
	
	
	/**  
	 * 得到Service中的meta-data值   
	 * @param context   
	 * @param service   
	 * @param name    
	 * @return  
	 * @throws NameNotFoundException   
	 */   
	public static String getServiceMetaData(Context context, Service service, String name) throws PackageManager.NameNotFoundException {   
		// The component is named after the service's runtime class, so a subclass must be declared
		// itself.
		ComponentName cn = new ComponentName(context, service.getClass());   
		ServiceInfo serInfo = service.getPackageManager().getServiceInfo(cn,PackageManager.GET_META_DATA);    
		return serInfo.metaData.getString(name);   
	} 

	
	
	/**  
	 * 得到广播Recivier中的meta-data值  
	 * @param context   
	 * @param recivier   
	 * @param name    
	 * @return  
	 * @throws NameNotFoundException   
	 */  
	
	public  static String getRecivierMetaData(Context context, BroadcastReceiver recivier, String name) throws PackageManager.NameNotFoundException { 
		// As with services, the receiver's runtime class must be the one registered in the
		// manifest.
		ComponentName cn = new ComponentName(context, recivier.getClass());   
		ActivityInfo info = context.getPackageManager().getReceiverInfo(cn,PackageManager.GET_META_DATA);  
		return info.metaData.getString(name);  
	}
}
