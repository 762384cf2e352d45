/*
 * Static helpers for Android activities: notice dialogs, a timed overlay message, permission and
 * keyboard checks, package version and manifest metadata lookups, and a lazily started location
 * listener. The three static location fields are shared state: updateLocation registers the one
 * listener at most once, the listener overwrites mLocation with each fix, and getLastLatitude and
 * getLastLongitude start the updates on first use and then read whatever fix has arrived. Until a
 * first fix is delivered those getters return "". Dialog failures go to LogSystem.insertError,
 * while location messages go through SDKDebug.e.
 */
package com.dravibex.library;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravibex.online.R;

import java.lang.reflect.Field;
import java.util.List;

public class AndroidHelper {
    /**
     * Stays null until updateLocation runs; the latitude and longitude getters test it to decide
     * whether updates still need to be requested.
     */
    private static LocationManager mLocationManager = null;
    /**
     * Null until the listener gets its first callback, so reading it earlier throws inside the
     * getters' try blocks and they return "".
     */
    private static Location mLocation=null;
    /**
     * Set after the first registration and never reset, so requestLocationUpdates runs at most
     * once per process even if updateLocation is called repeatedly.
     */
    private static Boolean isLocationRequested=false;

    /**
     * One shared listener instance, so repeated registration cannot add duplicates; only
     * onLocationChanged does anything.
     */
    private static final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            // Each fix replaces the previous one, so readers always see the newest location
            // delivered.
            mLocation=location;
            SDKDebug.e("Location updated");
        }
        @Override
        public void onProviderDisabled(String provider) {
        }
        @Override
        public void onProviderEnabled(String provider) {
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };


    /**
     * Walks the children in order and returns the first checked one, or null when none is checked
     * or the group is empty; every child must be a RadioButton or the cast throws
     * ClassCastException.
     */
    public static final RadioButton getSelectedRadio(RadioGroup p_RadioGroup) {
        RadioButton m_RadioButton = null;
        for (int m_Index = 0; m_Index < p_RadioGroup.getChildCount(); m_Index++) {
            m_RadioButton = (RadioButton) p_RadioGroup.getChildAt(m_Index);
            if (m_RadioButton.isChecked()) return m_RadioButton;
        }
        return null;
    }

    public static final void errorWhenProcessing(final Activity p_Activity){
        try
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(p_Activity);
            alert.setTitle(p_Activity.getString(R.string.notice));
            alert.setMessage(p_Activity.getString(R.string.action_fail));
            alert.setPositiveButton(p_Activity.getString(R.string.ok),null);
            AlertDialog dialog = alert.create();
            // Using the dismiss listener rather than the OK button's click listener means the
            // activity finishes however the dialog closes, including back press.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    p_Activity.finish();
                }
            });
            dialog.show();
        }
        catch(Exception ex)
        {
            // A failure to build or show the dialog is logged and swallowed, so the activity is
            // then not finished.
            LogSystem.insertError(ex);
        }

    }

    /**
     * Returns the installed versionCode, or -1 when the package manager cannot find this app's own
     * package.
     */
    public static final int getVersionCode(Activity p_MainActivity) {
        try {
            return p_MainActivity.getPackageManager().getPackageInfo(
                    p_MainActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e){
        }
        return -1;
    }
    /**
     * The three shorter overloads all delegate to the four-argument version, filling in the notice
     * title string and a null dismiss handler as needed.
     */
    public static final void showDialog(Activity p_Activity,final String p_Message)
    {
        showDialog(p_Activity,p_Activity.getString(R.string.notice), p_Message,null);
    }
    public static final void showDialog(final Activity p_Activity,final String p_Title,final String p_Message)
    {
        showDialog(p_Activity,p_Title,p_Message,null);
    }

    public static final void showDialog(final Activity p_Activity,final String p_Message,final DialogInterface.OnDismissListener p_Handler)
    {
        showDialog(p_Activity,p_Activity.getString(R.string.notice), p_Message,p_Handler);
    }
    /**
     * The OK button gets a null listener, so pressing it only dismisses; the dismiss handler is
     * attached only when one is given.
     */
    public static final void showDialog(final Activity p_Activity,final String p_Title,final String p_Message,final DialogInterface.OnDismissListener p_Handler)
    {
        try
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(p_Activity);
            alert.setTitle(p_Title);
            alert.setMessage(p_Message);
            alert.setPositiveButton(p_Activity.getString(R.string.ok),null);
            AlertDialog dialog = alert.create();
            if(p_Handler!=null)
            {
                dialog.setOnDismissListener(p_Handler);
            }
            dialog.show();

        }
        catch(Exception ex)
        {
            LogSystem.insertError(ex);
        }

    }
    /**
     * Swaps every URLSpan for a URLSpanNoUnderline with the same URL and range, mutating the given
     * Spannable in place and returning that same object.
     */
    public static final Spannable removeUnderlines(Spannable p_Text) {
        // The span array is fetched once before the loop, so removing and re-adding spans inside
        // the loop does not change what is iterated.
        URLSpan[] m_SpanUrls = p_Text.getSpans(0, p_Text.length(), URLSpan.class);

        for(URLSpan span:m_SpanUrls) {
            int start = p_Text.getSpanStart(span);
            int end = p_Text.getSpanEnd(span);

            p_Text.removeSpan(span);

            URLSpan noUnderlineSpan = new URLSpanNoUnderline(span.getURL());
            p_Text.setSpan(noUnderlineSpan, start, end, 0);
        }
        return p_Text;
    }

    /**
     * Stops at the first permission not granted, logs its name and returns false; an empty array
     * returns true.
     */
    public static final boolean checkPermission(Activity p_Activity, String[] p_ArrayPermission) {
        for (String permission : p_ArrayPermission) {
            int m_Result = p_Activity.checkCallingOrSelfPermission(permission);
            if (m_Result != PackageManager.PERMISSION_GRANTED) {
                Log.e("VTC-SDK", String.format("%s require", permission));
                return false;
            }
        }
        return true;
    }

    public static void hideSoftKeyboard(Activity p_Activity)
    {
        InputMethodManager imm = (InputMethodManager) p_Activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // With no view in focus there is no keyboard to hide.
        View focus = p_Activity.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
    /**
     * Shows msg in an overlay view added straight to the activity's window, pinned to the top edge
     * below the status bar, and removes it after 4000 ms.
     */
    public static final void showVtcToast(final Activity p_Activity,String msg)
    {
        LayoutInflater inflater = p_Activity.getLayoutInflater();
        final View toastLayout = inflater.inflate(R.layout.com_dravibex_toast,
                (ViewGroup) p_Activity.findViewById(R.id.relativeLayout_Toast_Holder));

        TextView text = (TextView) toastLayout.findViewById(R.id.textView_Toast_Message);
        text.setText(msg);

        int statusBarHeight = 0;
        // The system status_bar_height dimension is looked up by name; if it is absent resId is 0
        // and the overlay sits at y = 0.
        int resId = p_Activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = p_Activity.getResources().getDimensionPixelSize(resId);
        }
        final WindowManager windowManager = p_Activity.getWindowManager();
        // Full width and content height; FLAG_NOT_FOCUSABLE keeps key input focus with the
        // activity while the overlay is visible.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        layoutParams.x = 0;
        layoutParams.y = 0 + statusBarHeight;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowManager.addView(toastLayout, layoutParams);
        // A Handler built with no arguments uses the calling thread's Looper, so this method must
        // run on a thread that has one, normally the main thread.
        Handler handler = new Handler();
        final Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // The overlay is made fully transparent and re-laid out before it is removed from
                // the window manager.
                layoutParams.alpha = 0;
                windowManager.updateViewLayout(toastLayout, layoutParams);
                windowManager.removeView(toastLayout);
            }
        };
        handler.postDelayed(myRunnable, 4000);

    }

    /**
     * Reads a static int field by name through reflection; for a static field the object argument
     * to getInt is ignored. A missing, non-static or non-int field is caught and gives -1, e.g. a
     * name the class does not declare returns -1.
     */
    public static int getResId(String variableName, Class<?> c) {
        int resId;
        try {
            Field idField = c.getDeclaredField(variableName);
            resId=idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            resId=-1;
        }
        return resId;
    }
    /**
     * Returns "" when the package lookup fails or the app has no metadata bundle (the
     * NullPointerException is caught), but returns null when the bundle exists and lacks
     * metaDataName, since Bundle.getString gives null for an absent key.
     */
    public static String getMetaData(Context mContext,final String metaDataName){
        String metaDataValue="";
        try {
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            metaDataValue = bundle.getString(metaDataName);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
        }
        return metaDataValue;
    }

    /**
     * Compares the package of the top activity in the first task returned by getRunningTasks,
     * case-insensitively, with this app's package name.
     */
    public static final boolean checkIsAppRunning(final Context mContext){
        boolean isActivityFound = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE );
        // get the info from the currently running task
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);

        if(taskInfo.get(0).topActivity.getPackageName().toString().equalsIgnoreCase(mContext.getPackageName().toString()))
        {
            isActivityFound = true;
        }
        return isActivityFound;
    }

    /**
     * Prefers the network provider with no minimum time or distance; otherwise it registers for
     * GPS with a 400 ms minimum interval and no distance threshold.
     */
    public static final void updateLocation(Activity context){
        if(isLocationRequested==false) {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if(mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                SDKDebug.e("Request update location NETWORK PROVIDER");
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,0, mLocationListener);
            }
            else {
                SDKDebug.e("Request update location GPS PROVIDER");
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 400,0, mLocationListener);
            }
            isLocationRequested=true;
        }
    }
    /**
     * Triggers registration on first use and returns the latest latitude as text; before any fix
     * arrives the null mLocation throws, the exception is logged through SDKDebug.e, and "" is
     * returned.
     */
    public static final String getLastLatitude(Activity context){
        try{
            if(mLocationManager==null){
                updateLocation(context);
            }
            return String.valueOf(mLocation.getLatitude());
        }
        catch (Exception ex){
            SDKDebug.e(ex);
        }
        return  "";
    }
    /**
     * Same flow as getLastLatitude but reads the longitude, so both share the one registration and
     * the one stored fix.
     */
    public static final String getLastLongitude(Activity context){
        try{
            if(mLocationManager==null){
                updateLocation(context);
            }
            return String.valueOf(mLocation.getLongitude());
        }
        catch (Exception ex){
            SDKDebug.e(ex);
        }
        return  "";
    }
}
