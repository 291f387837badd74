/*
 * Links the plugin to the Unity player by reflection. instance creates the single SamsungIAPPlugin
 * and looks up UnityPlayer, its currentActivity field and its static UnitySendMessage method once.
 * getActivity and UnitySendMessage use those handles, and fall back to the _activity field or to
 * logging when a lookup failed.
 */
package com.sec.android.iap;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SamsungIAPPluginBase 
{
	public static final String TAG = "Samsung";
	
	private static Class<?> _unityPlayerClass;
	private static Field _unityPlayerActivityField;
	private static Method _unitySendMessageMethod;
	
	/**
	 * Fallback returned by getActivity when the reflected field is missing or reading it throws.
	 */
	public static Activity _activity;
	
	private static SamsungIAPPlugin _instance;
	
	public SamsungIAPPluginBase()
	{
	}
	
	public static SamsungIAPPlugin instance() 
	{
		if(_instance == null) {
			try 
			{
				_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");    		
	    		_unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
	    		_unitySendMessageMethod = 
	    			_unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);	    		
			} catch(ClassNotFoundException e) 
			{
				Log.i( TAG, "could not find UnityPlayer class: " + e.getMessage() );	    		
			} catch(NoSuchFieldException e) 
			{
				Log.i( TAG, "could not find currentActivity field: " + e.getMessage() );	    		
			} catch(Exception e) 
			{
				Log.i( TAG, "unkown exception occurred locating UnityPlayer.currentActivity: " + e.getMessage() );	    		
			}
			
			// The instance is created even if every lookup failed, and later calls skip the
			// lookups, so a failed lookup is never retried.
			_instance = new SamsungIAPPlugin();
		}
		
		return _instance;
	}
	
	public static Activity getActivity() 
	{
		// if the field currentActivity exists on the UnityPlayer class use it, else fall back to _activity
		if( _unityPlayerActivityField != null ) 
		{
			try {
				// The field is static, so the class object passed as receiver is ignored; a null
				// activity is still returned rather than falling back.
				Activity activity = (Activity)_unityPlayerActivityField.get( _unityPlayerClass );
				if( activity == null )
					Log.e( TAG,	"Something has gone terribly wrong. The Unity Activity does not exist. " +
								"This could be due to a low memory situation" );
				return activity;
			} catch( Exception e ) 
			{
				Log.i( TAG, "error getting currentActivity: " + e.getMessage() );
			}
		}
		
		return _activity;
	}
	
	public void UnitySendMessage( String gameObject, String method, String data )
	{
		if( data == null )
			data = "";
		
		if( _unitySendMessageMethod != null ) 
		{
			try 
			{
				// Null receiver because the reflected method is static.
				_unitySendMessageMethod.invoke( null, gameObject, method, data );
			} catch( IllegalArgumentException e ) 
			{
				Log.i( TAG, "could not find UnitySendMessage method: " + e.getMessage() );
			} catch( IllegalAccessException e ) 
			{
				Log.i( TAG, "could not find UnitySendMessage method: " + e.getMessage() );
			} catch( InvocationTargetException e ) 
			{
				Log.i( TAG, "could not find UnitySendMessage method: " + e.getMessage() );
			}
		}
		else
		{
			Log.i( TAG, "UnitySendMessage: " + gameObject + ", " + method + ", " + data );
		}
	}
}
