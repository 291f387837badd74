// The start: plays the Unity game's part under Robolectric. It registers the billing service's stand-in for
// binding, calls each of the plug-in's jobs as a game would and prints every message that comes back. The store's
// payment and account screens don't run here: they are answered RESULT_CANCELED (unpaid, not signed in).
package com.sec.android.iap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.zalmenex.Disassembly3D.OpenFacebookPage;
import com.zalmenex.Disassembly3D.SaveImageToPhotoAlbum;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UnityGameExample
{
	private static final String ITEM_GROUP_ID = "100000000001";

	@Test
	public void run()
	{
		// With this executor the AsyncTask background step runs at once on the calling thread.
		// Results posted back to the main thread still wait for the looper to be idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity game = Robolectric.setupActivity(Activity.class);
		// Set before any plug-in call, so code that reaches the game through
		// UnityPlayer.currentActivity finds this activity.
		UnityPlayer.currentActivity = game;
		PackageInfo storeApp = new PackageInfo();
		storeApp.packageName = "com.sec.android.iap";
		// Installs a package named as the store app, with no signatures, so the package checks
		// below have something to find.
		shadowOf(game.getPackageManager()).installPackage(storeApp);
		IapServiceStandIn store = new IapServiceStandIn(ITEM_GROUP_ID, Arrays.asList(
			"{\"mItemId\":\"000000000001\",\"mItemName\":\"100 Gold\",\"mItemPrice\":0.99}",
			"{\"mItemId\":\"000000000002\",\"mItemName\":\"500 Gold\",\"mItemPrice\":3.99}"));
		shadowOf(game.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
			new Intent("com.sec.android.iap.service.iapService").setPackage("com.sec.android.iap"),
			new ComponentName(game, IapServiceStandIn.class), store);

		System.out.println("isInstalledIapPackage: " + SamsungIAPPlugin.isInstalledIapPackage(game));
		System.out.println("isValidIAPPackage: " + SamsungIAPPlugin.isValidIAPPackage(game));

		// The plug-in is a single shared instance, so each call below works on the same
		// connection.
		SamsungIAPPlugin plugin = SamsungIAPPlugin.instance();
		plugin.bindIapService(game);
		// Delivers the connection callback. It has to arrive before init and the list calls, which
		// go through the bound service.
		shadowOf(Looper.getMainLooper()).idle();
		// The mode is stored before initIapService. The plug-in's tests show that the mode set
		// last is the one the service receives.
		SamsungIAPPlugin.setTestMode(1);
		System.out.println("getTestMode: " + SamsungIAPPlugin.getTestMode());
		plugin.initIapService();
		plugin.getItemList(game.getPackageName(), ITEM_GROUP_ID, 1, 15);
		plugin.getItemsInbox(game.getPackageName(), ITEM_GROUP_ID, 1, 15, "20130101", "20991231");
		// Lets the results of the three requests reach UnitySendMessage before the connection is
		// released.
		shadowOf(Looper.getMainLooper()).idle();
		plugin.unbindIapService(game);

		plugin.startPurchase(game.getPackageName(), ITEM_GROUP_ID, "000000000001");
		// Cancelling is answered with result code 0. The proxy test expects this to give
		// purchaseFailed naming "result: 0".
		answerStoreScreen(game, Activity.RESULT_CANCELED);
		plugin.startAccountActivity();
		answerStoreScreen(game, Activity.RESULT_CANCELED);

		OpenFacebookPage.openFacebookPage(game, "fb://page/1", "https://www.facebook.com/1");
		System.out.println("Facebook page viewed: " + shadowOf(game).getNextStartedActivity().getData());

		String pictures = SaveImageToPhotoAlbum.getStorageDir();
		System.out.println("getStorageDir: " + pictures);
		SaveImageToPhotoAlbum.saveImage(game, pictures + "/screenshot.png");
		System.out.println("Media scanner asked to scan: " + ShadowMediaScannerConnection.getSavedPaths());
	}

	/**
	 * Must run right after the plug-in starts the proxy: getNextStartedActivity takes the next
	 * started Intent off the game's list. The proxy is built from that Intent. The screen it
	 * starts for a result is then answered with resultCode and no data.
	 */
	private static void answerStoreScreen(Activity game, int resultCode)
	{
		Intent proxyIntent = shadowOf(game).getNextStartedActivity();
		Activity proxy = Robolectric.buildActivity(SamsungIAPProxyActivity.class, proxyIntent).setup().get();
		Intent storeScreen = shadowOf(proxy).getNextStartedActivityForResult().intent;
		System.out.println("Store screen " + storeScreen.getComponent().getClassName() + " answers " + resultCode);
		shadowOf(proxy).receiveResult(storeScreen, resultCode, null);
	}
}
