/*
 * Runs the billing service's init call off the UI thread, using the plugin's static test mode, and
 * reports the outcome to the game. Unlike the list tasks it always sends initIapFinished: an empty
 * string on success, and the service's error text or the exception text on failure.
 */
package com.sec.android.iap;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

public class InitIapTask extends AsyncTask<String, Object, String> 
{
	private IAPConnector mIapConnector = null;
	
	public InitIapTask(IAPConnector connector)
	{
		mIapConnector = connector;
	}
	
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // A null connector cancels the task before doInBackground, so no initIapFinished message
        // is sent at all.
        if (null == mIapConnector) {
            cancel(true);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
	protected String doInBackground(String... params) 
	{
    	String errorString = "";
		
        try {
        	Bundle outBundle = mIapConnector.init(SamsungIAPPlugin.getTestMode());
        	
        	if (null != outBundle) {
                int statusCode = outBundle.getInt("STATUS_CODE");
                if (statusCode != 0) {
                	errorString = outBundle.getString("ERROR_STRING");
                }
                String upgrade = outBundle.getString("IAP_UPGRADE_URL");
            	Log.i("Samsung", "IAP init done, status: " + statusCode + " error: " + errorString + " upgrade: " + upgrade);
            }
    	} catch(Exception e) {
			e.printStackTrace();
			errorString = e.toString();
		}
		
		return errorString;
	}
	
    @Override
    protected void onPostExecute(String result) {
    	SamsungIAPPlugin.instance().UnitySendMessage("SamsungIAPManager", "initIapFinished", result);
    }
}
