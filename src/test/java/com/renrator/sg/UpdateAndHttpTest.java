/*
 * Starts a loopback HttpServer on a free port before each test; it answers every path with the
 * bytes in served. Setting the update_check_url system property points the activity's startup
 * update check at this server, so each XML variant can be checked for whether the update dialog
 * appears. Tests also call getFileFromServer to write update.apk to external storage, and
 * ExecuteHttpRequest to see what its listener receives. The property's earlier value is saved
 * before each test and restored after it.
 */
package com.renrator.sg;

import static com.renrator.sg.UnityLog.idle;
import static com.renrator.sg.UnityLog.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.renrator.jy.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndHttpTest
{
	private HttpServer server;
	/**
	 * Each test sets this before any request, since the handler writes it as the whole response
	 * body.
	 */
	private byte[] served;
	private String refused;

	@Before
	public void serve() throws Exception
	{
		// Port 0 lets the system pick a free port; url() reads back the real one.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, served.length);
			try (OutputStream body = exchange.getResponseBody())
			{
				body.write(served);
			}
		});
		server.start();
		refused = System.getProperty("update_check_url");
	}

	@After
	public void stop()
	{
		server.stop(0);
		System.setProperty("update_check_url", refused);
	}

	private String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Starts the game with the update server answering {@code xml}, waits for the check, and inits the SDK. */
	private MainActivity checkAndInit(String xml) throws Exception
	{
		served = xml.getBytes("UTF-8");
		System.setProperty("update_check_url", url() + "APKCheckUpdate.xml");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The update check finishes on its own schedule, so the looper is polled for up to 15 s
		// until hasCheckFinish is set.
		idleUntil(() -> activity.hasCheckFinish);
		assertTrue(activity.hasCheckFinish);
		// The update dialog is shown during init, so InitSDK has to run before any dialog can be
		// inspected.
		activity.InitSDK();
		idle();
		return activity;
	}

	private static String example() throws Exception
	{
		// The file is read relative to the working directory. It lists package com.renrator.jy,
		// version name "1.0" and force="false"; each test changes one of these.
		return new String(Files.readAllBytes(Paths.get("stubs/APKCheckUpdate.xml")), "UTF-8");
	}

	@Test
	public void listedVersionShowsTheUpdateDialog() throws Exception
	{
		MainActivity activity = checkAndInit(example());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("New version", shadowOf(dialog).getTitle().toString());
		assertEquals("A new version of the game is ready.", shadowOf(dialog).getMessage().toString());
		assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Confirming opens the listed APK URL with ACTION_VIEW and finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://update.example/jy.apk", view.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void forcedUpdateCannotBeDismissed() throws Exception
	{
		checkAndInit(example().replace("force=\"false\"", "force=\"true\""));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Download", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// A forced update hides the negative button and cannot be cancelled, so the player cannot
		// skip it.
		assertNotEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void noDialogWithoutAnUpdate() throws Exception
	{
		// Another version name, another package, or an unreachable server (stopped below) each
		// means no dialog.
		checkAndInit(example().replace("name=\"1.0\"", "name=\"2.0\""));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		checkAndInit(example().replace("package=\"com.renrator.jy\"", "package=\"com.renrator.other\""));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.stop(0);
		checkAndInit(example());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void downloadWritesUpdateApk() throws Exception
	{
		// Each byte holds its index modulo 256, so any truncation or reordering fails the array
		// comparison.
		served = new byte[5000];
		for (int i = 0; i < served.length; i++)
		{
			served[i] = (byte) i;
		}
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		File apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
		ProgressDialog pd = new ProgressDialog(activity);
		SGSdkBaseActivity.getFileFromServer(url() + "jy.apk", pd);
		// With external storage not mounted, nothing is written.
		assertFalse(apk.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SGSdkBaseActivity.getFileFromServer(url() + "jy.apk", pd);
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		// Max and progress both reach the 5000 bytes served.
		assertEquals(5000, pd.getMax());
		assertEquals(5000, pd.getProgress());
	}

	@Test
	public void httpRequestHandsTheResponseToTheListener() throws Exception
	{
		served = "ok".getBytes("UTF-8");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AtomicReference<Object[]> finished = new AtomicReference<>();
		SGSdkBaseActivity.IHttpRequestFinishListener listener =
				(response, userData) -> finished.set(new Object[] {response, userData});

		activity.ExecuteHttpRequest(new HttpGet(url() + "ping"), SGSdkBaseActivity.SdkHttpRequestMode.http, listener, "first");
		idleUntil(() -> finished.get() != null);
		// The listener gets the response and the user data passed in with the request.
		assertEquals(200, ((HttpResponse) finished.get()[0]).getStatusLine().getStatusCode());
		assertEquals("first", finished.get()[1]);

		server.stop(0);
		finished.set(null);
		activity.ExecuteHttpRequest(new HttpGet(url() + "ping"), SGSdkBaseActivity.SdkHttpRequestMode.http, listener, "second");
		idleUntil(() -> finished.get() != null);
		// When the connection fails, the response is null, but the user data still reaches the
		// listener.
		assertNull(finished.get()[0]);
		assertEquals("second", finished.get()[1]);
	}
}
