/*
 * Base for the Robolectric tests. Before each test the content server is started once per JVM and
 * reached through the http.proxyHost and http.proxyPort properties, and AsyncTasks run inline.
 * Helpers launch MainActivity, switch tabs, idle the main looper, inject touches and keys, press
 * dialog buttons and read started intents. The custom shadows take the place of Robolectric's own
 * tab and activity shadows.
 */
package com.bririnex.haunted;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: the app in its real tab host, with the content server's stand-in on this
 * machine behind the JVM's proxy setting. Robolectric's own tab shadows only record specs, so
 * these let the framework's tab code run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, shadows = { HostTest.TabHostShadow.class, HostTest.TabSpecShadow.class,
		HostTest.ActivityShadow.class, HostTest.ActivityGroupShadow.class, HostTest.TabActivityShadow.class,
		HostTest.SandboxShadow.class })
public abstract class HostTest
{
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {}

	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity
	{
		@Implementation
		protected Activity getParent()
		{
			Activity parent = super.getParent();
			// When the shadow has no parent, falls back to the framework's mParent field, so a
			// tab's child activity still finds the group or tab activity that started it.
			return parent != null ? parent : ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	// Registered for both subclasses so that the parent fallback also applies to ActivityGroup and
	// TabActivity.
	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ActivityShadow {}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityShadow {}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority")
	public static class SandboxShadow
	{
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent)
		{
			// Reporting every intent as a non-sandbox intent keeps activity starts on the ordinary
			// path.
			return false;
		}
	}

	/** Starts the content server's stand-in once for this JVM and points the proxy at it. */
	static void startServer() throws Exception
	{
		// The proxy port doubles as a started flag: once it is set, later tests reuse the same
		// server.
		if (System.getProperty("http.proxyPort") == null) {
			int port = ContentServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(port));
		}
	}

	/** Runs the job with the proxy pointed at another port of this machine. */
	static void throughPort(int port, Runnable job)
	{
		// Saves the shared server's port and restores it in finally, so a failing job does not
		// leave later tests pointed at its port.
		String server = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", Integer.toString(port));
		try {
			job.run();
		} finally {
			System.setProperty("http.proxyPort", server);
		}
	}

	@Before
	public void setUpHost() throws Exception
	{
		startServer();
		// AsyncTasks run on the calling thread by default, so a fetch finishes within the idle()
		// that follows a launch or a tab switch; a test may swap in its own executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static MainActivity launch()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		idle();
		return main;
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(MainActivity main, int index)
	{
		// Idling lets the tab's child activity finish starting and run its posted work before it
		// is returned as the current activity.
		main.getTabHost().setCurrentTab(index);
		idle();
		return (T) main.getCurrentActivity();
	}

	static Intent nextStarted()
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void touch(View v, int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// Builds a single-pointer event whose down time and event time are both now, and
		// dispatches it straight to the view.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Presses a button of the dialog shown last. */
	static void press(int which)
	{
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle();
	}

	static void back(Activity a)
	{
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}
}
