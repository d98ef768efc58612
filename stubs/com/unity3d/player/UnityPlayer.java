// Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here.
// UnitySendMessage writes what the game would receive to the Android log, tag "Unity",
// one line each: "<gameObject>.<methodName> <message>".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		Log.i("Unity", gameObject + "." + methodName + " " + message);
	}
}
