/*
 * Shows a full-window web page with two tabs, news and events, for a signed-in user, with back,
 * forward, reload and close buttons above it. onCreate takes the host activity, onCreateView
 * inflates the layout and wires the buttons through initView, and onActivityCreated reads the two
 * URLs and the start tab from the activity's intent. Both URLs get the same encrypted query
 * parameter built from the stored session, then updateTab loads the chosen tab. A missing or
 * logged-out session closes the fragment instead. The tab handlers depend on urlNews and urlEvent,
 * which are only filled in onActivityCreated.
 */
package com.dravibex.gamesdk.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravibex.activities.BaseActivity;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.layout.AppWebViewClient;
import com.dravibex.library.Helper;
import com.dravibex.library.TripleDES;
import com.dravibex.online.R;

import java.net.URLEncoder;

/**
 * @Description: Sự kiện | Tin tức
 */

public class NewsEventFragment extends BaseFragment {

    /**
     * Tab keys passed to updateTab: index 0 selects the news tab and index 1 the event tab.
     */
    private final String[] TAB_TAG = new String[]{"NEWS", "EVENT"};

    /**
     * Values for ARGS_STARTUP_TAB; only STARTUP_TAB_EVENT is tested, so any other value, or none
     * at all, opens the news tab.
     */
    public static final String STARTUP_TAB_NEWS = "STARTUP_TAB_NEWS";
    public static final String STARTUP_TAB_EVENT = "STARTUP_TAB_EVENT";

    /**
     * Intent extra keys, read in onActivityCreated from the host activity's intent rather than
     * from fragment arguments.
     */
    public static final String ARGS_NEWS_URL = "ARGS_NEWS_URL";
    public static final String ARGS_EVENT_URL = "ARGS_EVENT_URL";

    public static final String INTENT_EXTRA_DATA = "extraData";
    public static final String ARGS_STARTUP_TAB = "ARGS_STARTUP_TAB";

    /**
     * Tab URLs after the session data parameter has been appended; extraData goes into the
     * encrypted payload as its last field.
     */
    private String urlNews;
    private String urlEvent;
    private String extraData;

    //control
    private WebView webView_WebViewItem;
    private TextView textView_WebView_Header;
    private ImageButton imageButton_WebView_Back;
    private ImageButton imageButton_WebView_Close;
    private ImageButton imageButton_WebView_Next;
    private ImageButton imageButton_WebView_Reload;
    private Button button_WebViewNewsEvent_News;
    private Button button_WebViewNewsEvent_Event;

    private LinearLayout linearLayout_WebView_NewsEvent_News;
    private LinearLayout linearLayout_WebView_NewsEvent_Event;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies a full-screen window size after a rotation or other configuration change,
        // matching what onActivityCreated sets at start.
        mContext.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.com_ua_webview_new_event, container, false);
        initView(mView);
        return mView;
    }

    /**
     * Looks up every control in the inflated layout and attaches click handlers; each handler is
     * attached only when its view was found, so a layout without a given button still works.
     */
    private final void initView(View mView) {
        textView_WebView_Header = (TextView) mView
                .findViewById(R.id.textView_WebView_Header);
        webView_WebViewItem = (WebView) mView
                .findViewById(R.id.webView_WebViewItem);
        imageButton_WebView_Back = (ImageButton) mView
                .findViewById(R.id.imageButton_WebView_Back);
        imageButton_WebView_Close = (ImageButton) mView
                .findViewById(R.id.imageButton_WebView_Close);
        imageButton_WebView_Next = (ImageButton) mView
                .findViewById(R.id.imageButton_WebView_Next);
        imageButton_WebView_Reload = (ImageButton) mView
                .findViewById(R.id.imageButton_WebView_Reload);

        button_WebViewNewsEvent_News = (Button) mView
                .findViewById(R.id.button_WebViewNewsEvent_News);
        button_WebViewNewsEvent_Event = (Button) mView
                .findViewById(R.id.button_WebViewNewsEvent_Event);

        linearLayout_WebView_NewsEvent_News = (LinearLayout) mView
                .findViewById(R.id.linearLayout_WebView_NewsEvent_News);
        linearLayout_WebView_NewsEvent_Event = (LinearLayout) mView
                .findViewById(R.id.linearLayout_WebView_NewsEvent_Event);

        if (imageButton_WebView_Reload != null) {
            imageButton_WebView_Reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reload, back and next act on the current page of the single WebView,
                    // whichever tab loaded it.
                    webView_WebViewItem.reload();
                }
            });
        }
        if (imageButton_WebView_Back != null) {
            imageButton_WebView_Back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView_WebViewItem.canGoBack()) {
                        webView_WebViewItem.goBack();// back page
                    }
                }
            });
        }
        if (imageButton_WebView_Next != null) {
            imageButton_WebView_Next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView_WebViewItem.canGoForward()) {
                        webView_WebViewItem.goForward();// next page
                    }
                }
            });
        }
        // Close hands "USER_CLOSE" to the host, so the host activity must be a BaseActivity or the
        // cast fails when the button is tapped.
        if (imageButton_WebView_Close != null) {
            imageButton_WebView_Close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) mContext)
                            .buttonCloseClick("USER_CLOSE");
                }
            });
        }
        // Tab buttons
        if (button_WebViewNewsEvent_News != null) {
            // The tab buttons switch both the highlight and the loaded page through updateTab.
            button_WebViewNewsEvent_News
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            updateTab(TAB_TAG[0]);
                        }
                    });
        }

        if (button_WebViewNewsEvent_Event != null) {
            button_WebViewNewsEvent_Event
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            updateTab(TAB_TAG[1]);
                        }
                    });
        }

        BaseCreateView(mView);
    }

    /**
     * Clears the selected state of both buttons and both tab strips, then selects and loads the
     * one matching tag and sets its header text; a tag other than the two in TAB_TAG leaves both
     * tabs unselected and loads nothing.
     */
    private void updateTab(String tag) {
        button_WebViewNewsEvent_Event.setSelected(false);
        button_WebViewNewsEvent_News.setSelected(false);

        linearLayout_WebView_NewsEvent_News.setSelected(false);
        linearLayout_WebView_NewsEvent_Event.setSelected(false);
        webView_WebViewItem.clearHistory();
        if (tag.equals(TAB_TAG[0])) {
            button_WebViewNewsEvent_News.setSelected(true);
            linearLayout_WebView_NewsEvent_News.setSelected(true);
            webView_WebViewItem.loadUrl(urlNews);
            textView_WebView_Header.setText(getString(R.string.widget_textview_widget_panel_news));
        } else if (tag.equals(TAB_TAG[1])) {
            linearLayout_WebView_NewsEvent_Event.setSelected(true);
            button_WebViewNewsEvent_Event.setSelected(true);
            webView_WebViewItem.loadUrl(urlEvent);
            textView_WebView_Header.setText(getString(R.string.widget_textview_widget_panel_event));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Forces the window to fill the screen, which onConfigurationChanged repeats after each
        // change.
        mContext.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Retrieve data from intent
        Intent intent = mContext.getIntent();
        // A missing extra reads as null here.
        urlNews = intent.getStringExtra(ARGS_NEWS_URL);
        urlEvent = intent.getStringExtra(ARGS_EVENT_URL);
        extraData = intent.getStringExtra(INTENT_EXTRA_DATA);
        String startupTab = intent.getStringExtra(ARGS_STARTUP_TAB);

        // Only a stored session that reports logged in gets the pages; otherwise the fragment
        // closes with the reason string below.
        UserSession userSession = DataAdapter.getUserDataFromPref();
        if (userSession != null && userSession.isLogin()) {
            String dataAppendUrl = "";
            try {

                // The plain text joins five fields with pipes; for example app id 123, user id 45,
                // name bob, token tok and no extra data give "123|45|bob|tok|null", since
                // String.format prints a null argument as "null".
                String encryptedString = TripleDES.encrypt(
                        String.format("%s|%s|%s|%s|%s",
                                // AppID | UserId | UserName | AccessToken |
                                // ExtraData
                                VTCMobileSdk.getInstance().getMobileSdkConfig()
                                        .getAppId(), userSession.getUserId(),
                                userSession.getUserName(),
                                DataAdapter.getAccessToken(), this.extraData),
                        "YOUR_TRIPLEDES_KEY");

                // URLEncoder escapes characters that are special in a query string, such as + or
                // /, so the cipher text can be carried as the value of the data parameter.
                dataAppendUrl = "data" + "="
                        + URLEncoder.encode(encryptedString);

            } catch (Exception e) {
                // On failure dataAppendUrl stays empty and that empty string is still passed to
                // appendUrl below.
                e.printStackTrace();
            }

            // Both tab URLs carry the same parameter, so switching tabs later needs no new
            // encryption.
            urlNews = Helper.appendUrl(urlNews, dataAppendUrl);
            urlEvent = Helper.appendUrl(urlEvent, dataAppendUrl);

            if (webView_WebViewItem != null) {
                if (STARTUP_TAB_EVENT.equals(startupTab)) {
                    updateTab(TAB_TAG[1]);
                } else {
                    updateTab(TAB_TAG[0]);
                }
                webView_WebViewItem.setWebViewClient(new AppWebViewClient(
                        mContext) {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // After each page finishes, back and next are enabled only when the
                        // WebView has history in that direction.
                        if (!webView_WebViewItem.canGoBack()) {
                            imageButton_WebView_Back.setEnabled(false);
                        } else {
                            imageButton_WebView_Back.setEnabled(true);
                        }
                        if (!webView_WebViewItem.canGoForward()) {
                            imageButton_WebView_Next.setEnabled(false);
                        } else {
                            imageButton_WebView_Next.setEnabled(true);
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view,
                                                            String url) {
                        // Every link is loaded in this same WebView; the returned value then comes
                        // from AppWebViewClient.
                        view.loadUrl(url);
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                });

                WebSettings webSettings = webView_WebViewItem.getSettings();
                webSettings.setJavaScriptEnabled(true);
            }
        } else {
            fragmentClose("USER_NOT_AUTHENTICATION");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the host activity; the later calls to getWindow and getIntent and the
        // BaseActivity cast all rely on it being set here.
        mContext = getActivity();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void processFinish(String commandName, Object output) {
        super.processFinish(commandName, output);
    }
}
