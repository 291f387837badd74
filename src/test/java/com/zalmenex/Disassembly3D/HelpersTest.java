package com.zalmenex.Disassembly3D;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Environment;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest
{
	@Test
	public void facebookPageOpensInTheAppWhenInstalledElseTheReplacement()
	{
		Activity game = Robolectric.setupActivity(Activity.class);
		OpenFacebookPage.openFacebookPage(game, "fb://page/1", "https://www.facebook.com/1");
		// With no com.facebook.katana package installed, the web address is the one opened.
		assertEquals("https://www.facebook.com/1", shadowOf(game).getNextStartedActivity().getDataString());
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Installing a package with that name is enough to make the helper pick the app's link.
		shadowOf(game.getPackageManager()).installPackage(facebook);
		OpenFacebookPage.openFacebookPage(game, "fb://page/1", "https://www.facebook.com/1");
		assertEquals("fb://page/1", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void imageInThePicturesFolderGoesToTheMediaScanner()
	{
		String pictures = SaveImageToPhotoAlbum.getStorageDir();
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(), pictures);
		SaveImageToPhotoAlbum.saveImage(Robolectric.setupActivity(Activity.class), pictures + "/shot.png");
		// The shadow records each path handed to the media scanner. Exactly this one path is
		// expected.
		assertEquals(Collections.singleton(pictures + "/shot.png"), ShadowMediaScannerConnection.getSavedPaths());
	}
}
