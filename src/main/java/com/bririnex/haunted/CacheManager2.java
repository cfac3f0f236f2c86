/*
 * Static helpers that pick one storage directory and load the two font files from it as Typeface
 * objects. getPath fills corepath on its first call and returns the cached value afterwards, so
 * the font getters and the copy done in App share one directory. Each font getter swallows any
 * load error and returns null in that case.
 */
package com.bririnex.haunted;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.Preference;
import android.view.View;

import java.io.File;

public class CacheManager2
{
	/**
	 * Empty until the first getPath call; afterwards it always ends with a slash.
	 */
	public static String corepath="";

	/**
	 * The parameter is not read; the Preference, View and Context overloads all load the same file
	 * the same way.
	 */
	public static Typeface getBoldFont(Preference pref)
	{
		Typeface tf = null;
		try{
			String fontPath = getPath("")+"NanumGothicBold.otf";
			tf = Typeface.createFromFile(fontPath);
		} catch (Exception e)
		{}
		return tf;
	}

	public static Typeface getFont(View v)
	{
		Typeface tf = null;
		try{
			String fontPath = getPath("")+"NanumGothic.otf";
			tf = Typeface.createFromFile(fontPath);
		} catch (Exception e)
		{}
		return tf;
	}

	public static Typeface getBoldFont(Context context)
	{
		Typeface tf = null;
		try{
			String fontPath = getPath("")+"NanumGothicBold.otf";
			tf = Typeface.createFromFile(fontPath);
		} catch (Exception e)
		{}
		return tf;
	}

	public static Typeface getFont(Context context)
	{
		Typeface tf = null;
		try{
			String fontPath = getPath("")+"NanumGothic.otf";
			tf = Typeface.createFromFile(fontPath);
		} catch (Exception e)
		{}
		return tf;
	}

	public static Typeface getBoldFont(View v)
	{
		Typeface tf = null;
		try{
			String fontPath = getPath("")+"NanumGothicBold.otf";
			tf = Typeface.createFromFile(fontPath);
		} catch (Exception e)
		{}
		return tf;
	}

	public static String getPath(String path)
	{
		// The empty check makes the directory choice once per process; later changes in storage
		// state are not picked up.
		if (corepath.equals(""))
		{
			// With mounted external storage the path goes under the app's folder there; otherwise
			// the fixed internal data path is used.
			boolean isSDCard= Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (isSDCard)
			{
				corepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bririnex.haunted/cache";
			}else
			{
				corepath = "/data/data/com.bririnex.haunted";
			}
			File coreFile = new File(corepath);
			if(!coreFile.isDirectory()){

				coreFile.mkdirs();
			}
			// The trailing slash lets callers append a file name directly, as the font getters do
			// with "NanumGothicBold.otf".
			corepath+="/";
		}
		return corepath;
	}
}
