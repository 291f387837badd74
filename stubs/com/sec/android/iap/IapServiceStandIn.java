// Stand-in for the store app's billing service (com.sec.android.iap), which can't be had here. It answers from
// what it is given: one item group and its items (JSON strings), paged by start and end from 1, and keeps the
// mode it was last called with. An unknown item group gets a non-zero STATUS_CODE and an ERROR_STRING. Its inbox
// is empty (nothing paid) unless a test's own call records a purchase; init fails only with an error a test gives.
package com.sec.android.iap;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class IapServiceStandIn extends IAPConnector.Stub
{
	public int mLastMode = Integer.MIN_VALUE;
	public String mInitError = null;
	private final String mItemGroupId;
	private final List<String> mItems;
	private final List<String> mInbox = new ArrayList<String>();

	public IapServiceStandIn(String itemGroupId, List<String> items)
	{
		mItemGroupId = itemGroupId;
		mItems = items;
	}

	public void recordPurchase(String item)
	{
		mInbox.add(item);
	}

	@Override
	public Bundle init(int mode)
	{
		mLastMode = mode;
		return answer(mInitError);
	}

	@Override
	public Bundle getItemList(int mode, String packageName, String itemGroupId, int startNum, int endNum, String itemType)
	{
		mLastMode = mode;
		return page(mItems, itemGroupId, startNum, endNum);
	}

	@Override
	public Bundle getItemsInbox(String packageName, String itemGroupId, int startNum, int endNum, String startDate, String endDate)
	{
		return page(mInbox, itemGroupId, startNum, endNum);
	}

	private Bundle page(List<String> items, String itemGroupId, int startNum, int endNum)
	{
		if (!mItemGroupId.equals(itemGroupId)) {
			return answer("Unknown item group: " + itemGroupId);
		}
		int end = Math.min(endNum, items.size());
		int start = Math.min(Math.max(startNum, 1) - 1, end);
		Bundle bundle = answer(null);
		bundle.putStringArrayList("RESULT_LIST", new ArrayList<String>(items.subList(start, end)));
		return bundle;
	}

	private static Bundle answer(String error)
	{
		Bundle bundle = new Bundle();
		bundle.putInt("STATUS_CODE", error == null ? 0 : -1);
		bundle.putString("ERROR_STRING", error);
		return bundle;
	}
}
