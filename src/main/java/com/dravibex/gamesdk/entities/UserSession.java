/*
 * Serializable record of the logged user: name, id, request token and validate data. isLogin
 * combines the stored name with the auth state kept by DataAdapter.
 */
package com.dravibex.gamesdk.entities;

import com.dravibex.gamesdk.handler.DataAdapter;

import java.io.Serializable;

/**
 * @brief model containning data in logged user.
 * luu o pref
 */
public class UserSession implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userName = null;

    private String userId;

    private String requesttoken = null;

    private String validatedata = null;

    /**
     * True only when DataAdapter reports an authenticated state and userName is non-null and
     * non-empty; for example, auth true with an empty name still gives false. The auth state is
     * checked first, so it is consulted even when no name is set.
     */
    public Boolean isLogin() {
        if (DataAdapter.getAuthState() && userName != null && !userName.isEmpty())
            return true;
        else
            return false;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRequestToken() {
        return requesttoken;
    }

    public void setValidatedata(String data) {
        this.validatedata = data;
    }

    public String getValidatedata() {
        return validatedata;
    }

    public void setRequestToken(String token) {
        this.requesttoken = token;
    }


    /**
     * Prints id, name and token but leaves out validatedata.
     */
    @Override
    public String toString() {
        StringBuffer contents = new StringBuffer();
        contents.append(
                getClass().getName() + " contents: "
        );
        contents.append(
                super.toString()
        );
        contents.append(
                "\nuserId: [" + userId + "]"
        );
        contents.append(
                "\nuserName: [" + userName + "]"
        );
        contents.append(
                "\ntoken: [" + requesttoken + "]"
        );
        return contents.toString();
    }
}
