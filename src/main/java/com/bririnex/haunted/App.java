/*
 * Application subclass that, at process start, reads the package's own metadata into static fields
 * used as a shared log tag, version and debug switch, then copies two font files from assets into
 * the directory CacheManager2.getPath returns. The static log helpers write under sTag. The d, fd,
 * v and fv helpers print only while sDebug is true, so they stay silent until onCreate has found
 * the debuggable flag. The about builders read sPkgInfo, so they must only be called after
 * onCreate has filled that field.
 */
package com.bririnex.haunted;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *
 * 일반적 기능을 위한 패키지
 *
 */

public class App extends Application 
{
	/**
	 * Holds the app label read in onCreate; it is null until then, and stays null if the package
	 * lookup fails.
	 */
	public static String sTag;

	
	/** 
	 * 
	 * null 을 리턴하는 경우도 존재함. 이를 static 함수에서 사용하지 말 것.
	 * 이를 어기면 초기화 되기 전에 접근할 수 있음.
	 */
	public static PackageInfo sPkgInfo;

	public static boolean sDebug = false;

	public static int sVersion = 1;

	@Override
	public void onCreate()
	{
		super.onCreate();

		String pkgName = this.getPackageName();
		
		try
		{
			sPkgInfo = getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
			sTag = getString(sPkgInfo.applicationInfo.labelRes);
			sVersion = sPkgInfo.versionCode;
			// Tests the debuggable bit of the application flags, so in a release build the d, fd,
			// v and fv helpers never print.
			sDebug = ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
			d("App started");
		} catch (PackageManager.NameNotFoundException e)
		{
		}
		// These run outside the try, so the fonts are copied even when the package lookup failed.
		copyFont("NanumGothic.otf");
		copyFont("NanumGothicBold.otf");
	}

	/** CacheManager2 가 읽는 폰트를 assets 에서 그 경로로 복사한다. */
	private void copyFont(String name)
	{
		File font = new File(CacheManager2.getPath(""), name);
		// An existing file is kept as is, so the copy from assets happens only once per install of
		// the file.
		if (font.exists())
			return;
		try
		{
			InputStream in = getAssets().open(name);
			OutputStream out = new FileOutputStream(font);
			byte[] buf = new byte[8192];
			// Copies in 8192-byte chunks until read returns -1 at the end of the asset.
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
			out.close();
			in.close();
		} catch (IOException e)
		{
			e("font copy " + name + ": " + e);
		}
	}

	/**
	 * Joins each argument's string form with no separator, so e("count=", 3) logs "count=3", then
	 * prints it at the given priority under sTag.
	 */
	private static void logm(int level, Object ... args)
	{
		StringBuilder sb = new StringBuilder(100);
		for (Object a : args)
			sb.append(a);
		Log.println(level, sTag, sb.toString());
	}

	public static void e(String msg)
	{
		Log.e(sTag, msg); // 릴리즈판에서도 호출됨.
	}

	public static void e(Object ... args)
	{
		logm(Log.ERROR, args);
	}
	
	public static void w(String msg)
	{
		Log.w(sTag, msg); // 릴리즈판에서도 호출됨.
	}

	public static void w(Object ... args)
	{
		logm(Log.WARN, args);
	}
	
	public static void i(String msg)
	{
		Log.i(sTag, msg); // 릴리즈판에서도 호출됨.
	}

	public static void i(Object ... args)
	{
		logm(Log.INFO, args);
	}

	public static void d(String msg)
	{
		if (sDebug)
			Log.d(sTag, msg);
	}

	public static void d(Object ... args)
	{
		if (sDebug)
			logm(Log.DEBUG, args);
	}

	/**
	 * String.format is only evaluated while sDebug is true, so release builds skip the formatting
	 * work.
	 */
	public static void fd(String fmt, Object ... args)
	{
		if (sDebug)
			Log.d(sTag, String.format(fmt, args));
	}

	public static void v(String msg)
	{
		if (sDebug)
			Log.v(sTag, msg);
	}

	public static void v(Object ... args)
	{
		if (sDebug)
			logm(Log.VERBOSE, args);
	}

	public static void fv(String fmt, Object ... args)
	{
		if (sDebug)
			Log.v(sTag, String.format(fmt, args));
	}

	public static AlertDialog.Builder about(Context context, int okId)
	{
		String ok = context.getString(okId);
		return about(context, ok);
	}

	public static AlertDialog.Builder about(Context context, String okLabel)
	{
		// The title puts the label and versionName on two lines; the neutral button has no
		// listener, so pressing it only closes the dialog.
		return new AlertDialog.Builder(context)
			.setNeutralButton(okLabel, null)
			.setIcon(App.sPkgInfo.applicationInfo.icon)
			.setTitle(sTag + "\n" + App.sPkgInfo.versionName);
	}
}
