package com.bririnex.haunted;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/** The app on a device with its SD card mounted, each test a fresh process. */
public class TestApp extends App
{
	@Override
	public void onCreate()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CacheManager2.corepath = "";
		super.onCreate();
	}
}
