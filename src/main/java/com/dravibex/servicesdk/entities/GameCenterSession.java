package com.dravibex.servicesdk.entities;

/**
 *
 *         Game user Session Entity
 */
public class GameCenterSession {

    private String userId = null; //!< system user id

    private String userName = null;//!< system user name

    private String requestToken = null;

    /**
     *
     * @return user id stored in GClient science login success
     */
    public String getUserId() {
        return userId;
    }

    /**
     *
     * @param userId user id stored in GClient science login success
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     *
     * @return user name stored in GClient science login success
     */
    public String getUserName() {
        return userName;
    }

    public void setRequestToken(String request_token) {
        requestToken = request_token;
    }

    public String getRequestToken() {
        return requestToken;
    }

    /**
     *
     * @param userName user name stored in GClient science login success
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * clean up user session data stored in GClient science logout
     */
    public void logOut() {
        requestToken = "";
        userName = "";
        userId = "";
    }

    public String toString() {
        StringBuffer contents = new StringBuffer();
        contents.append(getClass().getName() + " contents: ");
        contents.append(super.toString());
        contents.append("\nuserId: [");
        contents.append(userId);
        contents.append("]");
        contents.append("\nuserName: [");
        contents.append(userName);
        contents.append("]");
        contents.append("\nrequestToken: [");
        contents.append(requestToken);
        contents.append("]");
        return contents.toString();
    }

}
