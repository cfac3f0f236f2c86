/*
 * Runs a bundled SWF game inside a WebView and overlays touch controls that become key events for
 * it. onCreate fixes the locale and measures the display, then calls swfgame, which configures the
 * WebView and calls gameload. gameload loads generated HTML that embeds the asset, shows or hides
 * the ad area from the purchase query, and calls initalize, which schedules the function-key
 * popup. That popup opens the pause screen and the comment screen and, when key names are set,
 * joystick or d-pad popups. Their listeners press keys through downEvent and lift them through
 * releaseEvent, with arrKeyEvent holding the keys still down. Lifecycle callbacks pause and resume
 * the WebView through reflection and cancel the pending popup message when the user leaves.
 */
package com.bririnex.haunted;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bririnex.haunted.billing.Dungeons;
import com.mocoplex.adlib.AdlibActivity;
import com.owl.app.cms.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class SWFViewer extends AdlibActivity
{
  util cmsutil = new util();
	public WebView swfwebView;
	public String encoding = "UTF-8";
	public String TAG = "SWFViewer";
	public String m_dir = "없음";
	/**
	 * Asset path of the game; gameload assigns the same value again before building the page.
	 */
	String url = "file:///android_asset/haunted.swf";
	int mDisWidth;
	int mDisHeight;
	int adr = -1;
	/**
	 * Purchase result from Dungeons.QueryItemPurchased, refreshed in gameload and again in
	 * onResume.
	 */
	protected boolean bAdsItemPurchased = false;
	/**
	 * String form of the purchase flag, and the value gameload actually tests. It starts as
	 * "false"; gameload only ever raises it to "true", while onResume writes either value.
	 */
	String theValueAsString= "false";

	/**
	 * Page wrapper with zero margin and a black background; gameload joins htmlPre + htmlCode +
	 * htmlPost into one page.
	 */
	String htmlPre = "<!DOCTYPE html><html lang=\"en\"><head><meta charset=\"utf-8\"></head><body style='margin:0; pading:0; background-color: black;'>";             

	  String htmlCode =   "<object width = \"@SWFWIDTH@\" height = \"@SWFHEIGHT@\"> <PARAM NAME=\'SCALE\' VALUE=\'exactfit\'> <embed width=\"@SWFWIDTH@\" height=\"@SWFHEIGHT@\" src=\'@SWFVIDEO@\'   " +
        "autoplay=\'true\'   quality=\'high\' bgcolor=\'#2F383D\'   name=\'VideoPlayer\' align=\'middle\'  type=\'application/x-shockwave-flash\'   SCALE=\'exactfit\'   pluginspage=\'http://www.macromedia.com/go/getflashplayer\' />  </object>";

	String htmlPost =  "</body></html>";
	     
  String ntitle = null;
	String ntitleen = null;
	String ncontent = null;
	String ncontenten = null;
	String multiLang;
  /**
   * Key names for the four directions, compared with strings such as "KEYCODE_DPAD_UP" in the
   * control listeners. onCreate resets them to null.
   */
  String ct_up = null;
  String ct_dn = null;
  String ct_left = null;
	String ct_right = null;
	/**
	 * Button key names. Whether any of them is non-null decides the popup width and side in
	 * joyStickPop and dpadnBtnPop.
	 */
	String akey = null;
	String bkey = null;
	String xkey = null;
	String ykey = null;
	String  filename = null;
	String mWidth, mHeight, mAdSWidth, mAdSHeight,scid,rowid,market;
	int mAdWidth, mAdHeight;
	private ToggleButton gmtoggle, jjtoggle;
	/**
	 * pwJoyStick and pwDpad are the movement popups, and the toggle handlers keep at most one of
	 * them open. pwfunc is the function-key popup, built once and reused until it is nulled.
	 * stpause is the pause screen.
	 */
	private PopupWindow pwJoyStick, pwfunc, stpause, pwDpad;
	int mbtnPopWidth, mbtnPopHeight;
	String theUrl;
	Handler handler;
	/**
	 * Key codes pressed through downEvent and not yet released, in press order.
	 */
	protected  ArrayList<Integer>  arrKeyEvent;
	
	float[] mtx = new float[10];
	float[] mty = new float[10];

	float[] dtx = new float[10];
	float[] dty = new float[10];

	boolean[] touched = new boolean[10];

	
	Context mContext;
	Activity act;
	Intent actIntent;
	Activity actNext;
	
	protected boolean isChecked =  false;
	/**
	 * On state of the joystick and d-pad toggles. toggleJOY and toggleDPAD set these, and the
	 * toggle click handlers read them to flip each control.
	 */
	protected boolean bToggleJOY = false;
	protected boolean bToggleDPAD = false;
	 
	ViewGroup.LayoutParams params;
	
	static final String SWF_MIME_TYPE = "application/x-shockwave-flash";
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);      
        // Device language decides the UI locale: Korean stays Korean and every other language is
        // forced to English. This runs before setContentView, so the layout and its strings
        // resolve under the chosen locale.
        multiLang =  getResources().getConfiguration().locale.getLanguage();
        if (multiLang.equals("ko")) {
          multiLang =  getResources().getConfiguration().locale.getLanguage();
          Locale locale = new Locale(multiLang);
          Locale.setDefault(locale);
          Configuration config = new Configuration();
          config.locale = locale;
          getBaseContext().getResources().updateConfiguration(config, 
                getBaseContext().getResources().getDisplayMetrics());
        } else {
           Locale locale = new Locale("en");
           Locale.setDefault(locale);
           Configuration config = new Configuration();
           config.locale = locale;
           getBaseContext().getResources().updateConfiguration(config, 
                getBaseContext().getResources().getDisplayMetrics());           
             }
       setContentView(R.layout.swfviewer);
       
       // The list must exist before any control listener calls downEvent.
       arrKeyEvent =  new ArrayList();
            
       // All key names start as null, so functionkey keeps the toggle buttons hidden unless these
       // are assigned later.
       ct_up = null;
       ct_dn = null;
       ct_left = null;
       ct_right = null;
       akey = null;
       bkey = null;
       xkey = null;
       ykey = null;
       
       filename = null;
       
       // The raw display size feeds every popup size and offset used below.
       final Display dis = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
       mDisWidth = dis.getWidth();
       mDisHeight = dis.getHeight();
       
       // The ad area is the screen minus a sixteenth of the width, and minus a seventh of the
       // height and 7 more pixels. With integer division an 800x480 display gives 800 - 50 = 750
       // wide and 480 - 68 - 7 = 405 high.
       mAdWidth = mDisWidth - (mDisWidth / 16);
       mAdHeight = mDisHeight - (mDisHeight / 7) - 7;
       
       // Float.toString on these ints gives strings such as "800.0".
       mWidth = Float.toString(mDisWidth);
       mHeight = Float.toString(mDisHeight);
       mAdSWidth = Float.toString(mAdWidth);
       mAdSHeight = Float.toString(mAdHeight);
       swfgame();
    }
    
    
    public void swfgame() 
    {   
    	// Hardware acceleration is requested only on API 11 and up, where the window flag exists.
    	if  (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.HONEYCOMB)
    	{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }		
		 
      swfwebView = (WebView) findViewById(R.id.webview1);          
      swfwebView.setBackgroundColor(Color.parseColor("#292f35"));
      // The screen stays on while this view is visible.
      swfwebView.setKeepScreenOn(true);
      swfwebView.setSoundEffectsEnabled(false);
      swfwebView.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
      final WebSettings webSet = swfwebView.getSettings();
      // Plugins must be on for the embedded SWF to run, and file access lets the page read the
      // file URL of the asset.
      webSet.setPluginState(WebSettings.PluginState.ON);
      webSet.setJavaScriptEnabled(true);      
      webSet.setAllowFileAccess(true);
      webSet.setSupportZoom(false);
      webSet.setBuiltInZoomControls(false);
      webSet.setUseWideViewPort(true);
      webSet.setLoadWithOverviewMode(true);
      webSet.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
      webSet.setCacheMode(WebSettings.LOAD_NORMAL);
      webSet.setAppCacheMaxSize(1024 * 1024 * 8);
      webSet.setRenderPriority(WebSettings.RenderPriority.HIGH);
      webSet.setLightTouchEnabled(true);
      swfwebView.setInitialScale(1);
      swfwebView.setVerticalScrollBarEnabled(true);
      swfwebView.setHorizontalScrollBarEnabled(false);
      swfwebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
      swfwebView.setScrollbarFadingEnabled(false);
      // Only the custom-view callback is overridden. It passes the view to the two-argument super
      // method, dropping the requested orientation, and on API 14 and up it also shows a toast.
      swfwebView.setWebChromeClient(new WebChromeClient()
      {
          public void onShowCustomView(View view,  int requestedOrientation,  CustomViewCallback callback)  
          {
        	  super.onShowCustomView(view, callback);        	
        	  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        	    {
        		   Toast.makeText(SWFViewer.this, "Sorry! This is one of Flash Players bugs",      
        				   Toast.LENGTH_SHORT).show();
        	    }
          }
        });
      // gameload runs after all the settings above, because it loads the page into this configured
      // view.
      gameload();
    }
  
    public void gameload() {
      url ="file:///android_asset/haunted.swf";
        // makeTitle turns the asset URL into the window title, App.sTag followed by " - haunted".
        setTitle(makeTitle(url));
        App.d("Creating WebView for: " + url);
        // The purchase state is queried on every load. A true result sets the string flag to
        // "true", and nothing in this method sets it back.
        bAdsItemPurchased = Dungeons.QueryItemPurchased(this);
        if(bAdsItemPurchased == true) { 
          theValueAsString = new Boolean(bAdsItemPurchased).toString() ;
          
        }
		    // Both branches load the same page and differ only in the ad area. When purchased,
		    // relativeLayout1 is hidden; otherwise the ads container is set to R.id.ads and the
		    // layout is shown.
		    if(theValueAsString .equals("true")){
         swfwebView.setInitialScale(1);
         // replaceAll rewrites the template field itself, so these three lines change it only on
         // the first load.
         htmlCode =   htmlCode.replaceAll("@SWFVIDEO@", url );  
         htmlCode =   htmlCode.replaceAll("@SWFWIDTH@", "100%");  
         htmlCode =   htmlCode.replaceAll("@SWFHEIGHT@", "100%"); 
         swfwebView.loadDataWithBaseURL("null", htmlPre + htmlCode + htmlPost, "text/html", "UTF-8",null);
         findViewById(R.id.relativeLayout1).setVisibility(View.GONE);
		    } else {
		        swfwebView.setInitialScale(1);
		        htmlCode =   htmlCode.replaceAll("@SWFVIDEO@", url );  
		        htmlCode =   htmlCode.replaceAll("@SWFWIDTH@", "100%");  
		        htmlCode =   htmlCode.replaceAll("@SWFHEIGHT@", "100%"); 
		        swfwebView.loadDataWithBaseURL("null", htmlPre + htmlCode + htmlPost, "text/html", "UTF-8",null);
		        setAdsContainer(R.id.ads);
		        findViewById(R.id.relativeLayout1).setVisibility(View.VISIBLE);
	    }
        // Scheduling the function-key popup comes last, after the page load has started.
        initalize();
    }

    public void initalize() 
    {
      // The handler is created once and reused. Every message it receives, whatever its what
      // value, only calls functionkey.
      if (handler == null) handler = new Handler() 
      {
        @Override
        public void handleMessage(Message msg) 
        {
           functionkey();
        }
      };
      // Shows the function popup 8 seconds after load. This runs on every load and every resume on
      // one handler, so onUserLeaveHint removes every pending message by the same what value 0.
      handler.sendEmptyMessageDelayed(0, 8000);
    }
    
  	/**
  	 * Dismisses and drops whichever movement popup is open. Nulling both makes the next toggle
  	 * build a fresh popup, and a call with neither open does nothing.
  	 */
  	private void closeAllMovingKey() {
  		if(pwDpad !=null)
      {
  		  pwDpad.dismiss();
  		  pwDpad = null;
  		}
  		if(pwJoyStick != null)
      {
  		  pwJoyStick.dismiss();
  		  pwJoyStick = null;
  		}
  	}

  	/**
  	 * Turns the d-pad popup on or off and records the state. Both branches also dim the joystick
  	 * toggle to alpha 120. Callers switch the joystick off first, so at most one movement popup is
  	 * shown.
  	 */
  	private void toggleDPAD(boolean enabled) 
    {
       if(enabled)        {
     	  gmtoggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.gamepadon));
     	  jjtoggle.getBackground().setAlpha(120);
    	dpadnBtnPop();
       } else  {
     	  gmtoggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.gamepadoff));
     	   jjtoggle.getBackground().setAlpha(120);
     	closeAllMovingKey();
       }
    	bToggleDPAD= enabled;

   }


    /**
     * Mirror of toggleDPAD for the joystick popup, dimming the d-pad toggle instead.
     */
    private void toggleJOY(boolean enabled) 
    {
       if(enabled)        {
     	  jjtoggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.joystickon));
     	 gmtoggle.getBackground().setAlpha(120);
     	  joyStickPop();
       } else {
     	  jjtoggle.setBackgroundDrawable(getResources().getDrawable(R.drawable.joystickoff));
     	 gmtoggle.getBackground().setAlpha(120);
     	  closeAllMovingKey();
       }	
    	bToggleJOY= enabled;
    	}
	
	@SuppressWarnings("deprecation")
  private void functionkey(){
        if (pwfunc == null) {
               LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
               View alayout = inflater.inflate(R.layout.functionkey,
                         (ViewGroup) findViewById(R.id.functionlayout)); 
              
               pwfunc = new PopupWindow(alayout,
                        ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT,
                        true);
               pwfunc.setOutsideTouchable(true);
               pwfunc.setTouchable(true);
               pwfunc.setFocusable(false);
    
              // The close button opens the pause screen and pauses the WebView.
              ImageButton gclose = (ImageButton) alayout.findViewById(R.id.gameClose);
              gclose.getBackground().setAlpha(180);
              gclose.setOnClickListener(new View.OnClickListener() {						
              @Override
              public void onClick(View v) {
                stopNpause();
                pause();
              }
            });		
            			
            
            // The comment button pauses the game, then opens SimSimComment with fixed scid, rowid
            // and title extras.
            ImageButton gcomment = (ImageButton) alayout.findViewById(R.id.gameComment);
            gcomment.getBackground().setAlpha(180);
            gcomment.setOnClickListener(new View.OnClickListener() {						
            @Override
            public void onClick(View v) 
               {
              pause();
              Intent intent = new Intent(SWFViewer.this,SimSimComment.class);
                intent.putExtra("scid", "307");
                intent.putExtra("rowid", "242000");
                intent.putExtra("prodName", "귀신들린 집탈출 - 하운트");
                intent.putExtra("titleen","Haunted");
                startActivity(intent);
               }
            });	     
            
    
            // The toggle buttons are wired and shown only when at least one key name is set.
            // Otherwise gmtoggle and jjtoggle stay unassigned, and toggleDPAD and toggleJOY are
            // reached only through these handlers.
            if( ct_up != null || ct_dn != null
        	            || ct_left != null ||  ct_right != null
        	            || akey != null || bkey != null 
        	            || xkey != null ||  ykey != null){
                  
                  gmtoggle = (ToggleButton) alayout.findViewById(R.id.gmToggle);
                  gmtoggle.getBackground().setAlpha(180);                     
                  gmtoggle.setVisibility(View.VISIBLE);
                  // Each click closes both movement popups, forces the joystick off and then flips
                  // the d-pad. Two clicks in a row therefore end with nothing open.
                  gmtoggle.setOnClickListener(new View.OnClickListener() {
                	   public void onClick(View v) {
                        closeAllMovingKey();
                        toggleJOY(false);
                	      if(    bToggleDPAD ) {
                	        toggleDPAD(false);
                	      } else {
                	         toggleDPAD(true);
                	      }               
                	   }
        			 });		
                  
                  jjtoggle = (ToggleButton) alayout.findViewById(R.id.jjToggle);
                  jjtoggle.getBackground().setAlpha(180);                  
                  jjtoggle.setVisibility(View.VISIBLE);
                  // Same pattern for the joystick: the d-pad is forced off and the joystick is
                  // flipped.
                  jjtoggle.setOnClickListener(new View.OnClickListener() {
         			public void onClick(View v) {
        				closeAllMovingKey();
        				toggleDPAD(false);
        				 if( bToggleJOY ) {
        					    toggleJOY(false);
        					  }  else {
        					    toggleJOY(true);
        					  }
        		   }
        		  });		
                  }
                // The popup sits on the right edge, raised by a sixth of the height, for example
                // 80 px on a 480 px display. A BadTokenException, thrown when the window can't
                // take the popup, is printed instead of ending the activity.
                try {
                  pwfunc.showAtLocation(alayout, Gravity.RIGHT,
                             0, mDisHeight / -6);
                } catch (WindowManager.BadTokenException e) {
                     e.printStackTrace();
                  }
            }
      }
	
	
	
  /**
   * Inflates a new full-screen, focusable pause popup on every call and wires its buttons. Each
   * button dismisses the popup before it acts.
   */
  private void stopNpause() {
    LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    View splayout = inflater.inflate(R.layout.stopnpause, null, false);
    
    stpause = new PopupWindow(splayout, ViewGroup.LayoutParams.FILL_PARENT,
              ViewGroup.LayoutParams.FILL_PARENT, true);
    stpause.setTouchable(true);
    
    stpause.setOutsideTouchable(false);
    stpause.setFocusable(true);
    stpause.setAnimationStyle(-1);
    ImageButton rsbtn = (ImageButton) splayout
              .findViewById(R.id.rsbtn);
    rsbtn.getBackground().setAlpha(200);
    rsbtn.setOnClickListener(new View.OnClickListener() {
       public void onClick(View v) {
           stpause.dismiss();
           resume();
        }
    });
    
    ImageButton stbtn = (ImageButton) splayout
              .findViewById(R.id.stbtn);
    stbtn.getBackground().setAlpha(200);
    stbtn.setOnClickListener(new View.OnClickListener() {
            // Stop runs funclose, which closes every popup, pauses the WebView and cancels the
            // pending popup message, then finishes the activity.
            public void onClick(View v) {
           stpause.dismiss();
           funclose();
           finish();
          }
     });
    
    ImageButton grbtn = (ImageButton) splayout
              .findViewById(R.id.grbtn);
    grbtn.getBackground().setAlpha(200);
    grbtn.setOnClickListener(new View.OnClickListener() {
         // Restart drops pwfunc, so the function-key popup is rebuilt by the timer that restart
         // schedules through swfgame, gameload and initalize.
         public void onClick(View v) {
           stpause.dismiss();
           if(pwfunc != null){           
              pwfunc.dismiss();
              pwfunc = null;
            }
          restart();
       }
    });

   ImageButton adremove = (ImageButton) splayout
              .findViewById(R.id.adremove);
   adremove.getBackground().setAlpha(200);
   adremove.setOnClickListener(new View.OnClickListener() {
         // Ad removal does the same cleanup as stop but keeps the activity and opens the Dungeons
         // screen. On return, onResume re-queries the purchase; the ad area only changes the next
         // time gameload runs.
         public void onClick(View v) {
          stpause.dismiss();
          funclose();
          Intent intent = new Intent(SWFViewer.this, Dungeons.class);
          startActivity(intent);
       }
    });
    
    TextView sptxt = (TextView) splayout
              .findViewById(R.id.sptxt);
         sptxt.setTypeface(CacheManager2.getBoldFont(sptxt));
         sptxt.setText(R.string.game_pause);
    
    TextView sptxt2 = (TextView) splayout
              .findViewById(R.id.sptxt2);
        sptxt2.setTypeface(CacheManager2.getBoldFont(sptxt2));
        sptxt2.setText(R.string.game_restart);
    
    stpause.showAtLocation(splayout, Gravity.LEFT, 0, 0);           
   }
  
  
  
  /**
   * Presses a key in the WebView and records it, so the next releaseEvent lifts it. Every press
   * needs a later releaseEvent, or the key stays down in the page.
   */
  public void downEvent(int ev)  {
      swfwebView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, ev));
      arrKeyEvent.add(ev);
  } 
  
  /**
   * Lifts every recorded key, newest first, and removes each as it goes; walking from the end
   * keeps the remaining indices valid. With [DPAD_RIGHT, DPAD_UP] it sends UP for DPAD_UP, then
   * for DPAD_RIGHT, and leaves the list empty. An empty list sends nothing.
   */
  public void releaseEvent()  {
    try {
      int k = 0;
      int len = arrKeyEvent.size();
      
      for(int i = len - 1; i >= 0; i--) {
        k = arrKeyEvent.get(i);
        swfwebView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, k));
        arrKeyEvent.remove(i);
      }
    }catch (IndexOutOfBoundsException exception) {    
    System.out.println(exception.getMessage());
    }
  }
	    
    /**
     * Calls WebView.onPause by name through reflection.
     */
    protected void pause()  
    {
      callHiddenWebViewMethod("onPause");
    }
    
    @Override
    protected void onPause() 
    {
      // Pauses the plugin, then calls pauseTimers, which stops JavaScript timers for all WebViews
      // in the process; onResume calls resumeTimers to match.
      pause();    
      swfwebView.pauseTimers();
      // When the activity is finishing, the page is replaced with about:blank and the layout is
      // set again before super.onPause.
      if (isFinishing()) 
      {
        swfwebView.loadUrl("about:blank");
        setContentView(R.layout.swfviewer);
      }        
      super.onPause();
    }

    
    /**
     * Calls WebView.onResume by name through reflection.
     */
    protected void resume()
    {
      callHiddenWebViewMethod("onResume");
    }
    
    
    public void onResume() 
    {
      super.onResume();
      // Refreshes the purchase flag, whose string form gameload tests on a later restart. It then
      // resumes the timers paused in onPause, posts the delayed popup message again and resumes
      // the plugin.
      bAdsItemPurchased = Dungeons.QueryItemPurchased(this); 
      theValueAsString= new Boolean(bAdsItemPurchased).toString();
      Log.i("bAdsItemPurchased", theValueAsString);
      swfwebView.resumeTimers();
      initalize();
      resume();
    }

    /**
     * Reruns the whole setup: WebView settings, a page reload under the current purchase state and
     * a new timer message, then resumes the WebView.
     */
    protected void restart()
    {
      swfgame();   
      resume();
    }
 

    @Override
    protected void onRestart() 
    {
      super.onRestart();
    }      
    
    /**
     * Looks up a public no-argument WebView method by name and calls it on swfwebView. A missing
     * method or a failed call is logged and ignored. Once onDestroy has nulled the view, the
     * method does nothing.
     */
    private void callHiddenWebViewMethod(String name) 
    {
      if( swfwebView !=null )    
      {
        try 
        {
          Method method = WebView.class.getMethod(name);
          method.invoke(swfwebView);
        }         
        catch (NoSuchMethodException e) {
              Log.e("No such method: " + name, e.toString());
        } 
        catch (IllegalAccessException e) {
              Log.e("Illegal Access: " + name, e.toString());
        } 
        catch (InvocationTargetException e) {
              Log.e("Invocation Target Exception: " + name, e.toString());
        }
      }            
    }
    
    private String makeTitle(String url) 
    {
        int nPos = url.lastIndexOf('/');
        int dotPos = url.lastIndexOf('.');
        if (dotPos <= nPos) dotPos = url.length();
        return App.sTag + " - " + url.substring(nPos + 1, dotPos);         
    }
    
	  /**
	   * Dismisses each movement popup only if it is showing, but always drops pwfunc. It then
	   * pauses the WebView and cancels the pending popup message through onUserLeaveHint.
	   */
	  public void funclose() {
	      if(pwDpad != null && pwDpad.isShowing()){
	    	  pwDpad.dismiss();
	    	  pwDpad = null;
	      }
	      if(pwJoyStick != null && pwJoyStick.isShowing()){
	    	  pwJoyStick.dismiss();
	    	  pwJoyStick = null;
	      }
	      if(pwfunc != null){
	    	  pwfunc.dismiss();
	    	  pwfunc = null;
	      }
		   onUserLeaveHint();
	  }
    
	  /**
	   * Runs when the user leaves the activity and also when funclose calls it directly. Removing
	   * what 0 cancels the delayed functionkey call that initalize posted. The handler exists by
	   * then because onCreate reaches initalize.
	   */
	  public void onUserLeaveHint() {
			 callHiddenWebViewMethod("onPause");
			 handler.removeMessages(0);
		    }

		   /**
		    * Destroys the WebView and nulls it, so later callHiddenWebViewMethod calls skip it.
		    */
		   public void onDestroy() {
		    	if(swfwebView != null){
		    		swfwebView.destroy();
		    		swfwebView = null;
		    	}
		    	super.onDestroy();
		  }
		    
		  public void onStop() {
		    	super.onStop();
		  }
		    
		  public void onConfigurationChanged(Configuration newConfig) {
		    	super.onConfigurationChanged(newConfig);
		  }
        
	  /**
	   * Back is consumed without calling super, so it never closes the activity. Leaving goes
	   * through the pause screen's stop button or through Home.
	   */
	  public void onBackPressed() {
		      return;
		  }
  
    
  
  private void joyStickPop()
  {    
    LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    View joyLayout = inflater.inflate(R.layout.joystickview, null);             
    Joystick2 j = (Joystick2) joyLayout.findViewById(R.id.joystick);           
    // With any button key set, the joystick spans nearly the full width on the right: on 800x480
    // that is 800 - 20 = 780 by 240 - 32 = 208, placed 68 from the right and 160 down. Without
    // button keys it takes half the width on the left.
    if(   akey != null || bkey != null || xkey != null || ykey != null) 
    {       
        pwJoyStick = new PopupWindow(joyLayout, mDisWidth  - mDisHeight / 24
                           , mDisHeight / 2 - mDisHeight / 15, true);
        pwJoyStick.setOutsideTouchable(true);
        pwJoyStick.setTouchable(true);
        pwJoyStick.setFocusable(false);
        pwJoyStick.showAtLocation(joyLayout, Gravity.RIGHT, mDisHeight / 7, mDisHeight / 3);        
    }
    else  
    {
        pwJoyStick = new PopupWindow(joyLayout, mDisWidth / 2 
                    , mDisHeight / 2 - mDisHeight / 15, true);
        pwJoyStick.setOutsideTouchable(true);
        pwJoyStick.setTouchable(true);
        pwJoyStick.setFocusable(false);
        pwJoyStick.showAtLocation(joyLayout, Gravity.LEFT, 0, mDisHeight / 3);        
    }

    // The control view receives the WebView and this activity before initButtonType runs.
    j.eventHolder = swfwebView;
    j.eventViewer  = this;
    j.initButtonType();
         
    j.setOnJoystickChangeListener(new Joystick2.OnJoystickChangeListener() 
    {
      @Override
      public void onReleased()
      {
        // Letting go of the stick lifts every key still held.
        releaseEvent();
      }      
      
      public void onValueChanged(double xValue, double yValue) 
      {
        // Each move first lifts the keys pressed by the previous move, then presses at most one
        // horizontal and one vertical key. Only values past ±0.3 count; x above 0.3 is right and y
        // below -0.3 is up. For example, x 0.5 and y -0.6 with ct_right "KEYCODE_D" and ct_up
        // "KEYCODE_W" leave D and W held. A name not listed here gives no key.
        releaseEvent();
        int kcode = 0;
        try 
        {  
          if( xValue > 0.3 ) 
          {
            if (ct_right.equals("KEYCODE_DPAD_RIGHT")) 
            {
              kcode = KeyEvent.KEYCODE_DPAD_RIGHT;
            } 
            else if (ct_right.equals("KEYCODE_S")) 
            {
              kcode = KeyEvent.KEYCODE_S;
            } 
            else if (ct_right.equals("KEYCODE_D")) 
            {
              kcode = KeyEvent.KEYCODE_D;
            } 
            else if (ct_right.equals("KEYCODE_N")) 
            {
              kcode = KeyEvent.KEYCODE_N;
            }                                      
          } 
          else if(xValue < -0.3) {
            if (ct_left.equals("KEYCODE_DPAD_LEFT")) {
              kcode = KeyEvent.KEYCODE_DPAD_LEFT;
            }
            else if (ct_left.equals("KEYCODE_A")) {
              kcode = KeyEvent.KEYCODE_A;
            } 
            else if (ct_left.equals("KEYCODE_V")) {
              kcode = KeyEvent.KEYCODE_V;
            }                                
          } 
          if (kcode != 0) downEvent(kcode);
          // The reset keeps the horizontal code from being sent a second time by the vertical
          // check.
          kcode = 0;
          if(yValue < -0.3){  
            if (ct_up.equals("KEYCODE_DPAD_UP")) {
              kcode = KeyEvent.KEYCODE_DPAD_UP;
            } 
            else if (ct_up.equals("KEYCODE_W")) {
              kcode = KeyEvent.KEYCODE_W;
            } 
            else if (ct_up.equals("KEYCODE_G")) {
              kcode = KeyEvent.KEYCODE_G;
            } 
          } 
          else if(yValue > 0.3) 
          {
            if (ct_dn.equals("KEYCODE_DPAD_DOWN")) {
              kcode = KeyEvent.KEYCODE_DPAD_DOWN;
            } 
            else if (ct_dn.equals("KEYCODE_Z")) {
              kcode = KeyEvent.KEYCODE_Z;
            } 
            else if (ct_dn.equals("KEYCODE_X")) {
              kcode = KeyEvent.KEYCODE_X;
            }
            else if (ct_dn.equals("KEYCODE_S")) {
              kcode = KeyEvent.KEYCODE_S;
            }
            else if (ct_dn.equals("KEYCODE_B")) {
              kcode = KeyEvent.KEYCODE_B;
            }         
          }
        } catch (Exception e) {
            // An exception during matching is logged here and does not reach the control view.
            Log.e("Exception Access: ", e.toString());
        }
          
      if (kcode != 0) downEvent(kcode);
    }}, 100);       
 
  }
  
  
  /**
   * Opens the d-pad popup. Unlike the joystick listener, its listener checks each direction name
   * for null before comparing it.
   */
  private void dpadnBtnPop()
  {    
    LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    View joyLayout = inflater.inflate(R.layout.dpadview, null);             
    Dpad2 j = (Dpad2) joyLayout.findViewById(R.id.joystick);   
    
    // No button keys: half width on the left. Button keys but no direction keys: half width on the
    // right. Both kinds: nearly full width on the right, sized as in joyStickPop.
    if(   akey == null && bkey == null && xkey == null && ykey == null) 
    {       
        pwDpad = new PopupWindow(joyLayout, mDisWidth / 2 
            , mDisHeight / 2 - mDisHeight / 15, true);
        pwDpad.setOutsideTouchable(true);
        pwDpad.setTouchable(true);
        pwDpad.setFocusable(false);
        pwDpad.showAtLocation(joyLayout, Gravity.LEFT, 0, mDisHeight / 3);        
    }
    else  
    {
        if ((ct_up == null) && (ct_dn == null) && (ct_left == null) && (ct_right == null) ){
          pwDpad = new PopupWindow(joyLayout, mDisWidth / 2 
              , mDisHeight / 2 - mDisHeight / 15, true);
          pwDpad.setOutsideTouchable(true);
          pwDpad.setTouchable(true);
          pwDpad.setFocusable(false); 
          pwDpad.showAtLocation(joyLayout, Gravity.RIGHT, 0, mDisHeight / 3);   
        } else {
          pwDpad = new PopupWindow(joyLayout, mDisWidth  - mDisHeight / 24
              , mDisHeight / 2 - mDisHeight / 15, true);
          pwDpad.setOutsideTouchable(true);
          pwDpad.setTouchable(true);
          pwDpad.setFocusable(false); 
          pwDpad.showAtLocation(joyLayout, Gravity.RIGHT, mDisHeight / 7, mDisHeight / 3);   
        }   

    }

    j.eventHolder = swfwebView;
    j.eventViewer  = this;
    j.initButtonType();
    j.initDpadType();    
         
    j.setOnJoystickChangeListener(new Dpad2.OnJoystickChangeListener() 
    {
      @Override
      public void onReleased()
      {
        releaseEvent();
      }  
      
      public void onValueChanged(double xValue, double yValue) 
      {
        // Same mapping as the joystick: the previous keys are lifted, then at most one horizontal
        // and one vertical key is pressed past ±0.3, and a null direction name gives no key.
        releaseEvent();
        int kcode = 0;
        try 
        {  
          if( xValue > 0.3 ) 
          {
            if( ct_right != null) {
            if (ct_right.equals("KEYCODE_DPAD_RIGHT")) 
            {
              kcode = KeyEvent.KEYCODE_DPAD_RIGHT;
            } 
            else if (ct_right.equals("KEYCODE_S")) 
            {
              kcode = KeyEvent.KEYCODE_S;
            } 
            else if (ct_right.equals("KEYCODE_D")) 
            {
              kcode = KeyEvent.KEYCODE_D;
            } 
            else if (ct_right.equals("KEYCODE_N")) 
            {
              kcode = KeyEvent.KEYCODE_N;
            }   
            }    
          } 
          else if(xValue < -0.3) 
          {
            if( ct_left != null)
            {
            if (ct_left.equals("KEYCODE_DPAD_LEFT")) 
            {
              kcode = KeyEvent.KEYCODE_DPAD_LEFT;
            }
            else if (ct_left.equals("KEYCODE_A")) 
            {
              kcode = KeyEvent.KEYCODE_A;
            } 
            else if (ct_left.equals("KEYCODE_V")) 
            {
              kcode = KeyEvent.KEYCODE_V;
            } 
            }                               
          } 
          if (kcode != 0) downEvent(kcode);
          kcode = 0;
          
          if(yValue < -0.3){    
            if( ct_up != null) {
            
            if (ct_up.equals("KEYCODE_DPAD_UP")) 
            {
              kcode = KeyEvent.KEYCODE_DPAD_UP;
            } 
            else if (ct_up.equals("KEYCODE_W")) 
            {
              kcode = KeyEvent.KEYCODE_W;
            } 
            else if (ct_up.equals("KEYCODE_G")) 
            {
              kcode = KeyEvent.KEYCODE_G;
            } 
            }
          } 
          else if(yValue > 0.3) 
          {
            if ( ct_dn != null) {
              if (ct_dn.equals("KEYCODE_DPAD_DOWN")) 
              {
                kcode = KeyEvent.KEYCODE_DPAD_DOWN;
              } 
              else if (ct_dn.equals("KEYCODE_Z")) 
              {
                kcode = KeyEvent.KEYCODE_Z;
              } 
              else if (ct_dn.equals("KEYCODE_X")) 
              {
                kcode = KeyEvent.KEYCODE_X;
              }
              else if (ct_dn.equals("KEYCODE_S")) 
              {
                kcode = KeyEvent.KEYCODE_S;
              }
              else if (ct_dn.equals("KEYCODE_B")) 
              {
                kcode = KeyEvent.KEYCODE_B;
              }         
            }
          }
        } catch (Exception e) {
          Log.e("Exception Access: ", e.toString());
        }
          
      if (kcode != 0) downEvent(kcode);
    }}, 100);       
 
  }  

}
