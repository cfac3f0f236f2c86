/*
 * Exercises the game screen the way a user reaches it: the start from the game tab, the viewer's
 * timed menu, pause and restart, the player install dialog, comments, and the on-screen stick and
 * D-pad. Viewer popups are private fields read by reflection. The main looper's clock is advanced
 * by hand, so the timed behaviour runs deterministically.
 */
package com.bririnex.haunted;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class GameScreenTest extends HostTest
{
	/** The game tab's start with no Flash player installed: its dialog, then Cancel. */
	static SWFViewer startGame()
	{
		GameSortInstall game = tab(launch(), 0);
		touch(game.findViewById(R.id.adguideLi01), MotionEvent.ACTION_DOWN, 1, 1);
		press(AlertDialog.BUTTON_NEGATIVE);
		Intent open = nextStarted();
		assertEquals(SWFViewer.class.getName(), open.getComponent().getClassName());
		// The viewer is built from the captured intent, so its extras are exactly the ones the
		// game tab sent.
		return Robolectric.buildActivity(SWFViewer.class, open).setup().get();
	}

	static PopupWindow popup(SWFViewer viewer, String name)
	{
		// Returns null while the field is unset, which menuAfter8s uses to show the menu does not
		// exist yet.
		return ReflectionHelpers.getField(viewer, name);
	}

	static PopupWindow menuAfter8s(SWFViewer viewer)
	{
		// The menu must be absent after 7 s and showing after 8 s, which pins its delay between
		// those two times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertNull(popup(viewer, "pwfunc"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		PopupWindow menu = popup(viewer, "pwfunc");
		assertTrue(menu.isShowing());
		return menu;
	}

	@Test
	public void startLoadsTheGameThenMenuPauseStopAndRestart()
	{
		SWFViewer viewer = startGame();
		// The page handed to the web view must embed the bundled asset at full size, and the title
		// must join two names with a dash.
		String page = shadowOf(viewer.swfwebView).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("src='file:///android_asset/haunted.swf'"));
		assertTrue(page.contains("width=\"100%\" height=\"100%\""));
		assertEquals("Haunted - haunted", viewer.getTitle().toString());

		// Back alone does not close the viewer.
		viewer.onBackPressed();
		assertFalse(viewer.isFinishing());

		PopupWindow menu = menuAfter8s(viewer);
		// gameClose opens the stpause popup. rsbtn resumes by hiding it, grbtn drops the menu and
		// restarts its 8 s timer, and stbtn finishes the viewer.
		menu.getContentView().findViewById(R.id.gameClose).performClick();
		PopupWindow pause = popup(viewer, "stpause");
		assertTrue(pause.isShowing());
		pause.getContentView().findViewById(R.id.rsbtn).performClick();
		assertFalse(pause.isShowing());

		menu.getContentView().findViewById(R.id.gameClose).performClick();
		popup(viewer, "stpause").getContentView().findViewById(R.id.grbtn).performClick();
		assertNull(popup(viewer, "pwfunc"));
		menuAfter8s(viewer);

		menu = popup(viewer, "pwfunc");
		menu.getContentView().findViewById(R.id.gameClose).performClick();
		popup(viewer, "stpause").getContentView().findViewById(R.id.stbtn).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void flashInstallDialogOpensTheMarketAndAnInstalledPlayerStartsAtOnce()
	{
		MainActivity main = launch();
		GameSortInstall game = tab(main, 0);
		touch(game.findViewById(R.id.adguideLi01), MotionEvent.ACTION_DOWN, 1, 1);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.adobe.flashplayer", nextStarted().getDataString());

		// Registers a package under the player's name with the shadow package manager, so the next
		// touch skips the dialog and starts the viewer at once.
		PackageInfo flash = new PackageInfo();
		flash.packageName = "com.adobe.flashplayer";
		flash.applicationInfo = new ApplicationInfo();
		flash.applicationInfo.packageName = flash.packageName;
		shadowOf(main.getPackageManager()).installPackage(flash);
		// The same latest dialog before and after the touch proves that no new dialog was shown.
		Dialog before = ShadowDialog.getLatestDialog();
		touch(game.findViewById(R.id.adguideLi01), MotionEvent.ACTION_DOWN, 1, 1);
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(SWFViewer.class.getName(), nextStarted().getComponent().getClassName());
	}

	private static SimSimComment commentScreen(Intent open)
	{
		return Robolectric.buildActivity(SimSimComment.class, open).setup().get();
	}

	private static int comments(SimSimComment screen)
	{
		return ((ListView) screen.findViewById(R.id.commentlist)).getAdapter().getCount();
	}

	@Test
	public void commentsAreListedAndWritten()
	{
		SWFViewer viewer = startGame();
		menuAfter8s(viewer).getContentView().findViewById(R.id.gameComment).performClick();
		Intent open = nextStarted();
		// The comment button passes the game's ids and its product name as extras.
		assertEquals("307", open.getStringExtra("scid"));
		assertEquals("242000", open.getStringExtra("rowid"));
		assertEquals("귀신들린 집탈출 - 하운트", open.getStringExtra("prodName"));
		SimSimComment screen = commentScreen(open);
		// On an English device the title comes from titleen, not from prodName.
		assertEquals("Haunted", ((TextView) screen.findViewById(R.id.commenttitle)).getText().toString());
		int before = comments(screen);
		EditText edit = (EditText) screen.findViewById(R.id.commentedit);

		// Text of only spaces trims to empty, so a toast appears and a freshly built screen shows
		// no new comment.
		edit.setText("  ");
		screen.findViewById(R.id.commentsend).performClick();
		assertEquals("Please write a comment first.", ShadowToast.getTextOfLatestToast());
		assertEquals(before, comments(commentScreen(open)));

		edit.setText("Scary!");
		screen.findViewById(R.id.commentsend).performClick();
		// A send reloads the list on the same screen and clears the box. A new screen lists the
		// comment first, with the local date as its second line.
		assertEquals(before + 1, comments(screen));
		assertEquals("", edit.getText().toString());
		ListView list = (ListView) commentScreen(open).findViewById(R.id.commentlist);
		assertEquals(before + 1, list.getAdapter().getCount());
		assertEquals("Scary!\n" + LocalDate.now(), list.getAdapter().getItem(0));
	}

	@Test
	public void stickSendsTheMappedKeysToTheGame()
	{
		SWFViewer viewer = startGame();
		// Maps right and up to D-pad key codes and replaces the web view with one that records
		// action:keycode for each key event it receives.
		viewer.ct_right = "KEYCODE_DPAD_RIGHT";
		viewer.ct_up = "KEYCODE_DPAD_UP";
		List<String> keys = new ArrayList<String>();
		viewer.swfwebView = new WebView(viewer)
		{
			@Override
			public boolean dispatchKeyEvent(KeyEvent ev)
			{
				return keys.add(ev.getAction() + ":" + ev.getKeyCode());
			}
		};
		menuAfter8s(viewer).getContentView().findViewById(R.id.jjToggle).performClick();
		View stick = popup(viewer, "pwJoyStick").getContentView();
		// Down at (190, 100) presses right; moving to (100, 10) releases right and presses up;
		// lifting releases up. Action 0 is a key down and 1 is a key up.
		touch(stick, MotionEvent.ACTION_DOWN, 190, 100);
		String right = ":" + KeyEvent.KEYCODE_DPAD_RIGHT, up = ":" + KeyEvent.KEYCODE_DPAD_UP;
		assertEquals(Arrays.asList("0" + right), keys);
		touch(stick, MotionEvent.ACTION_MOVE, 100, 10);
		touch(stick, MotionEvent.ACTION_UP, 100, 10);
		assertEquals(Arrays.asList("0" + right, "1" + right, "0" + up, "1" + up), keys);

		// Two fingers on the face buttons A and B; lifting the second lets go of B alone.
		keys.clear();
		View buttons = stick.findViewById(R.id.joystick);
		fingers(buttons, MotionEvent.ACTION_DOWN, 110, 20);
		// 1 << ACTION_POINTER_INDEX_SHIFT marks pointer 1, the second finger, as the one going
		// down or up.
		fingers(buttons, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 110, 20, 110, 110);
		fingers(buttons, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 110, 20, 110, 110);
		String a = ":" + KeyEvent.KEYCODE_A, b = ":" + KeyEvent.KEYCODE_B;
		// The first finger at (110, 20) presses both up and A, so the final ACTION_UP releases up
		// and then A.
		assertEquals(Arrays.asList("0" + up, "0" + a, "0" + b, "1" + b), keys);
		fingers(buttons, MotionEvent.ACTION_UP, 110, 20);
		assertEquals(Arrays.asList("0" + up, "0" + a, "0" + b, "1" + b, "1" + up, "1" + a), keys);
	}

	/** A touch event with a finger at each x, y pair. */
	private static void fingers(View v, int action, float... xy)
	{
		// n is half the coordinate count, and pointer i gets id i, so each pointer's index and id
		// match.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void dpadReportsWholeStepsWhileHeld()
	{
		Dpad2 pad = new Dpad2(RuntimeEnvironment.getApplication());
		pad.initDpadType();
		List<String> seen = new ArrayList<String>();
		// The 100 ms interval matches the idling below, so exactly one repeat fires.
		pad.setOnJoystickChangeListener(new Joystick2.OnJoystickChangeListener()
		{
			public void onValueChanged(double x, double y)
			{
				seen.add(x + "," + y);
			}

			public void onReleased()
			{
				seen.add("released");
			}
		}, 100);
		// Down gives one report at once and the move gives another. Idling 100 ms fires the repeat
		// once with the held value, and lifting stops the repeat and reports release.
		touch(pad, MotionEvent.ACTION_DOWN, 170, 80);
		touch(pad, MotionEvent.ACTION_MOVE, 20, 190);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		touch(pad, MotionEvent.ACTION_UP, 20, 190);
		assertEquals(Arrays.asList("1.0,0.0", "-1.0,1.0", "-1.0,1.0", "released"), seen);
	}
}
