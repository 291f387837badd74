/*
 * Returns the path of the public pictures directory and asks the media scanner to index an image
 * already saved at a given path.
 */
package com.zalmenex.Disassembly3D;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class SaveImageToPhotoAlbum {
	private static final String TAG = "SaveImageToPhotoAlbum";
	
	public static String getStorageDir()
	{
	    File file = Environment.getExternalStoragePublicDirectory(
	            Environment.DIRECTORY_PICTURES);
	    Log.i(TAG, "Storage dir: " + file.getAbsolutePath());
	    return file.getAbsolutePath();
	}

	public static void saveImage(Context context,String imagePath) {
	    Log.i(TAG, "Save image: " + imagePath);
	    // Only scans; the file must already exist at imagePath, and no callback or mime type is
	    // given.
	    MediaScannerConnection.scanFile(context,
	            new String[] { imagePath }, null,
	            null);
	}
}
