/*
 * Shows a screen where a logged-in user types a gift code and submits it through the SDK, choosing
 * a landscape or portrait layout from the current orientation. onCreateView inflates the layout,
 * and initView binds the widgets and the shared close and centring behaviour. onActivityCreated
 * reads an extra string from the host intent, which goes out with each submission. On a
 * configuration change the layout is rebuilt inside the saved container and the typed code is
 * kept; a click checks the input and the stored session, then either calls the SDK and shows its
 * message or closes the screen.
 */
package com.dravibex.gamesdk.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.callback.ActiveGiftCodeFinished;
import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.result.SdkResult;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Helper;
import com.dravibex.online.R;

public class ActiveGiftCodeFragment extends BaseFragment {

    private Button button_activeGiftCode_change;
    private EditText editText_activeGiftCode_GiftCode;
    private TextView textView_activeGiftCode_note;

    /**
     * Read from the host intent in onActivityCreated; it is null when the intent lacks the extra
     * and is passed unchanged to doActiveGiftCode.
     */
    private String extraData;

    /**
     * Intent extra key under which the host activity supplies the value read into extraData.
     */
    public static final String INTENT_EXTRA_DATA = "INTENT_EXTRA_DATA";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mContext was set in onCreate, which runs before onActivityCreated, so it is non-null
        // here.
        extraData = mContext.getIntent().getStringExtra(INTENT_EXTRA_DATA);
    }

    /**
     * Left empty, so results routed through this callback are dropped instead of being decrypted
     * and logged by BaseFragment.
     */
    @Override
    public void processFinish(String commandName, Object output) {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Helper.hideSoftKeyboard(mContext);

        // The text must be read before initView points the field at the new layout's EditText;
        // otherwise it would be lost.
        String currentGiftCode = editText_activeGiftCode_GiftCode.getText().toString();

        // Any orientation other than landscape, including undefined, gets the portrait layout.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                mView = inflater.inflate(R.layout.com_ua_active_giftcode_l, container, false);
                break;
            default:
                mView = inflater.inflate(R.layout.com_ua_active_giftcode, container, false);
                break;
        }

        // container and inflater were captured by BaseFragment.onCreateView, so this depends on
        // onCreateView having run; replacing the children swaps the layout without recreating the
        // fragment.
        container.removeAllViews();
        container.addView(mView);

        initView(mView);

        editText_activeGiftCode_GiftCode.setText(currentGiftCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The super call is what stores inflater and container for onConfigurationChanged; its
        // return value is ignored.
        super.onCreateView(inflater, container, savedInstanceState);

        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                mView = inflater.inflate(R.layout.com_ua_active_giftcode_l, container, false);
                break;
            default:
                mView = inflater.inflate(R.layout.com_ua_active_giftcode, container, false);
                break;
        }

        initView(mView);

        return mView;
    }

    /**
     * Must run after every inflation, because each field and listener refers to the current mView.
     */
    private void initView(View mView) {
        button_activeGiftCode_change = (Button) mView.findViewById(R.id.button_activeGiftCode_change);
        button_activeGiftCode_change.setOnClickListener(button_activeGiftCode_change_clickListener);

        editText_activeGiftCode_GiftCode = (EditText) mView.findViewById(R.id.editText_activeGiftCode_GiftCode);

        textView_activeGiftCode_note = (TextView) mView.findViewById(R.id.textView_activeGiftCode_note);

        BaseCreateView(mView);
    }

    private final View.OnClickListener button_activeGiftCode_change_clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String giftCode = editText_activeGiftCode_GiftCode.getText().toString();

            // Only an empty string is rejected; a code of spaces such as "  " is sent as typed.
            if (giftCode.isEmpty()) {
                AndroidHelper.showDialog(mContext, getString(R.string.format_require_all));
            } else {

                UserSession userSession = DataAdapter.getUserDataFromPref();
                // A missing or logged-out session closes the screen with a notice instead of
                // calling the SDK.
                if (userSession != null && userSession.isLogin()) {

                    VTCMobileSdk.getInstance().doActiveGiftCode(mContext, giftCode, extraData, new ActiveGiftCodeFinished(){

                        @Override
                        public void onResult(SdkResult result) {
                            super.onResult(result);

                            // The dialog is shown for any result, with whatever message the SDK
                            // returns.
                            AndroidHelper.showDialog(mContext, result.getMessage());
                        }

                    });

                } else {
                    fragmentClose(getString(R.string.notice_require_login));
                }


            }
        }
    };

}
