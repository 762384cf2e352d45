/*
 * Base for the SDK's screen fragments, holding the host activity, the inflater and the container
 * for subclasses. onCreate runs the SDK tracking calls, then maps the concrete subclass to a
 * screen name and reports it if one was found. Subclasses call BaseCreateView after each inflation
 * to wire an optional close button and a wrapper that re-centres itself on measure. processFinish
 * decrypts and logs command results, while fragmentClose and the close button hand control back to
 * the host, which must be a BaseActivity.
 */
package com.dravibex.gamesdk.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dravibex.activities.BaseActivity;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.SocketConnectResult;
import com.dravibex.gamesdk.interfaces.IAndroidSdkWorker;
import com.dravibex.gamesdk.interfaces.IAsyncTaskProcessFinish;
import com.dravibex.gamesdk.layout.WrapperLayout;
import com.dravibex.gamesdk.tracking.GAScreenName;
import com.dravibex.library.SDKDebug;
import com.dravibex.library.TripleDES;
import com.dravibex.online.R;

public class BaseFragment extends Fragment implements IAsyncTaskProcessFinish {
    /**
     * Host activity, set in onCreate; it is null before then, which is why the close paths check
     * it.
     */
    protected Activity mContext;
    protected View mView;
    /**
     * Null until setmFragmentName is called; it holds the class name of the fragment passed in,
     * not necessarily this one.
     */
    private String mFragmentName;
    protected ViewGroup container;
    protected LayoutInflater inflater;

    public void setmFragmentName(Fragment fragment) {
        this.mFragmentName = fragment.getClass().getName();
    }

    public String getmFragmentName() {
        return this.mFragmentName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept so subclasses can re-inflate and replace the layout later, as
        // ActiveGiftCodeFragment does on rotation.
        this.container = container;
        this.inflater = inflater;
        // Fragment's default returns null, so subclasses must inflate and return their own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void processFinish(Object output) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        VTCMobileSdk.getInstance().doFbTracking(mContext, null);
        VTCMobileSdk.getInstance().doAppsFlyerTracking(mContext, null);

        // getClass() yields the runtime subclass; matching is by exact name, so a subclass of a
        // listed fragment gets an empty name and no tracking.
        String className = getClass().getName();
        String gaScreenName = "";

        if (className.equals(ActiveGiftCodeFragment.class.getName())) {
            gaScreenName = GAScreenName.ACTIVE_GIFT_CODE;
        } else if (className.equals(BuyItemGoFragment.class.getName())) {
            gaScreenName = GAScreenName.BUY_ITEM_GO;

        } else if (className.equals(BuyItemIabFragment.class.getName())) {
            gaScreenName = GAScreenName.BUY_ITEM_IAB;

        } else if (className.equals(BuyItemStartFragment.class.getName())) {
            gaScreenName = GAScreenName.BUY_ITEM;

        } else if (className.equals(BuyItemUseCardFragment.class.getName())) {
            gaScreenName = GAScreenName.BUY_ITEM_CARD;

        } else if (className.equals(ChangePasswordFragment.class.getName())) {
            gaScreenName = GAScreenName.CHANGE_PASSWORD;

        } else if (className.equals(LoginFragment.class.getName())) {
            gaScreenName = GAScreenName.LOGIN_GO;

        } else if (className.equals(LoginStartFragment.class.getName())) {
            gaScreenName = GAScreenName.LOGIN;

        } else if (className.equals(NewsEventFragment.class.getName())) {
            gaScreenName = GAScreenName.NEWS_EVENT;
        } else if (className.equals(PaymentCardFragment.class.getName())) {
            gaScreenName = GAScreenName.PAYMENT_CARD;

        } else if (className.equals(PaymentGoFragment.class.getName())) {
            gaScreenName = GAScreenName.PAYMENT_GO;

        } else if (className.equals(PaymentIabFragment.class.getName())) {
            gaScreenName = GAScreenName.PAYMENT_IAB;

        } else if (className.equals(PaymentStartFragment.class.getName())) {
            gaScreenName = GAScreenName.PAYMENT;

        } else if (className.equals(RegisterFragment.class.getName())) {
            gaScreenName = GAScreenName.REGISTER;

        } else if (className.equals(TopupGoUseCardFragment.class.getName())) {
            gaScreenName = GAScreenName.TOPUP_GO_CARD;

        } else if (className.equals(TransactionListFragment.class.getName())) {
            gaScreenName = GAScreenName.TRANSACTION_LIST;

        } else if (className.equals(UserForgotPasswordFragment.class.getName())) {
            gaScreenName = GAScreenName.FORGOT_PASSWORD;

        } else if (className.equals(UserProfileFragment.class.getName())) {
            gaScreenName = GAScreenName.USER_PROFILE;

        } else if (className.equals(OpenWebViewFragment.class.getName())) {
            // Taken from the host intent and null when that extra is absent; the check below
            // covers it.
            gaScreenName = mContext.getIntent().getStringExtra("INTENT_GA_SCREEN_NAME");
        }

        SDKDebug.e("Screen name: " + gaScreenName);

        // Skips tracking both for unmatched classes (empty) and for a missing intent extra (null).
        if (gaScreenName != null && !gaScreenName.isEmpty()) {
            VTCMobileSdk.getInstance().doGaTracking(mContext, gaScreenName, null);
        }
    }

    @Override
    public void processFinish(String commandName, Object output) {
        // Outside the try, so an output that is not a SocketConnectResult throws
        // ClassCastException to the caller.
        SocketConnectResult result = (SocketConnectResult) output;

        // The result is discarded; this only throws IllegalArgumentException for a name missing
        // from the enum, before anything is logged.
        IAndroidSdkWorker.CommandName.valueOf(commandName);

        // Decryption errors and a non-String Data are caught and logged rather than propagated.
        try {
            SDKDebug.e("processFinish " + commandName + " Result: " + TripleDES.decrypt((String) result.Data, "YOUR_TRIPLEDES_KEY"));
        } catch (Exception e) {
            e.printStackTrace();
            SDKDebug.e("processFinish " + commandName + " Result exception: ");
            SDKDebug.e(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Bound by BaseCreateView; both stay null when the layout lacks the matching ids.
     */
    private ImageView imageButton_Close;
    public WrapperLayout linearLayout_WrapContent;

    protected final void BaseCreateView(View view) {
        // Any view with this id must be an ImageButton, or the cast throws.
        imageButton_Close = (ImageButton) view.findViewById(R.id.imageButton_Close);

        if (imageButton_Close != null) {
            imageButton_Close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Casting requires the host to be a BaseActivity; "USER_CLOSE" is passed as
                    // the close reason.
                    if (mContext != null) {
                        ((BaseActivity) mContext).buttonCloseClick("USER_CLOSE");
                    }
                }


            });
        }

        linearLayout_WrapContent = (WrapperLayout) view.findViewById(R.id.linearLayout_WrapContent);

        if (linearLayout_WrapContent != null) {
            linearLayout_WrapContent.setOnMeasure(new WrapperLayout.OnMeasureListener() {
                @Override
                public void OnMeasure(int actualWidth, int actualHeight,
                                      int proposedWidth, int proposedHeight) {

                    Rect r = new Rect();
                    linearLayout_WrapContent.getWindowVisibleDisplayFrame(r);

                    // The visible frame excludes system decorations; for example top 50 and bottom
                    // 1050 give 1000, so a dialog 1000 high is pinned to the top and one 800 high
                    // is centred.
                    int screenHeight = r.bottom - r.top;

                    int dialogHeight = linearLayout_WrapContent.getHeight();

                    // Assumes the wrapper's parent is a FrameLayout; any other parent makes this
                    // cast throw.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) linearLayout_WrapContent.getLayoutParams();

                    // Pin to the top when the layout no longer fits the visible area
                    if (dialogHeight >= screenHeight) {
                        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    } else {
                        lp.gravity = Gravity.CENTER;
                    }

                    // Setting the params again requests a layout so the new gravity takes effect.
                    linearLayout_WrapContent.setLayoutParams(lp);
                }
            });
        }
    }

    /**
     * Empty hook; subclasses may override it, and the close button calls the activity's method
     * rather than this one.
     */
    public void buttonCloseClick(String mess) {
    }


    /**
     * Does nothing when mContext is null; otherwise the host receives the message through onClose
     * before the activity finishes.
     */
    public void fragmentClose(String mess) {
        if (mContext != null) {
            ((BaseActivity) mContext).onClose(mess);
            mContext.finish();
        }
    }
}
