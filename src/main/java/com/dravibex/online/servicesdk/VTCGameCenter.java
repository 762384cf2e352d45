/*
 * Drives a separately installed game center app for login, payment, account switching and profile
 * lookup, then turns its replies into callbacks and a shared session. Each do method first checks
 * that the app is installed and, if not, offers to download and install it. Otherwise it stores
 * the request code and callback, builds an explicit intent carrying an operation name and a
 * bundle, and starts the app for a result. The host must route the activity result to
 * onActivityResult, which matches the request code, reads the serialized result, updates the
 * session and stored user data, then fires the callback once and clears it.
 */
package com.dravibex.online.servicesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.handler.DataAdapter;
import com.dravibex.gamesdk.network.entities.PaymentResultData;
import com.dravibex.library.AndroidHelper;
import com.dravibex.library.Helper;
import com.dravibex.natives.NativeLoginBundle;
import com.dravibex.natives.NativeLoginResult;
import com.dravibex.natives.NativePaymentBundle;
import com.dravibex.natives.NativePaymentResult;
import com.dravibex.natives.NativeRegularResult;
import com.dravibex.natives.NativeSwitchAccountBundle;
import com.dravibex.network.DownloadFileFromURL;
import com.dravibex.online.R;
import com.dravibex.servicesdk.entities.GameCenterCallBack;
import com.dravibex.servicesdk.entities.GameCenterSession;
import com.dravibex.servicesdk.entities.GcResult;
import com.dravibex.servicesdk.entities.NativeConstants;

import java.io.File;

/**
 * One shared instance keeps the pending callbacks, the request codes and the session between the
 * launching call and the later activity result.
 */
public class VTCGameCenter {

    // singleton to handle all life cycle game center and define method use in SDK
    private static VTCGameCenter defaultInstance;
    /**
     * Message passed to callbacks when the game center activity cannot be started.
     */
    private static final String GC_NOT_INSTALLED = "VTC_GAME_CENTER_IS_NOT_INSTALLED";
    /**
     * Activity used by the download callback to show dialogs and launch the installer; set by init
     * and again when the user accepts the download.
     */
    private Activity mContext;
    /**
     * Each pending callback is held only until its result arrives and is then set back to null.
     */
    private GameCenterCallBack.GCLoginFinished loginFinishedCallBack;
    private GameCenterCallBack.GCPaymentFinished paymentFinishedCallBack;
    private GameCenterCallBack.GCSwitchAccountFinished switchAccountCallBack;
    private GameCenterCallBack.GCRegularFinished getProfileCallBack;
    /**
     * Session filled from a successful login or account switch and read by doPayment for the user
     * id and name.
     */
    private GameCenterSession session;
    /**
     * Codes from the most recent call of each operation; all start at 0, and onActivityResult
     * tests them in this order: login, payment, switch account, profile.
     */
    private int loginRequestCode, paymentRequestCode, switchAccountRequestCode,getProfileRequestCode;
    private boolean gcIsInstalled = false;
    /**
     * Result of the last handled activity reply, rebuilt on each one.
     */
    private GcResult gcResult;

    /**
     * Handles only the first branch whose request code matches and whose intent is non-null; a
     * reply with a null intent runs no branch, so its callback is neither called nor cleared.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == loginRequestCode && data != null) {
            // The extra can be missing, so result may be null and every error path below falls
            // back to an empty message.
            NativeLoginResult result = (NativeLoginResult) data.getSerializableExtra(NativeConstants.EXTRA_NAME_LOGIN_RESULT);
            if (resultCode == NativeConstants.SUCCESS) {
                // Success needs both the activity result code and the code inside the result to
                // equal SUCCESS; either one failing yields ERROR with the app's message.
                if (result != null && result.getCode() == NativeConstants.SUCCESS) {
                    gcResult = new GcResult(NativeConstants.SUCCESS, "");
                    // A fresh session replaces the old one, so nothing from a previous user is
                    // carried over.
                    getInstance().session = new GameCenterSession();
                    getInstance().session.setRequestToken(result.getRequestToken());
                    getInstance().session.setUserId(result.getUserId());
                    getInstance().session.setUserName(result.getUserName());
                    // Marks the SDK as authenticated and stores the validated user data from the
                    // reply.
                    DataAdapter.setAuthState(true);
                    DataAdapter.saveUserDataToPref(result.getValidatedata());
                } else {
                    gcResult = new GcResult(NativeConstants.ERROR, result == null ? "" : result.getMessage());
                }
            } else {
                gcResult = new GcResult(NativeConstants.ERROR, result == null ? "" : result.getMessage());
            }
            if (loginFinishedCallBack != null) {
                // The callback gets the session object even on error, in which case it is the
                // previous session.
                loginFinishedCallBack.onResult(gcResult, getInstance().session);
                // Clearing the callback makes it fire once; a second reply with the same code
                // finds no callback.
                loginFinishedCallBack = null;
            }


        } else if (requestCode == paymentRequestCode && data != null) {
            NativePaymentResult result = (NativePaymentResult) data.getSerializableExtra(NativeConstants.EXTRA_NAME_PAYMENT_RESULT);
            // Created before the checks, so the callback always receives an object, with its
            // fields left at their defaults when the payment failed.
            PaymentResultData paymentResultData= new PaymentResultData();
            if (resultCode == NativeConstants.SUCCESS) {
                if (result != null && result.code == NativeConstants.SUCCESS) {
                    gcResult = new GcResult(NativeConstants.SUCCESS, "");
                    // Ensures a session exists after a successful payment; the payment details go
                    // into paymentResultData, not into the session.
                    if (getInstance().session == null) {
                        getInstance().session = new GameCenterSession();
                    }
                    paymentResultData.money = result.money;
                    paymentResultData.transactionid = result.transactionid;
                    paymentResultData.userid = result.userid;
                } else {
                    gcResult = new GcResult(NativeConstants.ERROR, result == null ? "" : result.message);
                }
            }else{
                gcResult = new GcResult(NativeConstants.ERROR, result == null ? "" : result.message);
            }
            if (paymentFinishedCallBack != null) {
                paymentFinishedCallBack.onResult(gcResult,paymentResultData);
                paymentFinishedCallBack = null;
            }
        }
        else if (requestCode == switchAccountRequestCode && data != null) {
            NativeLoginResult result = (NativeLoginResult) data.getSerializableExtra(NativeConstants.EXTRA_NAME_SWITCH_ACCOUNT_RESULT);
            if (resultCode == NativeConstants.SUCCESS) {
                if (result != null && result.getCode() == NativeConstants.SUCCESS) {
                    gcResult = new GcResult(NativeConstants.SUCCESS, "");
                    getInstance().session = new GameCenterSession();
                    getInstance().session.setRequestToken(result.getRequestToken());
                    getInstance().session.setUserId(result.getUserId());
                    getInstance().session.setUserName(result.getUserName());
                    DataAdapter.setAuthState(true);
                    DataAdapter.saveUserDataToPref(result.getValidatedata());
                } else {
                    gcResult = new GcResult(NativeConstants.ERROR, result == null ? "" : result.getMessage());
                }
            }
            else{
                // Unlike login, a failed switch clears the current session before reporting the
                // error, so after a cancelled switch the user is logged out.
                getInstance().session.logOut();
                gcResult = new GcResult(NativeConstants.ERROR, result == null ? "" : result.getMessage());
            }
            if (switchAccountCallBack != null) {
                switchAccountCallBack.onResult(gcResult, getInstance().session);
                switchAccountCallBack = null;
            }


        }
        else if (requestCode == getProfileRequestCode && data != null) {
            NativeRegularResult result = (NativeRegularResult) data.getSerializableExtra(NativeConstants.EXTRA_NAME_REGULAR_RESULT);
            // The profile reply's own code and message are passed through unchanged; only a
            // missing result is turned into ERROR with an empty message.
            gcResult = result == null ? new GcResult(NativeConstants.ERROR, "") : new GcResult(result.code, result.message);
            if (getProfileCallBack != null) {
                getProfileCallBack.onResult(gcResult);
                getProfileCallBack = null;
            }
        }
    }
    /**
     * Stores the activity used later by the download-complete callback.
     */
    public void init(Activity activity) {
        mContext = activity;

    }

    /**
     * Shows an install prompt when the app is missing and then checks again; the dialog does not
     * block, so in that case this returns false and the caller's operation is skipped until the
     * user retries after installing.
     */
    private final boolean checkAndInstallApp(final Activity context) {
        if (!Helper.isInstalledApp(context, NativeConstants.NATIVE_GC_PACKAGE_NAME)) {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.notice))
                    .setMessage(context.getString(R.string.notice_gc_require))
                    .setNegativeButton(context.getString(R.string.widget_button_cancel),
                            null)
                    .setPositiveButton(context.getString(R.string.widget_button_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The activity is saved here because onDownloadComplete reads
                                    // mContext to show errors and launch the installer.
                                    mContext = context;
                                    gcIsInstalled = false;
                                    DownloadFileFromURL downloader = new DownloadFileFromURL();
                                    ProgressDialog progressDialog = new ProgressDialog(context);
                                    progressDialog.setTitle(context.getString(R.string.notice_downloading));
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                    downloader.setProgressDialog(progressDialog);
                                    // Download file name and source url come from NativeConstants;
                                    // progress is shown in a horizontal progress dialog while the
                                    // download runs.
                                    downloader.setSaveFileName(NativeConstants.SAVE_DOWNLOAD_FILE_NAME);
                                    downloader.setUrlDownload(NativeConstants.GC_URL_DOWNLOAD);
                                    downloader.setOnDownloadFileFromUrlFinished(onDownloadComplete);
                                    downloader.execute();
                                }
                            }).create().show();
        }
        return Helper.isInstalledApp(context,NativeConstants.NATIVE_GC_PACKAGE_NAME);
    }
    /**
     * Called by the downloader with the saved file path; an empty path is how a failed download is
     * reported.
     */
    private final DownloadFileFromURL.OnDownloadFileFromUrlFinished onDownloadComplete = new DownloadFileFromURL.OnDownloadFileFromUrlFinished() {
        @Override
        public void onComplete(String filePath) {
            if (filePath.isEmpty()) {
                //show error occured while download file
                AndroidHelper.showDialog(mContext, mContext.getString(R.string.notice_downloading_fail));
            } else {
                // install file downloaded
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the downloaded file as an Android package so the system installer handles
                // it.
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                // Starts the installer in a new task, which is needed when the context starting it
                // may not be an activity in the foreground.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    };

    /**
     * Stores the request code and callback before starting the app, because onActivityResult
     * matches on them.
     */
    public void doLogin(final Activity context, final String appId,final int requestCode, GameCenterCallBack.GCLoginFinished loginFinishedCallBack) {
        //check Game Center is installed or not to login
        try {
            if (checkAndInstallApp(context)) {
                this.loginRequestCode = requestCode;
                this.loginFinishedCallBack = loginFinishedCallBack;
                Intent intent = getNativeAppIntent();
                intent.putExtra(NativeConstants.EXTRA_NAME, NativeConstants.EXTRA_NAME_LOGIN);
                NativeLoginBundle loginBundle = new NativeLoginBundle();
                loginBundle.appId = appId;
                // The cpId comes from VTCMobileSdk's configuration, so that SDK must be
                // initialised before this is called.
                loginBundle.cpId = VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId();
                intent.putExtra(NativeConstants.EXTRA_NAME_LOGIN_BUNDLE, loginBundle);
                context.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException ex) {
            GcResult gcResult = new GcResult(NativeConstants.ERROR, GC_NOT_INSTALLED);
            loginFinishedCallBack.onResult(gcResult, null);
        }
    }

    /**
     * Builds a payment bundle with the app id, extra data, cpId and the current session's user id
     * and name, so a login normally comes first to fill the session.
     */
    public void doPayment(final Activity context, final String appId,final String extraData, final int requestCode, GameCenterCallBack.GCPaymentFinished paymentFinishedCallBack) {
        //check Game Center is installed or not to payment
        try {
            if (checkAndInstallApp(context)) {
                this.paymentRequestCode = requestCode;
                this.paymentFinishedCallBack = paymentFinishedCallBack;
                Intent intent = getNativeAppIntent();
                intent.putExtra(NativeConstants.EXTRA_NAME, NativeConstants.EXTRA_NAME_PAYMENT);
                NativePaymentBundle paymentBundle = new NativePaymentBundle();
                paymentBundle.appId = appId;
                paymentBundle.extraData = extraData;
                paymentBundle.cpId = VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId();
                paymentBundle.userId = getInstance().session.getUserId();
                paymentBundle.userName = getInstance().session.getUserName();
                intent.putExtra(NativeConstants.EXTRA_NAME_PAYMENT_BUNDLE, paymentBundle);
                context.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException ex) {
            GcResult gcResult = new GcResult(NativeConstants.ERROR, GC_NOT_INSTALLED);
            // On this path the callback receives null payment data, while replies handled by
            // onActivityResult always supply an object.
            paymentFinishedCallBack.onResult(gcResult, null);
        }
    }
    public void doSwitchAccount(final Activity context, final String appId, final int requestCode, GameCenterCallBack.GCSwitchAccountFinished switchAccountFinishedCallBack) {
        //check Game Center is installed or not to switch account
        try {
            if (checkAndInstallApp(context)) {
                this.switchAccountRequestCode = requestCode;
                this.switchAccountCallBack = switchAccountFinishedCallBack;
                Intent intent = getNativeAppIntent();
                intent.putExtra(NativeConstants.EXTRA_NAME, NativeConstants.EXTRA_NAME_SWITCH_ACCOUNT);
                NativeSwitchAccountBundle switchAccountBundle = new NativeSwitchAccountBundle();
                switchAccountBundle.appId = appId;
                switchAccountBundle.cpId = VTCMobileSdk.getInstance().getMobileSdkConfig().getCpId();
                intent.putExtra(NativeConstants.EXTRA_NAME_SWITCH_ACCOUNT_BUNDLE, switchAccountBundle);
                context.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException ex) {
            GcResult gcResult = new GcResult(NativeConstants.ERROR, GC_NOT_INSTALLED);
            switchAccountFinishedCallBack.onResult(gcResult, null);
        }
    }

    /**
     * Sends only the operation name with no bundle; the reply is handled by the profile branch of
     * onActivityResult.
     */
    public void doGetProfile(final Activity context, final int requestCode, GameCenterCallBack.GCRegularFinished getProfileCallBack) {
        //check Game Center is installed or not to get profile
        try {
            if (checkAndInstallApp(context)) {
                this.getProfileRequestCode = requestCode;
                this.getProfileCallBack = getProfileCallBack;
                Intent intent = getNativeAppIntent();
                intent.putExtra(NativeConstants.EXTRA_NAME, NativeConstants.EXTRA_NAME_GET_PROFILE);
                context.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException ex) {
            GcResult gcResult = new GcResult(NativeConstants.ERROR, GC_NOT_INSTALLED);
            getProfileCallBack.onResult(gcResult);
        }
    }

    /**
     * Creates the shared instance lazily under the class lock and gives it an empty session at
     * once, so getGameCenterSession has a session object before any login.
     */
    public static VTCGameCenter getInstance() {

        if (defaultInstance == null)
            synchronized (VTCGameCenter.class) {
                if (defaultInstance == null) {
                    defaultInstance = new VTCGameCenter();
                    defaultInstance.session = new GameCenterSession();
                }
            }
        return defaultInstance;
    }

    /**
     * Returns the current game center session.
     */
    public static GameCenterSession getGameCenterSession() {
        // Every assignment in this class stores a new session object, so the value returned here
        // is not null.
        return getInstance().session;
    }

    /**
     * Builds an intent targeting the game center activity.
     */
    private final Intent getNativeAppIntent() {
        // Returns null if building the intent throws; otherwise the intent names the game center
        // package and activity explicitly, which is why a missing app surfaces as
        // ActivityNotFoundException in the callers.
        Intent intent = null;
        try {
            intent = new Intent();
            ComponentName componentName = new ComponentName(
                    NativeConstants.NATIVE_GC_PACKAGE_NAME,NativeConstants.NATIVE_GC_PACKGE_NAME_AND_ACTIVITY);
            intent.setComponent(componentName);

        } catch (Exception ex) {
            return null;
        }
        return intent;
    }
}
