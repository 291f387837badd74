package com.sec.android.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SamsungIAPPluginTest
{
	/**
	 * The component reported for the binding. It is also the name passed when a disconnection is
	 * simulated.
	 */
	private static final ComponentName SERVICE = new ComponentName("com.sec.android.iap", "IapServiceStandIn");

	private Activity mGame;
	private IapServiceStandIn mStore;

	@Before
	public void setUp() throws Exception
	{
		// the plug-in's instance is static: start each test from a new one
		Field instance = SamsungIAPPluginBase.class.getDeclaredField("_instance");
		// Reflection is needed because the field is private. Setting it to null makes the next
		// instance() call build a fresh plug-in, so no binding carries over from an earlier test.
		instance.setAccessible(true);
		instance.set(null, null);
		// The list is static, so clearing it keeps assertions on indexes and on the last message
		// limited to this test.
		UnityPlayer.messages.clear();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		mGame = Robolectric.setupActivity(Activity.class);
		// Three items in group "group" give the paging test room to ask for a middle range.
		mStore = new IapServiceStandIn("group", Arrays.asList("{\"id\":\"a\"}", "{\"id\":\"b\"}", "{\"id\":\"c\"}"));
	}

	/**
	 * A null service exercises the path where no binder is returned. Idling afterwards delivers
	 * whichever connection callback the bind produced.
	 */
	private void bind(IBinder service)
	{
		shadowOf(mGame.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
			new Intent("com.sec.android.iap.service.iapService").setPackage("com.sec.android.iap"), SERVICE, service);
		SamsungIAPPlugin.instance().bindIapService(mGame);
		idle();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String lastMessage()
	{
		// Fails with an IndexOutOfBoundsException when no message has been sent yet.
		return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
	}

	@Test
	public void bindConnectsToTheStoreServiceByItsPackage()
	{
		bind(mStore);
		// Exactly one message, with an empty argument, marks a successful connection.
		assertEquals(Arrays.asList("serviceConnectionFinished()"), UnityPlayer.messages);
	}

	@Test
	public void bindWithoutConnectorOrAfterDisconnectionTellsTheGame()
	{
		bind(null);
		assertEquals("serviceConnectionFinished(IAP Service not available)", lastMessage());
		bind(mStore);
		assertEquals("serviceConnectionFinished()", lastMessage());
		// Drops the service through the recorded ServiceConnection, as if the store's service had
		// died.
		shadowOf(mGame.getApplication()).getBoundServiceConnections().get(0).onServiceDisconnected(SERVICE);
		assertEquals("serviceConnectionFinished(IAP Service disconnected)", lastMessage());
	}

	@Test
	public void unbindReleasesTheConnection()
	{
		bind(mStore);
		SamsungIAPPlugin.instance().unbindIapService(mGame);
		assertTrue(shadowOf(mGame.getApplication()).getBoundServiceConnections().isEmpty());
		// After unbinding, no connection is left bound and exactly one is recorded as unbound.
		assertEquals(1, shadowOf(mGame.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void testModeReachesInitAndItemList()
	{
		bind(mStore);
		SamsungIAPPlugin.setTestMode(1);
		SamsungIAPPlugin.instance().initIapService();
		idle();
		assertEquals(1, mStore.mLastMode);
		assertEquals("initIapFinished()", lastMessage());
		SamsungIAPPlugin.setTestMode(-1);
		SamsungIAPPlugin.instance().getItemList("game", "group", 1, 15);
		idle();
		assertEquals(-1, mStore.mLastMode);
		assertEquals(-1, SamsungIAPPlugin.getTestMode());
	}

	@Test
	public void initPassesOnTheServiceError()
	{
		mStore.mInitError = "Service is busy";
		bind(mStore);
		SamsungIAPPlugin.instance().initIapService();
		idle();
		assertEquals("initIapFinished(Service is busy)", lastMessage());
	}

	@Test
	public void itemListGivesTheRequestedItemsAsJsonOrFails()
	{
		bind(mStore);
		// Items 2 to 3 of [a, b, c]: end = min(3, 3) = 3 and start = min(2 - 1, 3) = 1, so
		// subList(1, 3) gives b and c.
		SamsungIAPPlugin.instance().getItemList("game", "group", 2, 3);
		idle();
		assertEquals("getItemListFinished([{\"id\":\"b\"},{\"id\":\"c\"}])", lastMessage());
		SamsungIAPPlugin.instance().getItemList("game", "other", 1, 15);
		idle();
		assertEquals("getItemListFailed(Unknown item group: other)", lastMessage());
	}

	@Test
	public void inboxGivesThePurchasesAsJsonOrFails()
	{
		bind(mStore);
		SamsungIAPPlugin.instance().getItemsInbox("game", "group", 1, 15, "20130101", "20991231");
		idle();
		assertEquals("getItemsInboxFinished([])", lastMessage());
		// Each recorded purchase becomes one entry of the inbox list.
		mStore.recordPurchase("{\"id\":\"a\"}");
		SamsungIAPPlugin.instance().getItemsInbox("game", "group", 1, 15, "20130101", "20991231");
		idle();
		assertEquals("getItemsInboxFinished([{\"id\":\"a\"}])", lastMessage());
		SamsungIAPPlugin.instance().getItemsInbox("game", "other", 1, 15, "20130101", "20991231");
		idle();
		assertEquals("getItemsInboxFailed(Unknown item group: other)", lastMessage());
	}

	@Test
	public void storePackageIsFoundButItsSignatureIsNotTrusted()
	{
		// Nothing is installed yet, so the store's package is not found.
		assertFalse(SamsungIAPPlugin.isInstalledIapPackage(mGame));
		PackageInfo store = new PackageInfo();
		store.packageName = "com.sec.android.iap";
		// An arbitrary signature. The assertion below expects the plug-in's validity check to
		// reject it.
		store.signatures = new Signature[] { new Signature("0123456789abcdef") };
		shadowOf(mGame.getPackageManager()).installPackage(store);
		assertTrue(SamsungIAPPlugin.isInstalledIapPackage(mGame));
		assertFalse(SamsungIAPPlugin.isValidIAPPackage(mGame));
	}
}
