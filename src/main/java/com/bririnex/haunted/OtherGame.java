/*
 * Screen that shows a paged list of other games fetched from a server, with a banner web view and
 * a back-key exit prompt. onCreate fixes the locale to Korean or English, wires the banner, the
 * footer paging arrows and the refresh button, then calls asyncThread. asyncThread shows a loading
 * dialog and runs getXMLDataList off the UI thread; that method posts the language and paging
 * values, then parses the XML reply into hm on the UI thread and installs a new list adapter. The
 * paging methods read the current and total page from hm, so a click does nothing until a reply
 * has been parsed.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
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

public class OtherGame extends AdlibActivity {

    /**
     * Set to the local class name in onCreate.
     */
    public String TAG = "";
    public HashMap<String, String> hm;
    public WebView banWebview;
    public String encoding = "UTF-8";
    /**
     * Paging values are kept as strings because they go straight into POST parameters; page and
     * ten are overwritten from each server reply.
     */
    String page;
    String ipp;
    String ten;
    String totpage;
    String startpage;
    String tag;

    ListView listView;
    Context mContext;
    View footer;
    Activity act = this;
    otherGameAdapter otherGameAdapter;
    util cmsutil = new util();
    private Dialog mMainDialog;

    String theUrl;
    String sort;
    String sortName;
    String multiLang;
    private AlertDialog adialog;
    String totrec;

    /**
     * Resets paging to page 1 with 30 items per page; onCreate and the refresh button call it
     * before a fetch, so the request never carries null paging values.
     */
    public void initPage() {
        page = "1";
        ipp = "30";
        ten = "100";
        totpage = "100";
        startpage = "1";
        totrec = "0";
    }

    /**
     * Moves one page forward, clamped to totpage[0] from the last reply; for example, page 5 of 5
     * stays 5 and the same page is fetched again. A null hm, a missing key or a non-numeric value
     * throws inside the try, and the click has no effect.
     */
    public void nextPage() {
        try {
            int pageInt = Integer.parseInt(hm.get("page[0]"));
            int totpageInt = Integer.parseInt(hm.get("totpage[0]"));
            pageInt++;
            if (pageInt > totpageInt) pageInt = totpageInt;
            page = Integer.toString(pageInt);
            otherGameAdapter.notifyDataSetChanged();
            asyncThread();
        } catch (Exception e) {
        }
    }

    /**
     * Moves one page back and never goes below 1; unlike nextPage it does not read totpage.
     */
    public void previousPage() {
        try {
            int pageInt = Integer.parseInt(hm.get("page[0]"));
            pageInt--;
            if (pageInt < 1) pageInt = 1;
            page = Integer.toString(pageInt);
            otherGameAdapter.notifyDataSetChanged();
            asyncThread();
        } catch (Exception e) {
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is installed as the process default and in the base context resources before
        // setContentView, so the inflated layout picks up strings in the matching language.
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
            // Any language other than Korean forces English strings, but multiLang keeps the
            // device's own code (for example fr), and that code is what getXMLDataList sends to
            // the server.
            @SuppressWarnings("deprecation")
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());

        }

        setContentView(R.layout.othergamelist);

        // The banner page and the tag value depend on the language; both branches set up the same
        // banner view.
        if (multiLang.equals("ko")) {
            tag = "두뇌";
            banWebview = (WebView) findViewById(R.id.bannerbrowser);
            banWebview.getSettings().setJavaScriptEnabled(true);
            banWebview.setBackgroundColor(Color.parseColor("#303030"));
            banWebview.loadUrl("http://www.appserver.example/simsimfree/simsimgenre/bannertool.html");
        } else {
            tag = "BRAIN";
            banWebview = (WebView) findViewById(R.id.bannerbrowser);
            banWebview.getSettings().setJavaScriptEnabled(true);
            banWebview.setBackgroundColor(Color.parseColor("#303030"));
            banWebview.loadUrl("http://www.appserver.example/simsimfree/simsimgenre/bannertool_en.html");
        }

        // With this client, links followed inside the banner load in the banner view itself
        // instead of leaving the app.
        banWebview.setWebViewClient(new BannerWebViewClient());

        // Every touch-down on the banner opens a redirect page through an ACTION_VIEW intent;
        // returning false still lets the WebView handle the touch itself.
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

        sortName = getIntent().getStringExtra("subject");
        // The dialog builders below also use getParent(), so this screen depends on being hosted
        // inside a parent activity.
        cmsutil.act = getParent();
        TAG = getLocalClassName();

        TextView topTitle = (TextView) findViewById(R.id.headerTitle);
        topTitle.setTypeface(CacheManager2.getBoldFont(topTitle));
        topTitle.setText(R.string.othergame);

        setAdsContainer(R.id.ads);

        // Must run before the first asyncThread so that page, ipp and ten hold values when the
        // request is built.
        initPage();
        listView = (ListView) act.findViewById(R.id.simlistview);
        footer = getLayoutInflater().inflate(R.layout.listviewfooter, null, false);
        // The footer is added before any adapter is set, which older ListView versions require; it
        // holds the more label and the paging arrows.
        listView.addFooterView(footer);

        TextView moreTxt = (TextView) footer.findViewById(R.id.moretext);
        moreTxt.setTypeface(CacheManager2.getBoldFont(moreTxt));
        moreTxt.setTextSize(15);
        moreTxt.setText(R.string.marketlist_more);

        ImageButton al = (ImageButton) footer.findViewById(R.id.aleft);
        al.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousPage();
            }
        });

        ImageButton ar = (ImageButton) footer.findViewById(R.id.aright);
        ar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage();
            }
        });

        ImageButton refresh = (ImageButton) findViewById(R.id.btn_glist03);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPage();
                asyncThread();
            }
        });

        asyncThread();
    }

    @Override
    public void onDestroy() {

        listView.setAdapter(null);

        super.onDestroy();
    }

    /**
     * Called from doInBackground: sendPost returns the reply body directly, so the network wait
     * happens on the calling thread. Only parsing and view updates are posted to the UI thread. A
     * null reply leaves the current list, hm and paging values unchanged.
     */
    public void getXMLDataList() {


        // This local shadows the theUrl field, which stays unassigned.
        String theUrl = "http://www.appserver.example/simsimfree/simsimgenre/game_mglist.php";

        ArrayList<NameValuePair> httpParams =
                new ArrayList<NameValuePair>();

        httpParams.add(new BasicNameValuePair("multiLang", multiLang));
        httpParams.add(new BasicNameValuePair("page", page));
        httpParams.add(new BasicNameValuePair("ipp", ipp));
        httpParams.add(new BasicNameValuePair("ten", ten));

        cmsHTTP cmsHttp = new cmsHTTP();
        cmsHttp.encoding = encoding;
        cmsHttp.act = act;
        // Declared final so the UI-thread Runnable below can capture it.
        final String tmpData = cmsHttp.sendPost(theUrl, httpParams);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tmpData != null) {

                    util cmsutil = new util();
                    hm = cmsutil.xml2HashMap(tmpData, encoding);

                    // Each reply gets a new adapter built from the new map, rather than an update
                    // to the old adapter.
                    otherGameAdapter = new otherGameAdapter(act, hm);
                    listView.setAdapter(otherGameAdapter);
                    // Scrolls to the first data row, past any header views.
                    listView.setSelection(listView.getHeaderViewsCount());
                    listView.setScrollbarFadingEnabled(true);

                    // A count of zero or less shows a no-results toast but still installs the
                    // (empty) adapter.
                    if (cmsutil.str2int(hm.get("count"), 0) <= 0) {
                        Toast.makeText(act.getBaseContext(), R.string.search_result, Toast.LENGTH_LONG).show();
                    }

                    // The server's page and ten values are echoed in the next request; if the
                    // reply lacks these keys, HashMap.get makes them null.
                    page = hm.get("page[0]");
                    ten = hm.get("ten");
                }
            }
        });
    }


    /**
     * Builds the loading dialog, makes its window background transparent so only the custom layout
     * shows, shows it, and stores it in adialog, which onPostExecute later dismisses; both
     * parameters are ignored.
     */
    private AlertDialog showDialog(Context context, boolean bCancelable) {
        adialog = LoadingDialog();
        adialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        adialog.show();
        return adialog;
    }

    private AlertDialog LoadingDialog() {
        View innerView = getLayoutInflater().inflate(R.layout.dialogview, null);
        TextView txtTitle = (TextView) innerView.findViewById(R.id.title);
        txtTitle.setTextSize(20);
        txtTitle.setTypeface(CacheManager2.getBoldFont(txtTitle));
        txtTitle.setText(R.string.app_name);

        TextView message = (TextView) innerView.findViewById(R.id.message);
        message.setTextSize(15);
        message.setTypeface(CacheManager2.getBoldFont(message));
        message.setText(R.string.list_call);

        AlertDialog.Builder ab = new AlertDialog.Builder(getParent());
        ab.setView(innerView);
        return ab.create();
    }

    /**
     * onPreExecute shows the loading dialog on the UI thread, doInBackground runs getXMLDataList
     * on a worker thread, and onPostExecute dismisses whichever dialog adialog holds at that
     * moment.
     */
    private void asyncThread() {

        new AsyncTask<Void, String, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                getXMLDataList();
                return null;
            }

            protected void onCancelled() {
                super.onCancelled();
                return;
            }

            protected void onPostExecute(Void result) {
                adialog.dismiss();
            }

            @Override
            protected void onPreExecute() {
                adialog = showDialog(OtherGame.this, false);
                super.onPreExecute();
            }

            @Override
            protected void onProgressUpdate(String... values) {
            }
        }.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never leaves the screen directly: it always opens the exit prompt and consumes the
        // key, while other keys go to the default handling.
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
     * Keeps followed links inside the banner view; returning true tells the WebView the load has
     * already been handled here.
     */
    class BannerWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
