package com.renrator.sg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

/** Reads what the Unity stand-in logged: the messages the game receives. */
final class UnityLog
{
	/** The message of the game's last call to {@code method}, or null if none came. */
	static String received(String method)
	{
		String message = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
		{
			if (item.msg.startsWith("Game." + method + " "))
			{
				message = item.msg.substring(method.length() + 6);
			}
		}
		return message;
	}

	/** Runs the main looper until the game receives {@code method}, for 15 s at most. */
	static String await(String method) throws InterruptedException
	{
		for (int i = 0; i < 150; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			String message = received(method);
			if (message != null)
			{
				return message;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the game never received " + method);
	}
}
