/*
 * Builds the start screen as a tab host of four tabs, each a separate activity started by intent;
 * the feedback tab is an activity group. The order of the calls fixes each tab's index.
 */
package com.bririnex.haunted;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * 시작 화면: 게임, 다른 게임, 게임 팩, 의견 보내기 네 개의 탭.
 */
public class MainActivity extends TabActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		addTab(tabHost, "game", R.string.app_name, GameSortInstall.class);
		addTab(tabHost, "othergame", R.string.othergame, OtherGame.class);
		addTab(tabHost, "pack", R.string.packtitle, PackGameList.class);
		addTab(tabHost, "feedback", R.string.settingtitle, FourGroupActivity.class);
	}

	/**
	 * The indicator shows the string resource's text, and the intent content makes the tab host
	 * start that screen as a child activity of this one.
	 */
	private void addTab(TabHost tabHost, String tag, int label, Class<?> screen)
	{
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label))
				.setContent(new Intent(this, screen)));
	}
}
