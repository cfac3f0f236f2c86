/*
 * Ad-supported activity that forces its resources to Korean or English, shows a remote banner in a
 * WebView, fetches one game's description from a server, and offers touch areas to start the game,
 * open a store page or open the Dungeons screen. Starting the game first checks whether the player
 * package named in flashCheck is installed: if it is, SWFViewer opens at once; if not, a dialog
 * offers to install it and still opens the viewer on cancel. The back key always shows an exit
 * dialog. Dialogs use getParent() as their context, which is non-null only when this activity is
 * embedded in a parent activity.
 */
package com.bririnex.haunted;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririnex.haunted.billing.Dungeons;
import com.mocoplex.adlib.AdlibActivity;
import com.owl.app.cms.util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GameSortInstall extends AdlibActivity
{
	Activity act;
	public WebView banWebview;
	/**
	 * Replaced by getXMLDataList with the parsed server reply; the count key decides whether the
	 * screen stays, and printInfo reads contentko[0] or contenten[0].
	 */
	public HashMap<String, String> hm = new HashMap<String, String>();
	HashMap<String, String> hmCart = new HashMap<String, String>();
	Context mContext;
	util cmsutil = new util();
	public String TAG = "";
	public String encoding = "UTF-8";
	Date adate = null;
	Date threeago = null;
	String titleen,sorten,contenten,contentko,sort,view,rowid,wdate,prodName,theUrl,fileName,fename,feName,igName,scid,version,multiLang;
	private Dialog mMainDialog;
	private Dialog mFlashDialog;
	private Dialog marketDialog;
	boolean flashInstalled = false;

	final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Any language other than Korean is treated as English, and the locale is applied to the
		// base context before setContentView so the layout's strings resolve in that language.
		multiLang = getResources().getConfiguration().locale.getLanguage();
		if(multiLang.equals("ko")) {
			Locale locale = new Locale(multiLang); 
			Locale.setDefault(locale);
			Configuration config = new Configuration(); 
			config.locale = locale; 
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}else {
			Locale locale = new Locale("en");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
		setContentView(R.layout.gamesortinstall);

		act = this;
		cmsutil.act = this;
		TAG = getLocalClassName();

		// Passes the ads container id to the ad base class; the id belongs to the layout set just
		// above, so this call must follow setContentView.
		setAdsContainer(R.id.ads);

		if(multiLang.equals("ko")) {
			// 배너 데이터 URL과 연동
			banWebview = (WebView) findViewById(R.id.bannerbrowser);
			banWebview.getSettings().setJavaScriptEnabled(true);
			banWebview.setBackgroundColor(Color.parseColor("#303030"));
			banWebview.loadUrl("http://www.banner.example/simsimfree/simsimgenre/ogtool.html");
		}else {
			// 배너 데이터 URL과 연동 en
			banWebview = (WebView) findViewById(R.id.bannerbrowser);
			banWebview.getSettings().setJavaScriptEnabled(true);
			banWebview.setBackgroundColor(Color.parseColor("#303030"));
			banWebview.loadUrl("http://www.banner.example/simsimfree/simsimgenre/ogtool_en.html");
		}
		banWebview.setWebViewClient(new BannerWebViewClient());

		// 배너 터치 시 동작
		banWebview.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the banner opens the redirect page with ACTION_VIEW; returning
				// false leaves the event to the WebView too.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					Uri uri = Uri.parse("http://www.banner.example/simsimfree/simsimgenre/redirect_og.php");
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(i);
				}
				return false;
			}
		});

		btnTurnOn();

		// 텍스트 세팅
		TextView guide01 = (TextView) findViewById(R.id.adguidetxt01);
		guide01.setTypeface(CacheManager2.getBoldFont(guide01));
		guide01.setText(R.string.ssgstart);

		TextView guide02 = (TextView) findViewById(R.id.adguidetxt02);
		guide02.setTypeface(CacheManager2.getBoldFont(guide02));
		guide02.setText(R.string.ssgstart02);

		TextView guide03 = (TextView) findViewById(R.id.adguidetxt03);
		guide03.setTypeface(CacheManager2.getBoldFont(guide03));
		guide03.setText(R.string.ssadremove);

		// 마켓 이동 다이얼로그 표시
		LinearLayout lot1 = (LinearLayout) findViewById(R.id.adguideLi02);
		lot1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// A fresh dialog is built on each ACTION_DOWN and kept in marketDialog so its No
				// button can dismiss it; returning true consumes the whole gesture.
				if(event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					marketDialog = marketDialog();
					marketDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					marketDialog.show();
				}
				return true;
			}
		});

		// Dungeons 화면 열기
		LinearLayout lot2 = (LinearLayout) findViewById(R.id.adguideLi03);
		lot2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					// The touched view's context is this activity, so Dungeons is started from
					// here.
					Intent intent = new Intent(v.getContext(), Dungeons.class);
					startActivity(intent);
				}
				return true;
			}
		});

		getXMLDataList();
	}

	/**
	 * 마켓 이동 여부를 묻는 AlertDialog
	 */
	private AlertDialog marketDialog() {    
		View innerView = getLayoutInflater().inflate(R.layout.commentview, null); 

		TextView txtTitle = (TextView) innerView.findViewById(R.id.title); 
		txtTitle.setTextSize(18);
		txtTitle.setTypeface(CacheManager2.getBoldFont(txtTitle));
		txtTitle.setText(R.string.contview); 

		TextView message = (TextView) innerView.findViewById(R.id.message); 
		message.setTextSize(14);
		message.setTypeface(CacheManager2.getBoldFont(message));
		message.setText(R.string.marketmore); 

		// Uses the parent activity as the dialog's context, as the other dialog builders in this
		// class do.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent()); 
		builder.setView(innerView); 
		builder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener()
		{ 
			public void onClick(DialogInterface dialog, int id) 
			{
				// Opens the store's detail page through a market URI; startActivity throws if no
				// app handles that scheme.
				Intent simsimfree = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=com.oodong.simsimfree"));
				startActivity(simsimfree);
			} 
		});  
		builder.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() 
		{ 
			public void onClick(DialogInterface dialog, int id)
			{
				// Reads the field, which the touch handler sets to this same dialog before showing
				// it; setDismiss ignores a null or hidden dialog.
				setDismiss(marketDialog); 
			}  
		});   
		return builder.create();   
	}    

	@Override  
	public void onDestroy() 
	{
		super.onDestroy();     
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * xml parsing을 해서 hashmap을 생성해준다.
	 */
	public void getXMLDataList() {
		String theUrl = "http://www.banner.example/simsimfree/simsimgenre/game_onegame.php";
		ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();
		// The rowid is fixed, so this screen always asks for the same entry; mlang sends the
		// language code read in onCreate.
		httpParams.add(new BasicNameValuePair("rowid","142000"));
		httpParams.add(new BasicNameValuePair("mlang",multiLang));
		cmsHTTP cmsHttp = new cmsHTTP();
		cmsHttp.act = act;
		// sendPost hands back the reply as its return value, so the description is filled in
		// during onCreate; a null reply leaves hm unchanged and the text unset.
		String tmpData = cmsHttp.sendPost(theUrl,httpParams);
		if (tmpData != null) {
			util cmsutil = new util();
			hm = cmsutil.xml2HashMap(tmpData,cmsHttp.encoding);
			int cntGame = cmsutil.str2int(hm.get("count"), 0);
			// A count of zero or less shows a toast and calls onBackPressed; printInfo still runs
			// right after, because nothing returns from this branch.
			if(cntGame <= 0){
				Toast.makeText(act.getBaseContext(),R.string.game_result,Toast.LENGTH_LONG).show();
				act.onBackPressed();
			}
			// XML Data를 수신해와서 채워넣기
			printInfo();
		}
	}

	/**
	 * 수신한 XML Data를 채워넣는다.
	 */
	public void printInfo() {
		// 컨텐츠 영역
		if(multiLang.equals("ko")) {
			TextView conko = (TextView) findViewById(R.id.contxt01);
			conko.setTypeface(CacheManager2.getBoldFont(conko));
			// hm.get returns null when the key is absent, and setText treats null as empty text.
			conko.setText(hm.get("contentko[0]"));
		}else {
			TextView conko = (TextView) findViewById(R.id.contxt01);
			conko.setTypeface(CacheManager2.getBoldFont(conko));
			conko.setText(hm.get("contenten[0]"));
		}
	}

	/**
	 * Flash Check 후 OPEN or INSTALL 다이얼로그 생성처리 
	 */
	public void btnTurnOn() 
	{ 
		// 게임 시작 하기
		LinearLayout lot2 = (LinearLayout) findViewById(R.id.adguideLi01);
		lot2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false after ACTION_DOWN means the rest of the gesture is not delivered
				// here, so flashCheck runs once per touch.
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					// 플래쉬 설치를 묻는 다이얼로그 처리부분 호출
					flashCheck();
				}
				return false;
			}
		});
	}

	/**
	 * SWFViewer를 CALL하는 function
	 */
	public void callOpener() {
		try {
			Intent i = new Intent(this, SWFViewer.class);
			startActivity(i);
		} catch (Exception e) {
			Log.e("Error reading file", e.toString());
		}       
	}

	/** 플래쉬 설치여부 Flag 확인 함수 */
	private void flashCheck()
	{
		try {
			// getApplicationInfo throws NameNotFoundException when the package is absent, so the
			// catch block is the not-installed branch; the null check passes whenever the call
			// returns.
			ApplicationInfo flashInfo = getPackageManager().getApplicationInfo("com.adobe.flashplayer", 0);
			if(flashInfo!=null) {
				//플래시 동작 컨트롤.
				flashInstalled = true;
				callOpener();
			}
		} catch(PackageManager.NameNotFoundException e) {
			flashInstalled = false;
			mFlashDialog = flashInstallDialog();
			mFlashDialog.show();
		}
	}

	/**
	 * 플래쉬 설치여부 다이얼로그
	 */
	private AlertDialog flashInstallDialog() {    
		View innerView = getLayoutInflater().inflate(R.layout.dialogview, null); 

		TextView txtTitle = (TextView) innerView.findViewById(R.id.title); 
		txtTitle.setTextSize(20);
		txtTitle.setTypeface(CacheManager2.getBoldFont(txtTitle));
		txtTitle.setText(R.string.app_name); 

		TextView message = (TextView) innerView.findViewById(R.id.message); 
		message.setTextSize(15);
		message.setTypeface(CacheManager2.getBoldFont(message));
		message.setText(R.string.install_flash); 

		// Same parent-context rule as the market dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent()); 
		builder.setView(innerView); 
		builder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener()
		{ 
			public void onClick(DialogInterface dialog, int id) 
			{
				// Opens the store page of the player package checked in flashCheck.
				Intent intent = new Intent(Intent.ACTION_VIEW, 
						Uri.parse("market://details?id=com.adobe.flashplayer"));
				startActivity(intent);
			} 
		});  
		builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() 
		{ 
			public void onClick(DialogInterface dialog, int id)
			{
				// Cancel closes the prompt and opens the viewer anyway, so the game can start
				// without the player installed.
				setDismiss(mFlashDialog); 
				callOpener();
			}  
		});   
		return builder.create();    
	} 

	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{ 
		// disposing the keyEvent when the keyCode equals KEYCODE_BACK
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{ 
			// A new exit dialog is built on every back press and stored in mMainDialog so its No
			// button can close it; returning true stops the default back handling.
			mMainDialog = createDialog(); 
			mMainDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mMainDialog.show(); 
			return true; 
		} 

		return super.onKeyDown(keyCode, event); 
	}

	private AlertDialog createDialog() 
	{    
		View innerView = getLayoutInflater().inflate(R.layout.dialogview, null); 

		TextView txtTitle = (TextView) innerView.findViewById(R.id.title); 
		txtTitle.setTextSize(20);
		txtTitle.setTypeface(CacheManager2.getBoldFont(txtTitle));
		txtTitle.setText(R.string.app_name); 

		TextView message = (TextView) innerView.findViewById(R.id.message); 
		message.setTextSize(15);
		message.setTypeface(CacheManager2.getBoldFont(message));
		message.setText(R.string.game_finish); 

		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent()); 
		builder.setView(innerView); 
		builder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener()

		{ 
			public void onClick(DialogInterface dialog, int id) 
			{
				// Sends the task to the background first, then ends this process with its own pid.
				moveTaskToBack(true);
				android.os.Process.killProcess(android.os.Process.myPid());
			} 
		});  
		builder.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() 
		{ 
			public void onClick(DialogInterface dialog, int id)
			{
				setDismiss(mMainDialog); 
			}  

		});   
		return builder.create();    
	} 

	/*************************************************************************************************************** 
	 * Utility functions 
	 ***************************************************************************************************************/
	private void setDismiss(Dialog dialog) 
	{ 
		// Null and already-hidden dialogs are skipped, so passing a field that has not been set
		// yet does nothing.
		if (dialog != null && dialog.isShowing()) dialog.dismiss(); 
	}

	/***
	 * WebView를 Default Browser로 Load하지 않기 위해 설정한다.
	 * Event Banner Link 화면
	 */
	class BannerWebViewClient extends WebViewClient 
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Every URL, including links clicked inside the banner, loads in this same view;
			// returning true tells the WebView the load has been handled here.
			view.loadUrl(url);
			return true;
		}
	}
}
