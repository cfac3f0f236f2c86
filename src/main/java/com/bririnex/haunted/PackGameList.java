/*
 * Screen that lists game packs fetched once from a server, with the same locale forcing, banner
 * web view and back-key exit prompt as OtherGame. Unlike that paged list, getXMLDataList is called
 * directly from onCreate, so the POST, the XML parsing and the adapter setup all run on the UI
 * thread before onCreate returns. There is no paging or refresh here, and the request carries only
 * the language code.
 */
package com.bririnex.haunted;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mocoplex.adlib.AdlibActivity;
import com.owl.app.cms.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PackGameList extends AdlibActivity {

    Activity actNext;
    public String TAG = "";
    public HashMap<String, String> hm;
    public WebView banWebview;
    public String encoding = "UTF-8";
    String packtitle;
    String packtitleen;
    String content;
    String contenten;
    String simimg;
    String market;
    String version;
    ListView listView;
    Context mContext;
    Activity act = this;
    util cmsutil = new util();
    private Dialog mMainDialog;
    String multiLang;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only Korean is kept; any other language forces English strings while multiLang keeps the
        // device code, and that code is the value sent to the server.
        multiLang = getResources().getConfiguration().locale.getLanguage();

        if (multiLang.equals("ko")) {
            multiLang = getResources().getConfiguration().locale.getLanguage();

            @SuppressWarnings("deprecation")
            Locale locale = new Locale(multiLang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            @SuppressWarnings("deprecation")
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());

        }

        setContentView(R.layout.packgamelist);

        // createDialog also builds with getParent(), so this screen depends on being hosted inside
        // a parent activity.
        cmsutil.act = getParent();
        TAG = getLocalClassName();

        setAdsContainer(R.id.ads);


        TextView topTitle = (TextView) findViewById(R.id.dheaderTitle);
        topTitle.setTypeface(CacheManager2.getBoldFont(topTitle));
        topTitle.setText(R.string.packtitle);

        if (multiLang.equals("ko")) {
            banWebview = (WebView) findViewById(R.id.bannerbrowser);
            banWebview.getSettings().setJavaScriptEnabled(true);
            banWebview.setBackgroundColor(Color.parseColor("#303030"));
            banWebview.loadUrl("http://www.appserver.example/simsimfree/simsimgenre/bannertool.html");
        } else {
            banWebview = (WebView) findViewById(R.id.bannerbrowser);
            banWebview.getSettings().setJavaScriptEnabled(true);
            banWebview.setBackgroundColor(Color.parseColor("#303030"));
            banWebview.loadUrl("http://www.appserver.example/simsimfree/simsimgenre/bannertool_en.html");
        }

        // With this client, links followed inside the banner load in the banner view instead of
        // leaving the app.
        banWebview.setWebViewClient(new BannerWebViewClient());

        // Any touch-down on the banner opens a redirect page through an ACTION_VIEW intent;
        // returning false still lets the WebView process the touch.
        banWebview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Uri uri = Uri.parse("http://www.appserver.example/simsimfree/simsimgenre/redirect_an.php");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                return false;
            }
        });


        // Runs the request and fills the list on the UI thread; the screen shows no list until
        // sendPost returns.
        getXMLDataList();
    }


    @Override
    public void onDestroy() {
        // listView is assigned only after a non-null reply, so it can still be null here; the try
        // absorbs that case.
        try {
            listView.setAdapter(null);
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts only multiLang, then parses the reply into hm and attaches a new adapter; a null reply
     * leaves hm null and listView unassigned.
     */
    public void getXMLDataList() {

        String theUrl = "http://www.appserver.example/simsimfree/simsimgenre/gamepack_list.php";

        ArrayList<NameValuePair> httpParams =
                new ArrayList<NameValuePair>();

        httpParams.add(new BasicNameValuePair("multiLang", multiLang));

        cmsHTTP cmsHttp = new cmsHTTP();
        cmsHttp.encoding = encoding;
        cmsHttp.act = act;
        String tmpData = cmsHttp.sendPost(theUrl, httpParams);

        if (tmpData != null) {

            // Writes the whole raw reply to the log under the class-name tag.
            Log.i(TAG, tmpData);

            util cmsutil = new util();
            hm = cmsutil.xml2HashMap(tmpData, encoding);

            // The list view is looked up here rather than in onCreate, which is why onDestroy has
            // to guard against it being null.
            listView = (ListView) act.findViewById(R.id.simlistview);
            listView.setAdapter(new packGameListAdapter(act, hm));

            // A count of zero or less shows a no-results toast after the empty adapter is
            // attached.
            if (cmsutil.str2int(hm.get("count"), 0) <= 0) {
                Toast.makeText(act.getBaseContext(), R.string.search_result, Toast.LENGTH_LONG).show();
            }


        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens the exit prompt and consumes the key; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mMainDialog = createDialog();
            mMainDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mMainDialog.show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Yes sends the task to the background and then kills the process; No closes the prompt
     * through setDismiss.
     */
    private AlertDialog createDialog() {
        View innerView = getLayoutInflater().inflate(R.layout.dialogview, null);
        TextView txtTitle = (TextView) innerView.findViewById(R.id.title);
        txtTitle.setTextSize(20);
        txtTitle.setTypeface(CacheManager2.getBoldFont(txtTitle));
        txtTitle.setText(R.string.app_name);

        TextView message = (TextView) innerView.findViewById(R.id.message);
        message.setTextSize(15);
        message.setTypeface(CacheManager2.getBoldFont(message));
        message.setText(R.string.game_finish);

        AlertDialog.Builder ab = new AlertDialog.Builder(getParent());
        ab.setView(innerView);
        ab.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        ab.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                setDismiss(mMainDialog);
            }
        });
        return ab.create();
    }

    /**
     * The check makes the call harmless for a null dialog or one that is already hidden.
     */
    private void setDismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Keeps followed links inside the banner view; returning true marks the load as handled here.
     */
    class BannerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
