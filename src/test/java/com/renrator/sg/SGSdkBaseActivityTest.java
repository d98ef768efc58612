/*
 * Drives MainActivity under Robolectric through the base activity's public entry points: init,
 * login, logout, pay, share, splash, quit menu and messages. It checks what the game receives by
 * reading UnityLog's "Unity" log lines, and what reaches the channel by reading "ChannelSdk" log
 * lines. ChannelSdk's static fields decide the login and payment outcomes, so they are reset after
 * every test. Many calls are posted to the main looper, so tests idle or await before asserting.
 * ShadowLog.clear() between phases lets later reads see only new lines.
 */
package com.renrator.sg;

import static com.renrator.sg.UnityLog.await;
import static com.renrator.sg.UnityLog.idle;
import static com.renrator.sg.UnityLog.idleUntil;
import static com.renrator.sg.UnityLog.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.renrator.jy.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import channel.ChannelSdk;

@RunWith(RobolectricTestRunner.class)
public class SGSdkBaseActivityTest
{
	@After
	public void resetChannel()
	{
		// These statics outlive a single test in the same JVM. With uid null, ChannelSdk.login
		// returns false, so any login left unset is cancelled.
		ChannelSdk.uid = null;
		ChannelSdk.nickName = null;
		ChannelSdk.paid = false;
	}

	private static MainActivity launch()
	{
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Waits for InitFinishCallBack, so later calls take the initialised path rather than the
	 * before-init one.
	 */
	private static MainActivity inited() throws InterruptedException
	{
		MainActivity activity = launch();
		activity.InitSDK();
		await("InitFinishCallBack");
		return activity;
	}

	/**
	 * Matches by prefix, so "msg " detects any forwarded message, whatever its content.
	 */
	private static boolean channelLogged(String prefix)
	{
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ChannelSdk"))
		{
			if (item.msg.startsWith(prefix))
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void launcherStartsMainActivity()
	{
		// The launch intent comes from the manifest's launcher entry, which must name
		// MainActivity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.renrator.jy");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void initSdkAnswersAfterItsTimer() throws InterruptedException
	{
		MainActivity activity = launch();
		activity.InitSDK();
		// One idle pass is not enough: init answers only after a timer, so IsSdkInited is still
		// false here. await then sleeps and idles until the callback arrives.
		idle();
		assertFalse(activity.IsSdkInited());
		assertEquals("", await("InitFinishCallBack"));
		assertTrue(activity.IsSdkInited());
	}

	@Test
	public void loginBeforeInitInitsFirst() throws Exception
	{
		ChannelSdk.uid = "10001";
		ChannelSdk.nickName = "Ann";
		MainActivity activity = launch();
		// Login before init triggers init first, so InitFinishCallBack is logged as well as the
		// login result.
		activity.SdkLogin();
		JSONObject user = new JSONObject(await("LoginSuccessCallBack"));
		assertNotNull(received("InitFinishCallBack"));
		assertEquals("10001", user.getString("uid"));
		assertEquals("Ann", user.getString("nickName"));
		// A plain login carries no otherUser key. A user switch adds otherUser "1", as checked
		// below.
		assertFalse(user.has("otherUser"));
		assertTrue(activity.hasSuccLogin);
	}

	@Test
	public void loginFailsWithoutAccountOrBeforeInit() throws InterruptedException
	{
		// Before init the failure is logged at once, with no looper run. clear() then hides it
		// from the second check.
		launch().SdkUserRegister();
		assertEquals("", received("LoginFailCallBack"));
		ShadowLog.clear();

		MainActivity activity = inited();
		activity.SdkLoginEx(1);
		// uid is null here, so the channel login fails and its CANCEL reaches the game as
		// LoginFailCallBack.
		assertEquals("", await("LoginFailCallBack"));
		assertNull(received("LoginSuccessCallBack"));
		assertFalse(activity.hasSuccLogin);
	}

	@Test
	public void switchUserAndLoginExLogIn() throws Exception
	{
		ChannelSdk.uid = "10002";
		ChannelSdk.nickName = "Bo";
		MainActivity activity = inited();
		activity.SdkSwitchUser();
		JSONObject user = new JSONObject(await("LoginSuccessCallBack"));
		assertEquals("10002", user.getString("uid"));
		assertEquals("1", user.getString("otherUser"));

		ShadowLog.clear();
		activity.SdkLoginEx(2);
		assertFalse(new JSONObject(await("LoginSuccessCallBack")).has("otherUser"));
	}

	@Test
	public void logoutCallsBack() throws InterruptedException
	{
		MainActivity activity = launch();
		activity.SdkLogout();
		idle();
		// Logout before init produces no callback at all.
		assertNull(received("LogoutCallBack"));

		activity = inited();
		activity.SdkLogout();
		assertEquals("", await("LogoutCallBack"));
		assertTrue(channelLogged("logout"));
	}

	@Test
	public void payAnswersPaidAndUnpaid() throws Exception
	{
		launch().PayWithAmount("{\"itemID\":\"gem60\"}");
		assertEquals("", received("PayFailCallBack"));
		ShadowLog.clear();

		MainActivity activity = inited();
		// A body that is not JSON produces neither payment callback.
		activity.PayWithAmount("not json");
		idle();
		assertNull(received("PayFailCallBack"));
		assertNull(received("PaySuccessCallBack"));

		activity.PayWithAmount("{\"itemID\":\"gem60\"}");
		// paid is false after reset, so the channel declines and the game gets PayFailCallBack.
		assertEquals("", await("PayFailCallBack"));

		ChannelSdk.paid = true;
		activity.PayWithAmount("{\"itemID\":\"gem60\",\"price\":\"6\"}");
		// The success message is the order JSON echoed back, so every field sent arrives
		// unchanged.
		JSONObject order = new JSONObject(await("PaySuccessCallBack"));
		assertEquals("gem60", order.getString("itemID"));
		assertEquals("6", order.getString("price"));
	}

	@Test
	public void userCentreAndFeedbackReachTheChannelOnceInited() throws InterruptedException
	{
		MainActivity activity = launch();
		activity.SdkOpenCenter();
		activity.SdkEnterFeedback();
		idle();
		assertFalse(channelLogged("openCenter"));
		assertFalse(channelLogged("feedBack"));

		activity = inited();
		activity.SdkOpenCenter();
		activity.SdkEnterFeedback();
		idle();
		assertTrue(channelLogged("openCenter"));
		assertTrue(channelLogged("feedBack"));
	}

	@Test
	public void shareOpensTheChooser() throws InterruptedException
	{
		MainActivity activity = inited();
		activity.ThridShare("Ann", "My castle", "Level 30 reached");
		idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("My castle", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Level 30 reached"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Ann"));
	}

	@Test
	public void gettersAnswerTheChannelSettings()
	{
		MainActivity activity = launch();
		assertEquals("local", activity.GetSDKChannel());
		assertEquals("local-td-key", activity.GetTDKey());
		assertEquals("local-reyun-key", activity.GetReYunKey());
		assertEquals("local-de-key", activity.GetDEKey());
	}

	@Test
	public void splashShowsImagesThenHides() throws InterruptedException
	{
		MainActivity activity = launch();
		// This progress value is sent before the splash exists. Right after showing, the bar is
		// still invisible.
		activity.Game_SplahScreenProgress(0.5f);
		idle();
		activity.Game_ShowSplashScreen();
		idle();
		View decor = activity.getWindow().getDecorView();
		ProgressBar bar = decor.findViewWithTag("djsg_progressbar");
		assertEquals(View.INVISIBLE, bar.getVisibility());
		activity.Game_SplahScreenProgress(0.25f);
		idle();
		// A fraction of 0.25 reads back as progress 250.
		assertEquals(250, bar.getProgress());

		// hidden early: the splash waits for both images
		activity.Game_HideSplashScreen();
		idle();
		assertNull(received("SplashShowFinish"));
		assertNotNull(decor.findViewWithTag("djsg_imageview1"));
		await("SplashShowFinish");
		assertNull(decor.findViewWithTag("djsg_progressbar"));

		// not loaded when the images end: the bar shows until the game hides the splash
		ShadowLog.clear();
		activity.Game_ShowSplashScreen();
		idle();
		ProgressBar shown = decor.findViewWithTag("djsg_progressbar");
		// The bar appears only after the image sequence has run in real time, so the looper is
		// polled until it does.
		idleUntil(() -> shown.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertNull(received("SplashShowFinish"));
		activity.Game_HideSplashScreen();
		idle();
		assertNotNull(received("SplashShowFinish"));
		// Hiding after the images end removes the splash views straight away and reports
		// SplashShowFinish.
		assertNull(decor.findViewWithTag("djsg_imageview0"));
	}

	@Test
	public void backKeyOpensTheQuitMenu()
	{
		MainActivity activity = launch();
		// A back-key message opens the default quit menu, which MainActivity switches on in its
		// SdkConfig.
		activity.SdkMsgHandle("{\"msg\":\"keyPressed\",\"key\":\"back\"}");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Quit the game?", shadowOf(dialog).getMessage().toString());
		assertEquals("Quit", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Cancel only dismisses the menu; the activity keeps running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	/** MainActivity with the process exit replaced by a record of the calls. */
	public static class QuitRecordingActivity extends MainActivity
	{
		/**
		 * Records the order of the two quit steps, in place of leaving the game.
		 */
		final List<String> calls = new ArrayList<>();

		@Override
		protected void onShowExitGame()
		{
			calls.add("onShowExitGame");
		}

		@Override
		protected void NotifySelectQuitInQuitMenu()
		{
			calls.add("exit");
		}
	}

	@Test
	public void quitInTheQuitMenuRunsOnShowExitGameBeforeTheExit()
	{
		QuitRecordingActivity activity = Robolectric.buildActivity(QuitRecordingActivity.class).setup().get();
		activity.SdkMsgHandle("{\"msg\":\"keyPressed\",\"key\":\"back\"}");
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Quit must run onShowExitGame before the exit step.
		assertEquals(Arrays.asList("onShowExitGame", "exit"), activity.calls);
	}

	@Test
	public void otherSdkMessagesReachTheChannel()
	{
		MainActivity activity = launch();
		// Neither a non-JSON body nor a keyPressed message for a key other than back opens a
		// dialog or reaches the channel.
		activity.SdkMsgHandle("not json");
		activity.SdkMsgHandle("{\"msg\":\"keyPressed\",\"key\":\"home\"}");
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(channelLogged("msg "));

		activity.SdkMsgHandle("{\"msg\":\"levelUp\",\"level\":3}");
		idle();
		// Any other message goes to ChannelSdk.msg with its "msg" name and the whole JSON object.
		assertTrue(channelLogged("msg levelUp {\"msg\":\"levelUp\",\"level\":3}"));
	}
}
