/*
 * Fixed values that PlatformHelper returns as its platform id and name and passes into MobileSdk's
 * config.
 */
package com.privovio.zhongyaozhinu;

public class GlobalParam {

public static final int PLATFORM_ID = 81;
public static final String PLATFORM_NAME = "vtc";
public static final String APP_ID = "YOUR_APP_ID";	
public static final String END_POINT_IP = "sdk.telvazo.vn";
public static final int END_POINT_PORT =  8885;

}
