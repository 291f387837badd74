/*
 * Front end the game calls to bind the billing service, query it, and open the purchase or sign-in
 * screens. bindIapService stores the connector when the service connects and reports
 * serviceConnectionFinished. initIapService, getItemList and getItemsInbox then each start a new
 * background task with that connector, and do nothing while none is held. Purchases and account
 * sign-in go through SamsungIAPProxyActivity, which carries the request code as an extra. The test
 * mode is static and is read by the tasks when they run.
 */
package com.sec.android.iap;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

public class SamsungIAPPlugin extends SamsungIAPPluginBase {
	
	private IAPConnector mIapConnector = null;
	private ServiceConnection mServiceConn = null;
	
	/**
	 * Shared by every task through getTestMode; a change affects tasks that have not yet reached
	 * their service call.
	 */
	private static int mIapMode = 0;
	
    public static final int REQUEST_CODE_IS_IAP_PAYMENT = 1;
    public static final int REQUEST_CODE_IS_ACCOUNT_CERTIFICATION = 2;
    
    public static final String ITEM_TYPE_CONSUMABLE = "00";
    public static final String ITEM_TYPE_NON_CONSUMABLE = "01";
    public static final String ITEM_TYPE_SUBSCRIPTION = "02";
    public static final String ITEM_TYPE_ALL = "10";
    
    /**
     * Compared with the hash code of the installed billing package's first signing certificate in
     * isValidIAPPackage.
     */
    private static final int IAP_SIGNATURE_HASHCODE = 2055122763;
    
    public static int getTestMode()
    {
    	return mIapMode;
    }
    
    public static void setTestMode(int mode)
    {
    	mIapMode = mode;
    }
    
    public static boolean isInstalledIapPackage(Context context) 
	{
		boolean iapInstalled = false;
		PackageManager pm = context.getPackageManager();
 
		try {
			pm.getApplicationInfo("com.sec.android.iap", PackageManager.GET_META_DATA);
			iapInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG, "Samsung IAP not installed");
			e.printStackTrace();
		}
 
		return iapInstalled;
	} 
	
    public static boolean isValidIAPPackage(Context context) 
    {
    	boolean valid = false;
    	try {
			PackageInfo pi = context.getPackageManager().getPackageInfo("com.sec.android.iap", PackageManager.GET_SIGNATURES);
			// A missing package, or one with no signatures, throws here, and the broad catch turns
			// that into false.
			if(pi.signatures[0].hashCode() == IAP_SIGNATURE_HASHCODE) {
				valid = true;
			}
		} catch (Exception e) {
			Log.i(TAG, "Invalid Samsung IAP");
			e.printStackTrace();
		}
    	
    	return valid;
    }
	
	public void startAccountActivity()
	{
	    Intent iapProxy = new Intent( getActivity(), SamsungIAPProxyActivity.class );
	    iapProxy.putExtra( "requestType", REQUEST_CODE_IS_ACCOUNT_CERTIFICATION );
	    getActivity().startActivity( iapProxy );
	}
	
	public void bindIapService(Context context)
	{
		// Binding happens only while no connector is held; the connector itself is set later, in
		// onServiceConnected, not here.
		if(mIapConnector == null) {
			mServiceConn = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					Log.i(TAG, "IAP Service disconnected");
					// Clearing both fields makes the query methods no-ops and lets a later
					// bindIapService call bind again.
					mIapConnector = null;
					mServiceConn = null;
					SamsungIAPPlugin.this.UnitySendMessage("SamsungIAPManager", "serviceConnectionFinished", "IAP Service disconnected");
				}
				
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					// asInterface can yield null, so the game gets a non-empty message in that
					// case and an empty one on success.
					mIapConnector = IAPConnector.Stub.asInterface(service);
					if(mIapConnector != null)
					{
						Log.i(TAG, "IAP Service connected");
						SamsungIAPPlugin.this.UnitySendMessage("SamsungIAPManager", "serviceConnectionFinished", "");
					}
					else
					{
						Log.i(TAG, "IAP Service not available");
						SamsungIAPPlugin.this.UnitySendMessage("SamsungIAPManager", "serviceConnectionFinished", "IAP Service not available");
					}
				}
			};
			
			// The explicit package on the intent limits the bind to the billing app;
			// BIND_AUTO_CREATE starts the service if it is not running.
			context.bindService(new Intent("com.sec.android.iap.service.iapService").setPackage("com.sec.android.iap"), mServiceConn, 
			Context.BIND_AUTO_CREATE);
		}
	}
	
	
	public void unbindIapService(Context context)
	{
		if(mServiceConn != null) {
			context.unbindService(mServiceConn);
		}
	}
	
	public void initIapService()
	{
		if(mIapConnector != null) {
    		try {
    			new InitIapTask(mIapConnector).execute();
    		} catch (Exception e) {
    			e.printStackTrace();
    			UnitySendMessage("SamsungIAPManager", "initIapFinished", e.toString());
    		}
    	}
	}
	
	public void getItemList(String packageName, String itemGroupId, int startNum, int endNum)
	{
		if(mIapConnector != null) {
    		try {
    			// The item type is fixed to ITEM_TYPE_ALL, so callers cannot narrow the list by
    			// type.
    			new GetItemListTask(mIapConnector, packageName, itemGroupId, startNum, endNum, ITEM_TYPE_ALL).execute();
    		} catch (Exception e) {
    			e.printStackTrace();
    			UnitySendMessage("SamsungIAPManager", "getItemListFailed", e.toString());
    		}
    	}
	}
	
	public void startPurchase(String packageName, String itemGroupId, String itemId)
	{
		Intent iapProxy = new Intent( getActivity(), SamsungIAPProxyActivity.class );
		iapProxy.putExtra( "requestType", REQUEST_CODE_IS_IAP_PAYMENT );
		iapProxy.putExtra( "THIRD_PARTY_NAME", packageName );
		iapProxy.putExtra( "ITEM_GROUP_ID", itemGroupId );
		iapProxy.putExtra( "ITEM_ID", itemId );
		getActivity().startActivity( iapProxy );
	}
	
	public void getItemsInbox(String packageName, String itemGroupId, int startNum, int endNum, String startDate, String endDate)
	{
		if(mIapConnector != null) {
    		try {
    			new GetInboxListTask(mIapConnector, packageName, itemGroupId, startNum, endNum, startDate, endDate).execute();
    		} catch (Exception e) {
    			e.printStackTrace();
    			UnitySendMessage("SamsungIAPManager", "getItemsInboxFailed", e.toString());
    		}
    	}
	}
}
