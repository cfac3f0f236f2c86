/*
 * Stand-in for the ad SDK's AdlibActivity: the real SDK, which fetches and shows ads, can't be
 * had here. This plain stand-in keeps the container that the app names and shows no ad in it.
 */
package com.mocoplex.adlib;

import android.app.Activity;
import android.view.View;

public class AdlibActivity extends Activity
{
	protected View adsContainer;

	public void setAdsContainer(int id)
	{
		adsContainer = findViewById(id);
	}
}
