// Stand-in for the store channel's SDK (sign-in, billing, user centre), which is not rebuilt here.
// It signs in the account it holds (none held: the login is cancelled) and answers every payment unpaid;
// only a test sets paid. The other calls write a log line.
package channel;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

public class ChannelSdk
{
	private static final String TAG = "ChannelSdk";

	public static String uid;
	public static String nickName;
	public static boolean paid = false;

	public static void init(Activity activity)
	{
		Log.i(TAG, "init " + activity.getPackageName());
	}

	public static boolean login()
	{
		Log.i(TAG, "login " + uid);
		return uid != null;
	}

	public static void logout()
	{
		Log.i(TAG, "logout " + uid);
	}

	public static boolean pay(JSONObject order)
	{
		Log.i(TAG, "pay " + order + (paid ? " paid" : " unpaid"));
		return paid;
	}

	public static void openCenter()
	{
		Log.i(TAG, "openCenter");
	}

	public static void feedBack()
	{
		Log.i(TAG, "feedBack");
	}

	public static void msg(String msg, JSONObject json)
	{
		Log.i(TAG, "msg " + msg + " " + json);
	}
}
