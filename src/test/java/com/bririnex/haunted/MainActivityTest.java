package com.bririnex.haunted;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;

public class MainActivityTest extends HostTest
{
	@Test
	public void launchShowsFourTabsAndTheGameTab()
	{
		MainActivity main = launch();
		assertEquals("Haunted", App.sTag);
		assertTrue(new File(CacheManager2.getPath(""), "NanumGothic.otf").isFile());
		assertTrue(new File(CacheManager2.getPath(""), "NanumGothicBold.otf").isFile());
		assertEquals(4, main.getTabWidget().getTabCount());
		GameSortInstall game = (GameSortInstall) main.getCurrentActivity();
		assertEquals("Start the game", ((TextView) game.findViewById(R.id.adguidetxt01)).getText().toString());
		assertEquals("Remove ads", ((TextView) game.findViewById(R.id.adguidetxt03)).getText().toString());
	}

	@Test
	public void feedbackTabMailsAndLeavesThroughTheGroup()
	{
		MainActivity main = launch();
		FourGroupActivity group = tab(main, 3);
		assertSame(group, FourGroupActivity.group);
		FeedBack feedback = (FeedBack) group.getLocalActivityManager().getActivity("FeedBack");
		touch(feedback.findViewById(R.id.fdsendLi), MotionEvent.ACTION_DOWN, 1, 1);
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@mail.example", mail.getDataString());
		back(feedback);
		assertTrue(group.isFinishing());
	}
}
