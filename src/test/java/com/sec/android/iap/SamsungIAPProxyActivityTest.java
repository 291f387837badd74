/*
 * Follows purchases and account sign-in from the plug-in through the proxy activity to the store's
 * screens and back to messages for the game. The plug-in starts the proxy from
 * UnityPlayer.currentActivity. The helper builds the proxy from that Intent, takes the screen it
 * opened for a result, and feeds back a result code and optional data. Each test then checks the
 * Intent sent to the screen or the message produced.
 */
package com.sec.android.iap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SamsungIAPProxyActivityTest
{
	private Activity mGame;

	@Before
	public void setUp()
	{
		UnityPlayer.messages.clear();
		mGame = Robolectric.setupActivity(Activity.class);
		// The proxy's start is read from this activity's started Intents, so the plug-in has to
		// find it here.
		UnityPlayer.currentActivity = mGame;
	}

	// launches the proxy from the Intent the plug-in started, and answers the store's screen that it opens
	private Intent answerStoreScreen(int resultCode, Intent data)
	{
		// getNextStartedActivity removes the Intent it returns, so each plug-in start can be
		// answered only once, in order.
		Activity proxy = Robolectric.buildActivity(SamsungIAPProxyActivity.class,
			shadowOf(mGame).getNextStartedActivity()).setup().get();
		Intent storeScreen = shadowOf(proxy).getNextStartedActivityForResult().intent;
		shadowOf(proxy).receiveResult(storeScreen, resultCode, data);
		return storeScreen;
	}

	private String purchase(int resultCode, Intent data)
	{
		SamsungIAPPlugin.instance().startPurchase("game", "group", "item");
		answerStoreScreen(resultCode, data);
		// The outcome of a purchase is the last message sent to the game.
		return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
	}

	private static Intent paymentResult(int statusCode)
	{
		// Builds the result the payment screen returns. Only STATUS_CODE varies, and ERROR_STRING
		// supplies the failure text.
		return new Intent().putExtra("STATUS_CODE", statusCode).putExtra("ITEM_ID", "item")
			.putExtra("ERROR_STRING", "Payment declined");
	}

	@Test
	public void purchaseOpensThePaymentScreenWithTheItem()
	{
		SamsungIAPPlugin.instance().startPurchase("game", "group", "item");
		Intent payment = answerStoreScreen(Activity.RESULT_CANCELED, null);
		assertEquals("com.sec.android.iap.activity.PaymentMethodListActivity", payment.getComponent().getClassName());
		assertEquals("game", payment.getStringExtra("THIRD_PARTY_NAME"));
		assertEquals("group", payment.getStringExtra("ITEM_GROUP_ID"));
		assertEquals("item", payment.getStringExtra("ITEM_ID"));
		// RESULT_CANCELED is 0, which is the number reported in the failure text.
		assertEquals("purchaseFailed(Purchase response failed, result: 0)", UnityPlayer.messages.get(0));
	}

	@Test
	public void purchaseFinishesOnSuccessOrOwnedItemAndFailsOnOtherStatus()
	{
		assertEquals("purchaseFinished(item)", purchase(Activity.RESULT_OK, paymentResult(0)));
		// Status -1003 is treated like 0: both finish with the item's id.
		assertEquals("purchaseFinished(item)", purchase(Activity.RESULT_OK, paymentResult(-1003)));
		// Any other status fails with the screen's ERROR_STRING.
		assertEquals("purchaseFailed(Payment declined)", purchase(Activity.RESULT_OK, paymentResult(-1)));
	}

	@Test
	public void accountScreenAnswersSignedInOrItsFailure()
	{
		SamsungIAPPlugin.instance().startAccountActivity();
		Intent account = answerStoreScreen(Activity.RESULT_OK, null);
		assertEquals("com.sec.android.iap.activity.AccountActivity", account.getComponent().getClassName());
		assertEquals("accountCertificationFinished()", UnityPlayer.messages.get(0));
		SamsungIAPPlugin.instance().startAccountActivity();
		answerStoreScreen(Activity.RESULT_CANCELED, null);
		// Messages accumulate, so the second attempt's answer is at index 1.
		assertEquals("accountCertificationFinished(Account certification response failed, result: 0)",
			UnityPlayer.messages.get(1));
	}
}
