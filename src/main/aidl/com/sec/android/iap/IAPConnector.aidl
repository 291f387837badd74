package com.sec.android.iap;

import android.os.Bundle;

interface IAPConnector
{
	Bundle init(int mode);

	Bundle getItemList(int mode, String packageName, String itemGroupId, int startNum, int endNum, String itemType);

	Bundle getItemsInbox(String packageName, String itemGroupId, int startNum, int endNum, String startDate, String endDate);
}
