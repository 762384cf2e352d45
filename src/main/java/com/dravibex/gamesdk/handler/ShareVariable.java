/*
 * Holds the app config result in a static field shared across the process; isGetAppConfig is true
 * only when both the result and its data are non-null.
 */
package com.dravibex.gamesdk.handler;

import com.dravibex.gamesdk.network.entities.GetAppConfigResult;

public class ShareVariable {
    private static GetAppConfigResult mGetAppConfigResult;

    public static GetAppConfigResult getAppConfigResult() {
        return mGetAppConfigResult;
    }

    public static void setAppConfigResult(GetAppConfigResult getAppConfigResult) {
        ShareVariable.mGetAppConfigResult = getAppConfigResult;
    }

    public static Boolean isGetAppConfig() {
        if (ShareVariable.mGetAppConfigResult != null && ShareVariable.mGetAppConfigResult.data != null)
            return true;
        return false;
    }
}
