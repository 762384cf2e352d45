/*
 * Shows one web page in a full-window WebView, with a header text and back, forward, reload and
 * close buttons, for a logged-in user only. onCreate takes the host activity, onCreateView
 * inflates the layout and wires the buttons, and onActivityCreated checks the stored session.
 * Without a logged-in session it shows a notice dialog and closes the fragment when that dialog is
 * dismissed. Otherwise it reads the URL, header and extra data from the activity's intent and,
 * when an inner command is present, appends an encrypted data parameter before loading the page.
 */
package com.dravibex.gamesdk.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravibex.activities.BaseActivity;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.layout.AppWebViewClient;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Helper;
import com.dravibex.library.TripleDES;
import com.dravibex.online.R;

import java.net.URLEncoder;

public class OpenWebViewFragment extends BaseFragment {

    /**
     * Keys for extras read from the host activity's intent in onActivityCreated.
     */
    public static final String INTENT_EXTRA_DATA = "INTENT_EXTRA_DATA";
    public static final String INTENT_WEB_VIEW_URL = "INTENT_WEB_VIEW_URL";
    public static final String INTENT_HEADER_TEXT = "INTENT_HEADER_TEXT";
    public static final String INTENT_COMMAND_INNER = "INTENT_COMMAND_INNER";
    public static final String INTENT_GA_SCREEN_NAME = "INTENT_GA_SCREEN_NAME";

    /**
     * URL to show, possibly extended with the data parameter; headerText fills the header view and
     * intentExtraData is the last field of the encrypted payload.
     */
    private String urlWebViewItem;
    private String headerText;
    private String intentExtraData;

    //control
    private WebView webView_WebViewItem;
    private FrameLayout frameLayout_WebViewWrapper;
    private TextView textView_WebView_Header;
    private ImageButton imageButton_WebView_Back;
    private ImageButton imageButton_WebView_Close;
    private ImageButton imageButton_WebView_Next;
    private ImageButton imageButton_WebView_Reload;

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
        // Keeps the window full screen after a configuration change, as onActivityCreated does at
        // start.
        mContext.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        UserSession userSession = DataAdapter.getUserDataFromPref();

        // Closing waits for the notice dialog to be dismissed, so the reason string reaches
        // fragmentClose only after that.
        if (userSession == null || !userSession.isLogin()) {
            AndroidHelper.showDialog(mContext, mContext.getString(R.string.notice),
                    mContext.getString(R.string.notice_require_login), new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            fragmentClose("USER_NOT_AUTHENTICATION");
                        }
                    });

        } else {
            // Retrieve data from intent
            Intent intent = mContext.getIntent();
            intentExtraData = intent.getStringExtra(INTENT_EXTRA_DATA);
            urlWebViewItem = intent.getStringExtra(INTENT_WEB_VIEW_URL);
            headerText = intent.getStringExtra(INTENT_HEADER_TEXT);
            // textView_WebView_Header was set in onCreateView, which runs before
            // onActivityCreated.
            textView_WebView_Header.setText(headerText);

            // If request type is Inner Platform
            String intentCommandInner = intent.getStringExtra(INTENT_COMMAND_INNER);

            // Any non-empty INTENT_COMMAND_INNER value marks the page as one that receives the
            // session data; its value is not otherwise used here.
            boolean isInnerRequest = !Helper.isNullOrEmpty(intentCommandInner);
            if (isInnerRequest) {
                String dataAppendUrl = "";
                try {

                    // Same payload as the news and event page: app id, user id, user name, access
                    // token and extra data joined by pipes, for example "123|45|bob|tok|extra".
                    String encryptedString = TripleDES.encrypt(
                            String.format("%s|%s|%s|%s|%s",
                                    //AppID | UserId | UserName | AccessToken | ExtraData
                                    VTCMobileSdk.getInstance().getMobileSdkConfig().getAppId(),
                                    userSession.getUserId(),
                                    userSession.getUserName(),
                                    DataAdapter.getAccessToken(),
                                    intentExtraData
                            ), "YOUR_TRIPLEDES_KEY");

                    dataAppendUrl = "data" + "=" + URLEncoder.encode(encryptedString);

                    // The append sits inside the try, so if encryption fails the URL stays as it
                    // came from the intent.
                    urlWebViewItem = Helper.appendUrl(urlWebViewItem, dataAppendUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            webView_WebViewItem.loadUrl(urlWebViewItem);
            if (webView_WebViewItem != null) {
                webView_WebViewItem.setWebViewClient(new AppWebViewClient(mContext) {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Once each page finishes, back and next are enabled only when history
                        // exists in that direction.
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
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Each link is loaded in this WebView and true is returned, so the WebView
                        // does not carry on with the original navigation itself.
                        super.shouldOverrideUrlLoading(view, url);
                        view.loadUrl(url);
                        return true;
                    }

                });
                webView_WebViewItem.loadUrl(urlWebViewItem);
                WebSettings webSettings = webView_WebViewItem.getSettings();
                webSettings.setJavaScriptEnabled(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the host activity; getWindow, getIntent and the BaseActivity cast for close
        // all depend on it.
        mContext = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Control lookups happen here rather than in a separate init method, and each listener
        // below is attached only if its view exists.
        View view = inflater.inflate(R.layout.com_ua_webview, container, false);

        textView_WebView_Header = (TextView) view
                .findViewById(R.id.textView_WebView_Header);
        webView_WebViewItem = (WebView) view
                .findViewById(R.id.webView_WebViewItem);
        frameLayout_WebViewWrapper = (FrameLayout) view.findViewById(R.id.frameLayout_WebViewWrapper);
        imageButton_WebView_Back = (ImageButton) view
                .findViewById(R.id.imageButton_WebView_Back);
        imageButton_WebView_Close = (ImageButton) view
                .findViewById(R.id.imageButton_WebView_Close);
        imageButton_WebView_Next = (ImageButton) view
                .findViewById(R.id.imageButton_WebView_Next);
        imageButton_WebView_Reload = (ImageButton) view
                .findViewById(R.id.imageButton_WebView_Reload);

        if (imageButton_WebView_Reload != null) {
            imageButton_WebView_Reload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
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
        // Close passes "USER_CLOSE" to the host, which must be a BaseActivity for the cast to
        // succeed.
        if (imageButton_WebView_Close != null) {
            imageButton_WebView_Close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) mContext).buttonCloseClick("USER_CLOSE");
                }
            });
        }
        BaseCreateView(view);

        return view;
    }

    @Override
    public void processFinish(String commandName, Object output) {
        super.processFinish(commandName, output);
    }

}
