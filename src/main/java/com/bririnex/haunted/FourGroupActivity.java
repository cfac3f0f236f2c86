package com.bririnex.haunted;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;

/**
 * 의견 보내기 탭: FeedBack 을 담는 ActivityGroup.
 */
public class FourGroupActivity extends ActivityGroup
{
	public static FourGroupActivity group;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		group = this;
		setContentView(getLocalActivityManager()
				.startActivity("FeedBack", new Intent(this, FeedBack.class))
				.getDecorView());
	}

	/** FeedBack 이 그룹의 유일한 화면이므로 그룹을 떠난다. */
	public void back()
	{
		finish();
	}
}
