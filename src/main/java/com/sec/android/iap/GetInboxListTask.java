/*
 * Queries the bound billing service for the items already bought in an item group and hands them
 * to the game as one JSON array string. doInBackground makes the call off the UI thread and
 * returns an error text that is empty on success. onPostExecute then sends either the finished
 * message with the stored array or the failed message with that text.
 */
package com.sec.android.iap;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetInboxListTask extends AsyncTask<String, Object, String> 
{
	private IAPConnector mIapConnector = null;
	private String mPackageName = "";
	private String mItemGroupId = "";
	private int mStartNum = 1;
	private int mEndNum = 15;
	private String mStartDate = "20130912";
	private String mEndDate = "20991231";
	/**
	 * Written only when the status is 0. If the connector returns no bundle, the result stays
	 * empty, so the finished message goes out with this still null, which UnitySendMessage sends
	 * as an empty string.
	 */
	private String mItemListJson;
	
	public GetInboxListTask(IAPConnector connector, String packageName, String itemGroupId, int startNum, int endNum, String startDate, String endDate)
	{
		mIapConnector = connector;
		mPackageName = packageName;
		mItemGroupId = itemGroupId;
		mStartNum = startNum;
		mEndNum = endNum;
		mStartDate = startDate;
		mEndDate = endDate;
	}
	
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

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
        	Bundle outBundle = mIapConnector.getItemsInbox(mPackageName, mItemGroupId, mStartNum, mEndNum, mStartDate, mEndDate);
        	
        	if (null != outBundle) {
                int statusCode = outBundle.getInt("STATUS_CODE");
                if (statusCode != 0) {
                	errorString = outBundle.getString("ERROR_STRING");
                }           	
            	Log.i("Samsung", "IAP getitemsinbox done, status: " + statusCode + " error: " + errorString);
            	
            	if(statusCode == 0) {
            		ArrayList<String> itemList = outBundle.getStringArrayList("RESULT_LIST");
            		
            		JSONArray jsonItems = new JSONArray();
            	    // Each entry is a JSON object in text form; a missing list or a malformed
            	    // entry throws, is caught below, and fails the whole request.
            	    for (String item : itemList) {
            	    	jsonItems.put(new JSONObject(item));
            	    }
    	            mItemListJson = jsonItems.toString();
            	}
            }
    	} catch(Exception e) {
			e.printStackTrace();
			errorString = e.toString();
		}
		
		return errorString;
	}
	
    @Override
    protected void onPostExecute(String result) {
    	if(result.equals(""))
    		SamsungIAPPlugin.instance().UnitySendMessage("SamsungIAPManager", "getItemsInboxFinished", mItemListJson);
    	else
    		SamsungIAPPlugin.instance().UnitySendMessage("SamsungIAPManager", "getItemsInboxFailed", result);
    }
}
