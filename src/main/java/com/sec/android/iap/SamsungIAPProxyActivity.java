/*
 * Lets the plugin open the billing app's payment or account screen for a result and pass that
 * result on to the game. The plugin starts it with a requestType extra. onCreate launches the
 * matching billing activity with the same value as request code, and onActivityResult turns the
 * outcome into a purchase or account message and closes the proxy.
 */
package com.sec.android.iap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class SamsungIAPProxyActivity extends Activity 
{
	private static final String TAG = "Samsung";
	/**
	 * Shown only while the account screen is open; dismissed and cleared when its result arrives.
	 */
	private ProgressDialog mProgressDialog;
	
	@Override
	public void onCreate( Bundle bundle )
	{
		super.onCreate( bundle );
		
		try 
		{
			// Missing extras make getInt throw here, which the catch handles by finishing the
			// proxy.
			Bundle extras = this.getIntent().getExtras();
			
			// grab the request type to decide which request is being started
			int reqType = extras.getInt( "requestType" );
			
			Log.i(TAG, "proxy received action. req: " + reqType );
			
			switch ( reqType ) 
			{
				case SamsungIAPPlugin.REQUEST_CODE_IS_IAP_PAYMENT :
				{
				    ComponentName componentName = 
				    	new ComponentName("com.sec.android.iap", "com.sec.android.iap.activity.PaymentMethodListActivity");
				    
				    Intent mainActivityIntent = new Intent(Intent.ACTION_MAIN);   
				    mainActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
				    mainActivityIntent.setComponent(componentName);
				    mainActivityIntent.putExtra( "THIRD_PARTY_NAME", this.getIntent().getStringExtra("THIRD_PARTY_NAME") );
				    mainActivityIntent.putExtra( "ITEM_GROUP_ID", this.getIntent().getStringExtra("ITEM_GROUP_ID") );
				    mainActivityIntent.putExtra( "ITEM_ID", this.getIntent().getStringExtra("ITEM_ID") );
				    
				    // The request code doubles as the switch key in onActivityResult, which is how
				    // the result is routed back.
				    startActivityForResult(mainActivityIntent, reqType);
					break;
				}
				case SamsungIAPPlugin.REQUEST_CODE_IS_ACCOUNT_CERTIFICATION :
				{
					ComponentName componentName = new ComponentName("com.sec.android.iap", "com.sec.android.iap.activity.AccountActivity");
					Intent intent = new Intent();
					intent.setComponent(componentName);
					
					// Covers the proxy while the account screen runs; onActivityResult dismisses
					// it.
					mProgressDialog = ProgressDialog.show(this, "", "Logging in...", false);
					startActivityForResult(intent, reqType);
					break;
				}
			}
		} catch(Exception e) 
		{
			// on any failure just log and close the proxy
			Log.i(TAG,"unhandled exception while attempting to purchase item: " + e.getMessage() );
			Log.i(TAG,"going to end the async operation with null data to clear out the queue");	    	
			
			finish();
		}
	}
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		switch( requestCode ) 
		{			
			case SamsungIAPPlugin.REQUEST_CODE_IS_IAP_PAYMENT :
			{
				if( RESULT_OK == resultCode ) 
				{
				    // A missing status defaults to -1, which falls into the failure branch.
				    int statusCode = data.getIntExtra("STATUS_CODE", -1);
				    String packageName = data.getStringExtra("THIRD_PARTY_NAME");
				    String errorString = data.getStringExtra("ERROR_STRING");
				    String itemId = data.getStringExtra("ITEM_ID");
	
				    // 0 is success, -1003 means the item was already purchased
				    if (statusCode == 0 || statusCode == -1003)
				    {
				    	Log.i(TAG, "Purchase successful, status: " + statusCode + " " + packageName + " " + itemId );
				    	SamsungIAPPlugin.instance().UnitySendMessage("SamsungIAPManager", "purchaseFinished", itemId);
				    }
				    else
				    {
				    	Log.i(TAG, "Purchase failed, status: " + statusCode + "  " + packageName + " " + itemId + " error: " + errorString );
				    	SamsungIAPPlugin.instance().UnitySendMessage("SamsungIAPManager", "purchaseFailed", errorString);
				    }
				}
				else
				{
					Log.i( TAG, "Purchase response failed, result: " + resultCode );
					// Any result other than RESULT_OK, such as the user backing out, is reported
					// with its numeric code.
					SamsungIAPPlugin.instance().UnitySendMessage("SamsungIAPManager", "purchaseFailed", "Purchase response failed, result: " + resultCode);
				}
				break;
			}
			case SamsungIAPPlugin.REQUEST_CODE_IS_ACCOUNT_CERTIFICATION :
			{
				if(mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				
				if( RESULT_OK == resultCode ) 
				{					
					Log.i( TAG, "Account certification response ok" );
					SamsungIAPPlugin.instance().UnitySendMessage("SamsungIAPManager", "accountCertificationFinished", "");
				}
				else
				{
					Log.i( TAG, "Account certification response failed" );
					// Account sign-in reuses one message name: an empty payload means success and
					// any text means failure.
					SamsungIAPPlugin.instance().UnitySendMessage("SamsungIAPManager", "accountCertificationFinished", "Account certification response failed, result: " + resultCode);
				}
				break;
			}
		}
		
		// Closes the proxy after every result, so each request needs a new proxy launch.
		finish();
	}
}
