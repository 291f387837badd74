/*
 * Opens a page with the given url when a particular app package is installed, and otherwise with
 * urlReplacement.
 */
package com.zalmenex.Disassembly3D;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class OpenFacebookPage {
	private static final String TAG = "OpenFacebookPage";
	
	public static void openFacebookPage(Context context, String url, String urlReplacement) 
	{
		Log.i(TAG, "open fb: " + url);
		Intent facebookIntent;
	    try {
	            // Used only as an installation check; it throws when the package is absent, which
	            // selects the fallback url.
	            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
	            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse( url )); 
	    } catch (Exception e) {
	            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse( urlReplacement ));
	    }
	    context.startActivity(facebookIntent);
	}
}
