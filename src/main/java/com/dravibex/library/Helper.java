/*
 * Static helpers that read device details (IMEI, model, OS release, screen size, a derived device
 * UUID, phone number), compute an MD5 hex digest, format dates and numbers, check installed apps,
 * hide the keyboard and append URL query data. Most methods catch exceptions and fall back to ""
 * or false or log through LogSystem; getImei, getClientScreen, getDeviceSpecialId,
 * dateTimeToString and appendUrl have no catch and let exceptions propagate.
 */
package com.dravibex.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Helper {

    public static final String getImei(Activity p_Activity) {
        TelephonyManager tm = (TelephonyManager) p_Activity
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * Manufacturer and model joined by one space.
     */
    public static final String getClientDevice() {
        return String.format("%s %s", Build.MANUFACTURER, Build.MODEL);
    }

    public static final String getClientOsVersion() {
        return Build.VERSION.RELEASE;
    }


    /**
     * Width and height in pixels are divided by the horizontal and vertical dpi to get inches, and
     * the diagonal is their Pythagorean length. Example: 1080 px at 540 dpi is 2.0 in and 1920 px
     * at 480 dpi is 4.0 in, so sqrt(4 + 16) gives "1080 x 1920 pixels, 4.47 inches".
     */
    public static final String getClientScreen(Context p_Context) {
        WindowManager wm = (WindowManager) p_Context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        double wi = widthPixels / metrics.xdpi;
        double hi = heightPixels / metrics.ydpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        // The "#.00" pattern always prints two decimals but no leading zero, so a 0.5 inch value
        // formats as ".50".
        DecimalFormat twoDForm = new DecimalFormat("#.00");
        String inch = twoDForm.format(Math.sqrt(x + y));

        String m_Screen = String.format("%s x %s pixels, %s inches", widthPixels, heightPixels, inch);
        return m_Screen;
    }

    public static final String getDeviceSpecialId(Context p_Context) {
        final TelephonyManager tm = (TelephonyManager) p_Context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Prefixing "" turns a null result into the text "null", so the hashCode calls below never
        // throw.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(p_Context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The ANDROID_ID hash fills the most significant 64 bits; the device id hash is shifted
        // into the upper half of the least significant bits and OR-ed with the SIM serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    /**
     * Returns whatever getLine1Number gives, which may be null; "" is returned only when the
     * lookup throws.
     */
    public static final String getPhoneNumber(Activity p_Activity) {
        String m_Number = "";
        try {
            TelephonyManager tMgr = (TelephonyManager) p_Activity
                    .getSystemService(android.content.Context.TELEPHONY_SERVICE);
            m_Number = tMgr.getLine1Number();
        } catch (Exception ex) {
        }
        return m_Number;
    }

    public static final String md5Java(String message) {
        String digest = "";
        try {

            //Create MessageDigest object for MD5
            MessageDigest digester = MessageDigest.getInstance("MD5");

            //Converts message digest value in base 16 (hex)
            byte[] m_Buffer = digester.digest(message.getBytes("UTF-8"));
            StringBuilder m_StringBuilder=new StringBuilder(m_Buffer.length*2);
            for (byte b : m_Buffer) {
                // Masking with 0xFF stops negative bytes from sign-extending, so each byte prints
                // as exactly two lowercase hex digits (byte -1 becomes "ff") and the result is 32
                // characters; any exception, including a null message, leaves digest as "".
                m_StringBuilder.append(String.format("%02x", b & 0xFF));
            }
            digest=m_StringBuilder.toString();


        } catch (Exception e) {

        }
        return digest;
    }

    /**
     * Returns the object's toString, or "" when it is null, since the NullPointerException is
     * caught.
     */
    public static final String displayError(Object p_Data) {
        String m_Data = "";
        try {
            m_Data = p_Data.toString();

        } catch (Exception ex) {

        }
        return m_Data;
    }

    /**
     * A null value, a missing view or a view that is not a TextView is caught and logged instead
     * of thrown.
     */
    public static final void displayToTextView(Activity p_Activity, int p_Id, Object p_Data) {
        try {
            String m_Data = p_Data.toString();
            TextView m_TextView = (TextView) p_Activity.findViewById(p_Id);
            m_TextView.setText(m_Data);
        } catch (Exception ex) {
            LogSystem.insertError(ex);
        }
    }

    public static final void setContentView(Activity p_Activity, int p_Id) {
        setContentView(p_Activity, p_Id, null);
    }

    public static final void setContentView(Activity p_Activity, int p_Id, Animation p_Animation) {
        p_Activity.setContentView(p_Id);
    }

    @SuppressLint("SimpleDateFormat")
    public static final String dateTimeToString(Date p_Date, String p_Format) {
        SimpleDateFormat m_Format = new SimpleDateFormat(p_Format);
        return m_Format.format(p_Date);
    }

    /**
     * Anything whose text parses as a double is formatted with the default locale's grouping, e.g.
     * 1234567.5 gives "1,234,567.5" in a US locale; input that does not parse comes back as its
     * String.valueOf text, so null yields "null".
     */
    public static final String numberFormat(Object p_Object) {
        String m_StringToReturn = "";
        try {
            double myNumber = Double.parseDouble(String.valueOf(p_Object));
            NumberFormat formatter = NumberFormat.getInstance();

            return formatter.format(myNumber);
        } catch (Exception ex) {
            m_StringToReturn = String.valueOf(p_Object);
        }
        return m_StringToReturn;
    }

    /**
     * Scans every installed application for an exact package name match; any exception returns
     * false.
     */
    public static final boolean isInstalledApp(Activity p_Activity, String p_StringPackage) {
        boolean appInstalled = false;
        try {
            PackageManager pm = p_Activity.getPackageManager();
            List<ApplicationInfo> packages = pm
                    .getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo packageInfo : packages) {
                if (packageInfo.packageName.equals(p_StringPackage)) {
                    appInstalled = true;
                    break;
                }
            }
            return appInstalled;
        } catch (Exception ex) {
            return false;
        }
    }

    public static final void hideSoftKeyboard(Activity p_Activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) p_Activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view getCurrentFocus returns null, and the resulting exception is
            // swallowed by the catch.
            inputManager.hideSoftInputFromWindow(p_Activity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // hide input
        } catch (Exception ex) {

        }
    }

    /**
     * Uses String.valueOf, so any object whose toString is "" counts as empty, while whitespace
     * such as " " does not.
     */
    public static final Boolean isNullOrEmpty(Object p_Object) {
        boolean m_IsNullorEmpty = false;
        if (p_Object == null || String.valueOf(p_Object).isEmpty()) {
            m_IsNullorEmpty = true;
        }
        return m_IsNullorEmpty;
    }

    /**
     * Joins with "&" when the URL already has a "?" and with "?" otherwise, e.g. "a?x=1" plus
     * "y=2" gives "a?x=1&y=2" and "a" plus "y=2" gives "a?y=2"; the appended text is not encoded.
     */
    public static final String appendUrl(String p_Url,String p_DataAppend) {
        String returnValue="";
        if(p_Url.contains("?")) {
            returnValue= p_Url + "&" + p_DataAppend;
        }
        else{
            returnValue=p_Url  + "?" + p_DataAppend;
        }
        return returnValue;
    }
}
