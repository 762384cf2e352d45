/*
 * Shared configuration values: a socket timeout in milliseconds (30000 ms is 30 s), key strings,
 * the log tag, an OS type code, shared-preference names, activity request codes and payment and
 * tracking defaults kept as strings.
 */
package com.dravibex.library;

public class Constants {
    /**
     * Not final, so other code may change the timeout at runtime.
     */
    public static int SocketConnectionTimeOutMs=30000;
    public static final String md5ValidateKey="YOUR_MD5_VALIDATE_KEY";
    public static final String EncryptKey ="YOUR_ENCRYPT_KEY";
    public final static String LOG_TAG_NAME="VTC-SDK";



    public static final String OS_TYPE_ANDROID="1";

    public static final String SHARE_PREF_NAME_USER_GCM ="USER_GCM";
    public static final String SHARE_PREF_NAME_ACCESS_TOKEN ="USER_ACCESS_TOKEN";
    public static final String SHARE_PREF_NAME_USERDATA = "USER_DATA";
    public static final String SHARE_PREF_NAME_USERPROFILE = "USER_PROFILE";


    /**
     * Codes run consecutively from 1000 to 1008, each distinct, so a result handler can tell which
     * request returned.
     */
    public final static int REQUEST_CODE_PAY_CARD =1000;
    public final static int REQUEST_CODE_TRANSACTION_LIST =1001;
    public final static int REQUEST_CODE_IAB =1002;
    public final static int REQUEST_CODE_PAYMENT_IAB =1003;
    public final static int REQUEST_CODE_PROFILE =1004;
    public final static int REQUEST_CODE_CHANGE_PASSWORD =1005;
    public final static int REQUEST_CODE_FACEBOOK_CODE =1006;
    public final static int REQUEST_CODE_REG =1007;
    public final static int REQUEST_CODE_FORGOT =1008;

    public static final String PAYMENT_DEFAULT_QUANTITY="1";
    public static final String PAYMENT_DEFAULT_MONEY_TYPE="VND";
    public static final String PAYMENT_DEFAULT_ITEM_ID="1";

    public static final String APP_CONFIG_DEFAULT_ENABLE_APPSFLYER_TRACKING="1";


}
