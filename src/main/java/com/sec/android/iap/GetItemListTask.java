/*
 * Fetches the items of an item group from the bound billing service, in the plugin's static test
 * mode, and returns them to the game as a JSON array string. The constructor fixes the query.
 * doInBackground runs it off the UI thread, keeps the array in mItemListJson and returns an error
 * text. onPostExecute sends the finished message when that text is empty and the failed message
 * otherwise.
 */
package com.sec.android.iap;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetItemListTask extends AsyncTask<String, Object, String> 
{
	private IAPConnector mIapConnector = null;
	private String mPackageName = "";
	private String mItemGroupId = "";
	private int mStartNum = 1;
	private int mEndNum = 15;
	private String mItemType = "";
	private String mItemListJson;
	
	public GetItemListTask(IAPConnector connector, String packageName, String itemGroupId, int startNum, int endNum, String itemType)
	{
		mIapConnector = connector;
		mPackageName = packageName;
		mItemGroupId = itemGroupId;
		mStartNum = startNum;
		mEndNum = endNum;
		mItemType = itemType;
	}
	
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // With no connector the task cancels before its background step, so onCancelled runs
        // instead of onPostExecute and no message reaches the game.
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
        	Bundle outBundle = mIapConnector.getItemList(SamsungIAPPlugin.getTestMode(), mPackageName, mItemGroupId, mStartNum, mEndNum, mItemType);
        	
        	if (null != outBundle) {
                int statusCode = outBundle.getInt("STATUS_CODE");
                if (statusCode != 0) {
                	errorString = outBundle.getString("ERROR_STRING");
                }            
                // Read only for logging; the URL is not passed on to the game.
                String upgrade = outBundle.getString("IAP_UPGRADE_URL");
            	Log.i("Samsung", "IAP getitemlist done, status: " + statusCode + " error: " + errorString + " upgrade: " + upgrade);
            	
            	if(statusCode == 0) {
            		ArrayList<String> itemList = outBundle.getStringArrayList("RESULT_LIST");
            		
            		JSONArray jsonItems = new JSONArray();
            	    for (String item : itemList) {
            	    	jsonItems.put(new JSONObject(item));
            	    }
    	            mItemListJson = jsonItems.toString();
            	}
            }
    	} catch(Exception e) {
			e.printStackTrace();
			// An exception's toString text is never empty, so onPostExecute always reports failure
			// in this case.
			errorString = e.toString();
		}
		
		return errorString;
	}
	
    @Override
    protected void onPostExecute(String result) {
    	if(result.equals(""))
    		SamsungIAPPlugin.instance().UnitySendMessage("SamsungIAPManager", "getItemListFinished", mItemListJson);
    	else
    		SamsungIAPPlugin.instance().UnitySendMessage("SamsungIAPManager", "getItemListFailed", result);
    }
}
