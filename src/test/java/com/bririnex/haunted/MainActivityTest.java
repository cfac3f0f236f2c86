/*
 * Robolectric tests that launch the tabbed main activity and check what the tabs show and do. They
 * cover the two font files under the cache path, the four tabs with the game screen current, the
 * feedback mail and leaving through the activity group, the banner page and its link, the quit
 * question on back, the market question and the about dialog. Each test starts from launch() and
 * drives views with touches and dialog button presses. It then reads the intent the app started or
 * the dialog it showed.
 */
package com.bririnex.haunted;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

public class MainActivityTest extends HostTest
{
	@Test
	public void launchShowsFourTabsAndTheGameTab()
	{
		MainActivity main = launch();
		// App.sTag is static, so this reads the value the App class holds once launch() has
		// returned.
		assertEquals("Haunted", App.sTag);
		// TestApp mounts external storage and sets CacheManager2.corepath before App.onCreate
		// runs, so the fonts are looked for in the folder that getPath gives for an empty name.
		assertTrue(new File(CacheManager2.getPath(""), "NanumGothic.otf").isFile());
		assertTrue(new File(CacheManager2.getPath(""), "NanumGothicBold.otf").isFile());
		assertEquals(4, main.getTabWidget().getTabCount());
		// The cast fails with a ClassCastException if any tab other than the game screen is
		// current right after launch.
		GameSortInstall game = (GameSortInstall) main.getCurrentActivity();
		assertEquals("Start the game", ((TextView) game.findViewById(R.id.adguidetxt01)).getText().toString());
		assertEquals("Remove ads", ((TextView) game.findViewById(R.id.adguidetxt03)).getText().toString());
	}

	@Test
	public void feedbackTabMailsAndLeavesThroughTheGroup()
	{
		MainActivity main = launch();
		// Index 3 is the fourth and last tab; the same group object must also be held in the
		// static FourGroupActivity.group.
		FourGroupActivity group = tab(main, 3);
		assertSame(group, FourGroupActivity.group);
		// The feedback screen is found under the id "FeedBack" in the group's
		// LocalActivityManager, so it has to be started under exactly that id.
		FeedBack feedback = (FeedBack) group.getLocalActivityManager().getActivity("FeedBack");
		// Only a down event is sent, so the send row has to react on touch-down rather than on a
		// completed click.
		touch(feedback.findViewById(R.id.fdsendLi), MotionEvent.ACTION_DOWN, 1, 1);
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@mail.example", mail.getDataString());
		// Back on the child screen must finish the hosting group as well, not only the feedback
		// screen.
		back(feedback);
		assertTrue(group.isFinishing());
	}

	@Test
	public void bannerIsLoadedAndOpensItsLinkInTheBrowser()
	{
		GameSortInstall game = tab(launch(), 0);
		// banWebview is read as a field, so it has to stay reachable from this package.
		assertEquals("http://www.banner.example/simsimfree/simsimgenre/ogtool_en.html",
				shadowOf(game.banWebview).getLastLoadedUrl());
		touch(game.banWebview, MotionEvent.ACTION_DOWN, 1, 1);
		Intent open = nextStarted();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.banner.example/simsimfree/simsimgenre/redirect_og.php", open.getDataString());
	}

	@Test
	public void backOnTheListTabsAsksBeforeQuitting()
	{
		MainActivity main = launch();
		// Tabs 0 to 2 each ask on back; the negative button must close the question and leave the
		// screen running.
		for (int i = 0; i < 3; i++) {
			Activity screen = tab(main, i);
			back(screen);
			Dialog ask = ShadowDialog.getLatestDialog();
			assertTrue(ask.isShowing());
			press(AlertDialog.BUTTON_NEGATIVE);
			assertFalse(ask.isShowing());
			assertFalse(screen.isFinishing());
		}
		// After the loop the third tab is still current; pressing the positive button on its
		// question must kill the app's own process, which ShadowProcess records.
		back(main.getCurrentActivity());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void moreGamesAsksThenOpensTheMarket()
	{
		GameSortInstall game = tab(launch(), 0);
		touch(game.findViewById(R.id.adguideLi02), MotionEvent.ACTION_DOWN, 1, 1);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.oodong.simsimfree", nextStarted().getDataString());
	}

	@Test
	public void aboutNamesTheAppAndItsVersion()
	{
		MainActivity main = launch();
		// App.about takes the neutral button's label and gives a builder; the title joins the app
		// name and the version with a newline.
		AlertDialog about = App.about(main, "OK").create();
		about.show();
		assertEquals("Haunted\n1.0", shadowOf(about).getTitle().toString());
		assertEquals("OK", about.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
	}
}
