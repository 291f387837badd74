// Stand-in for the Unity engine's UnityPlayer, which the plug-in finds by reflection: it holds the game's
// activity, and prints and keeps each message that the plug-in sends to the game.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer
{
	public static Activity currentActivity;
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String data)
	{
		System.out.println("UnitySendMessage: " + gameObject + "." + method + "(" + data + ")");
		messages.add(method + "(" + data + ")");
	}
}
