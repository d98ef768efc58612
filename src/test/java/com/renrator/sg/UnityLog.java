package com.renrator.sg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

/** Reads what the Unity stand-in logged (the messages the game receives), running the main looper meanwhile. */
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

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until {@code done}, for 15 s at most. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException
	{
		idle();
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(100);
			idle();
		}
	}

	/** Runs the main looper until the game receives {@code method}; answers its message. */
	static String await(String method) throws InterruptedException
	{
		idleUntil(() -> received(method) != null);
		String message = received(method);
		if (message == null)
		{
			throw new AssertionError("the game never received " + method);
		}
		return message;
	}
}
