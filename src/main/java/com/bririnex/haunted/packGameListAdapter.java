/*
 * Reuses otherGameAdapter's rows and market links but reads the pack keys. The language is checked
 * once, in the constructor, so a locale change needs a new adapter.
 */
package com.bririnex.haunted;

import android.app.Activity;

import java.util.HashMap;

/**
 * 게임 팩 목록: 기기 언어가 ko 이면 packtitle/content, 아니면 packtitleen/contenten.
 */
public class packGameListAdapter extends otherGameAdapter
{
	private final boolean ko;

	public packGameListAdapter(Activity act, HashMap<String, String> hm)
	{
		super(act, hm);
		ko = act.getResources().getConfiguration().locale.getLanguage().equals("ko");
	}

	@Override
	protected String title(int i)
	{
		return hm.get((ko ? "packtitle[" : "packtitleen[") + i + "]");
	}

	@Override
	protected String content(int i)
	{
		return hm.get((ko ? "content[" : "contenten[") + i + "]");
	}
}
