/*
 * Stores and restores SDK user data in shared preferences. Login data, the access token and push
 * data are saved with an MD5 sign built from the data, a device id and a salt, and user data and
 * the token are rejected on read when a recomputed sign differs. Login and profile payloads are
 * TripleDES-decrypted and then parsed from JSON with Gson. Purchase records are kept as one JSON
 * list in a separate preference file: adds reject duplicates, and adds and removes rewrite the
 * whole list. A static flag tracks login state, and most methods catch exceptions and return null,
 * false or an empty string instead of throwing.
 */
package com.dravibex.gamesdk.handler;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravibex.gamesdk.VTCMobileSdk;
import com.dravibex.gamesdk.entities.IabSharePrefData;
import com.dravibex.gamesdk.entities.SharePrefData;
import com.dravibex.gamesdk.entities.SharePrefGcmData;
import com.dravibex.gamesdk.entities.UserSession;
import com.dravibex.gamesdk.network.entities.GetProfileResult;
import com.dravibex.gamesdk.network.entities.LoginResult;
import com.dravibex.library.Helper;
import com.dravibex.library.LogSystem;
import com.dravibex.library.SharePref;
import com.dravibex.library.TripleDES;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class DataAdapter {
    /**
     * Login state lives only in memory for the process: setAuthState sets it, logOut clears it,
     * and nothing here writes it to preferences.
     */
    private static Boolean isLogin = false;
    /**
     * The purchase list uses its own preference file name, so it stays apart from the store that
     * holds "USER_DATA", "USER_GCM" and "USER_ACCESS_TOKEN".
     */
    private static final String prefNameIabData = "SDK_PREF_NAME_IAB_DATA_INFO";
    private static final String prefKeyIabData = "SDK_PREF_KEY_IAB_DATA_INFO";

    public static Boolean getAuthState() {
        return DataAdapter.isLogin;
    }

    public static void setAuthState(Boolean value) {
        DataAdapter.isLogin = value;
    }

    /**
     * Giai ma LoginResult da ma hoa TripleDES
     *
     * @param loginResultData : du lieu LoginResult da ma hoa
     * @return LoginResult, hoac null neu giai ma that bai
     */
    public static final LoginResult decodeUserData(
            String loginResultData
    ) {
        // Stays null if decryption or JSON parsing throws, so callers must treat null as a failed
        // decode.
        LoginResult loginResult = null;
        try {
            String jsonText = TripleDES.decrypt(
                    loginResultData,
                    "YOUR_TRIPLEDES_KEY"
            );
            Gson gson = new Gson();
            loginResult = gson.fromJson(jsonText, LoginResult.class);
        } catch (Exception e) {
            LogSystem.insertError(e);
        }
        return loginResult;
    }

    /**
     * Ham dung de xoa cac dau hieu ID dang nhap
     *
     * @param activity : Activity cua Unity
     */
    public static final Boolean logOut(Activity activity) {
        isLogin = false;
        // Removes "USER_DATA" through a SharePref built on the given activity rather than the
        // SDK's shared instance; the method returns true whatever the removal does.
        SharePref sharedPref = new SharePref(activity);
        sharedPref.removePref(new SharePrefData(), "USER_DATA");
        return true;
    }

    /**
     * Stores the encrypted login string unchanged beside its sign, using the SDK's shared context
     * for the device id; returns false when the write reports failure or any step throws.
     */
    public static final Boolean saveUserDataToPref(String userData) {
        try {
            String dataSign = DataAdapter.createPrefDataMd5Sign(
                    VTCMobileSdk.getInstance().getSharePref().getShareContext(),
                    userData
            );
            SharePrefData sharePrefData = new SharePrefData();
            sharePrefData.setData(userData);
            sharePrefData.setMd5Sign(dataSign);
            if (!VTCMobileSdk.getInstance().getSharePref().entityToPref(sharePrefData, "USER_DATA")) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            LogSystem.insertError(ex);
        }
        return false;
    }

    /**
     * Reads "USER_DATA", checks its sign, decrypts it and builds a session only when status is
     * above zero. It returns null on a sign mismatch, a failed decode, a status of zero or below,
     * or any exception. The raw encrypted string is kept as the session's validate data.
     */
    public static final UserSession getUserDataFromPref() {
        try {
            SharePref sharePref = VTCMobileSdk.getInstance().getSharePref();
            SharePrefData sharePrefData = new SharePrefData();
            sharePref.prefToEntity(sharePrefData, "USER_DATA");
            if (!DataAdapter.verifyPrefData(sharePrefData, sharePref))
                return null;
            LoginResult loginResult = DataAdapter.decodeUserData(sharePrefData.getData());
            if (loginResult.status > 0) {
                UserSession userSession = new UserSession();
                userSession.setUserId(loginResult.resultdata.userid);
                userSession.setUserName(loginResult.resultdata.username);
                userSession.setRequestToken(loginResult.resultdata.requesttoken);
                userSession.setValidatedata(sharePrefData.getData());
                return userSession;
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    public static final boolean removeUserDataFromPref() {
        // Uses the SDK's shared SharePref, so the SDK instance must exist before this call.
        return removeUserDataFromPref(VTCMobileSdk.getInstance().getSharePref());
    }

    public static final boolean removeUserDataFromPref(SharePref sharePref) {
        try {
            // Any exception while deleting is swallowed and reported only as a false result.
            sharePref.deletePref("USER_DATA");
            return true;
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Unlike the SharePref overload, this version builds the sign from the given activity and
     * leaves the session's validate data unset.
     */
    public static final UserSession getUserDataFromPref(Activity activity) {
        try {
            SharePref sharePref = new SharePref(activity);
            SharePrefData sharePrefData = new SharePrefData();
            sharePref.prefToEntity(sharePrefData, "USER_DATA");
            if (!DataAdapter.verifyPrefData(sharePrefData, activity))
                return null;
            LoginResult loginResult = DataAdapter.decodeUserData(sharePrefData.getData());
            if (loginResult.status > 0) {
                UserSession userSession = new UserSession();
                userSession.setUserId(loginResult.resultdata.userid);
                userSession.setUserName(loginResult.resultdata.username);
                userSession.setRequestToken(loginResult.resultdata.requesttoken);
                return userSession;
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Same decrypt-then-parse steps as decodeUserData, but for profile data; returns null if
     * either step throws.
     */
    public static final GetProfileResult decodeProfileResult(
            String getProfileResultData
    ) {
        GetProfileResult getProfileResult = null;
        try {
            String jsonText = TripleDES.decrypt(
                    getProfileResultData,
                    "YOUR_TRIPLEDES_KEY"
            );
            Gson gson = new Gson();
            getProfileResult = gson.fromJson(jsonText, GetProfileResult.class);
        } catch (Exception e) {
            LogSystem.insertError(e);
        }
        return getProfileResult;
    }

    public static final List<IabSharePrefData> getIabSharePrefData(
            Activity activity
    ) {
        // Returns an empty list when nothing is stored and null only when reading or parsing
        // throws.
        List<IabSharePrefData> listItem = null;
        try {
            SharePref sharePref = new SharePref(
                    activity,
                    DataAdapter.prefNameIabData
            );
            String jsonData = sharePref.getPref(DataAdapter.prefKeyIabData);
            if ("".equals(jsonData)) {
                listItem = new ArrayList<>();
            } else {
                // A TypeToken is needed because Gson cannot recover the element type of a generic
                // List at runtime.
                Type listType = new TypeToken<List<IabSharePrefData>>() {
                }.getType();
                listItem = new Gson().fromJson(jsonData, listType);
            }
        } catch (Exception e) {
            listItem = null;
        }
        return listItem;
    }

    /**
     * Replaces the whole stored list with the given one and returns setPref's result.
     */
    public static final boolean setIabSharePrefData(
            Activity activity,
            List<IabSharePrefData> listIabSharePrefData
    ) {
        try {
            SharePref sharePref = new SharePref(activity, prefNameIabData);
            String jsonData = new Gson().toJson(listIabSharePrefData);
            return sharePref.setPref(
                    DataAdapter.prefKeyIabData,
                    jsonData
            );
        } catch (Exception e) {
            LogSystem.insertError(e);
        }
        return false;
    }

    public static final boolean addIabSharePrefData(
            Activity activity,
            IabSharePrefData iabSharePrefData
    ) {
        try {
            List<IabSharePrefData> listIabSharePrefData =
                    DataAdapter.getIabSharePrefData(activity);
            // A null list means the read failed, so the new record starts a fresh list.
            if (listIabSharePrefData == null)
                listIabSharePrefData = new ArrayList<>();
            else {
                // An identical purchase is already stored
                for (IabSharePrefData _iabSharePrefDataItem :
                        listIabSharePrefData) {
                    // A record counts as a duplicate only when SKU, user id, order id and
                    // developer payload all match. For example, an entry with the same SKU and
                    // order id but a different user id is still added.
                    if (
                            iabSharePrefData.getPurchase().getSku().equals(
                                    _iabSharePrefDataItem.getPurchase().getSku()
                            )
                                    &&
                                    iabSharePrefData.getUserId().equals(
                                            _iabSharePrefDataItem.getUserId()
                                    )
                                    &&
                                    iabSharePrefData.getPurchase().getOrderId().equals(
                                            _iabSharePrefDataItem.getPurchase().getOrderId()
                                    )
                                    &&
                                    iabSharePrefData.getPurchase().getDeveloperPayload().equals(
                                            _iabSharePrefDataItem.getPurchase().getDeveloperPayload()
                                    )
                            )
                        return false;
                }
            }
            // After the record is appended, the full list is written back, so the returned value
            // reflects that write.
            listIabSharePrefData.add(iabSharePrefData);
            return DataAdapter.setIabSharePrefData(activity, listIabSharePrefData);
        } catch (Exception e) {

        }
        return false;
    }

    public static final boolean removeIabSharePrefData(
            Activity activity,
            IabSharePrefData iabSharePrefData
    ) {
        try {
            List<IabSharePrefData> listIabSharePrefData =
                    DataAdapter.getIabSharePrefData(activity);
            // List.remove matches by IabSharePrefData's equals, and nothing is written when no
            // element matches.
            if (
                    listIabSharePrefData.remove(iabSharePrefData)
            ) {
                return DataAdapter.setIabSharePrefData(activity, listIabSharePrefData);
            }
        } catch (Exception e) {
            LogSystem.insertError(e);
        }
        return false;
    }

    /**
     * Parses the stored "USER_GCM" data as JSON without checking its sign; any exception gives
     * null.
     */
    public static final SharePrefGcmData getGcmDataFromPref() {
        try {
            SharePref sharePref = VTCMobileSdk.getInstance().getSharePref();
            SharePrefData sharePrefData = new SharePrefData();
            sharePref.prefToEntity(sharePrefData, "USER_GCM");
            return new Gson().fromJson(sharePrefData.getData(), SharePrefGcmData.class);
        } catch (Exception ex) {

        }
        return null;
    }

    public static final Boolean setGcmSharePrefData(SharePrefGcmData sharePrefGcmData) {
        try {
            SharePref sharePref = VTCMobileSdk.getInstance().getSharePref();
            // The sign here is built from the SDK's activity, while the reads of user data and the
            // access token build it from the shared preference context.
            Activity mContext = VTCMobileSdk.getInstance().getActivity();
            String strSharePrefGcmData = new Gson().toJson(sharePrefGcmData);
            SharePrefData sharePrefData = new SharePrefData();
            sharePrefData.setData(strSharePrefGcmData);
            sharePrefData.setMd5Sign(
                    DataAdapter.createPrefDataMd5Sign(
                            mContext,
                            strSharePrefGcmData
                    )
            );
            return sharePref.entityToPref(sharePrefData, "USER_GCM");
        } catch (Exception ex) {
            Log.e("VTC-SDK", ex.toString());
        }
        return false;
    }

    /**
     * Verify SharePrefData is valid.
     * SharePrefData is valid when the saved sign equals the sign created from its data.
     *
     * @param sharePrefData : data and saved sign
     * @param activity      : Context to get device info.
     * @return true if the sign matches
     */
    public static final Boolean verifyPrefData(
            SharePrefData sharePrefData,
            Activity activity
    ) {
        // A stored entry fails when its data was changed or came from another device, because the
        // device id is part of the recomputed sign.
        String dataSign = DataAdapter.createPrefDataMd5Sign(activity, sharePrefData.getData());
        if (!dataSign.equals(sharePrefData.getMd5Sign())) {
            return false;
        }
        return true;
    }

    public static final Boolean verifyPrefData(
            SharePrefData sharePrefData,
            SharePref sharePref
    ) {
        String dataSign = DataAdapter.createPrefDataMd5Sign(sharePref.getShareContext(), sharePrefData.getData());
        if (!dataSign.equals(sharePrefData.getMd5Sign())) {
            return false;
        }
        return true;
    }

    /**
     * The sign is the MD5 of "data-deviceId-salt"; for example, data "abc" is hashed as "abc-"
     * followed by the device id, a dash and the salt.
     */
    private static final String createPrefDataMd5Sign(Context context, String data) {
        String prefSign = Helper.md5Java(
                String.format(
                        "%s-%s-%s",
                        data,
                        Helper.getDeviceSpecialId(context),
                        "YOUR_PREF_SIGN_SALT"
                )
        );
        return prefSign;
    }

    public static final Boolean setAccessToken(String accessToken) {
        // An empty token is rejected without writing anything. This method has no try block, so
        // exceptions reach the caller.
        if (accessToken.isEmpty())
            return false;
        SharePrefData sharePrefData = new SharePrefData();
        sharePrefData.setData(accessToken);
        String prefSign = DataAdapter.createPrefDataMd5Sign(
                VTCMobileSdk.getInstance().getSharePref().getShareContext(),
                accessToken
        );
        sharePrefData.setMd5Sign(prefSign);
        return VTCMobileSdk.getInstance().getSharePref().entityToPref(sharePrefData, "USER_ACCESS_TOKEN");
    }

    public static final String getAccessToken() {
        try {
            SharePref sharePref = VTCMobileSdk.getInstance().getSharePref();
            SharePrefData sharePrefData = new SharePrefData();
            sharePref.prefToEntity(sharePrefData, "USER_ACCESS_TOKEN");
            // Returns "" on a sign mismatch, missing data or any exception, so callers cannot tell
            // these cases apart.
            if (!DataAdapter.verifyPrefData(sharePrefData, sharePref))
                return "";
            String dataRespone = sharePrefData.getData();
            return dataRespone != null ? dataRespone : "";
        } catch (Exception ex) {

        }
        return "";
    }
}
