/*
 * Mutable holder for a player's account, role, server and standing, with defaults for a player who
 * has not been filled in yet. The fields are public, and the getters only read them.
 */
package com.privovio.zhongyaozhinu;

public class playerInfo {
    public long accountid = 0L;
    /**
     * The SDK user id and name start as null, unlike the other strings, which have placeholder
     * defaults.
     */
    public String sdkUserID = null;
    public String sdkUserName = null;
    public long roleId = 0L;
    public String roleName = "name";
    public long roleLevel = 1L;
    public long zoneId = 1L;
    public String zoneName = "server";
    public long balance = 0L;
    public long vip = 1L;
    public String partyName = "无帮派";

    public playerInfo() {
    }

    /**
     * Copies field by field; a null argument throws NullPointerException. Strings are immutable,
     * so reassigning a field on either copy does not change the other.
     */
    public playerInfo(playerInfo in) {
        this.accountid = in.accountid;
        this.sdkUserID = in.sdkUserID;
        this.sdkUserName = in.sdkUserName;
        this.roleId = in.roleId;
        this.roleName = in.roleName;
        this.roleLevel = in.roleLevel;
        this.zoneId = in.zoneId;
        this.zoneName = in.zoneName;
        this.balance = in.balance;
        this.vip = in.vip;
        this.partyName = in.partyName;
    }

    public long getBalance() {
        return this.balance;
    }

    public String getPartyName() {
        return this.partyName;
    }

    public long getRoleId() {
        return this.roleId;
    }

    public long getRoleLv() {
        return this.roleLevel;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public long getRoleVip() {
        return this.vip;
    }

    public String getSdkUserId() {
        return this.sdkUserID;
    }

    public String getSdkUserName() {
        return this.sdkUserName;
    }

    /**
     * Returns the numeric account id, not sdkUserID.
     */
    public long getUserId() {
        return this.accountid;
    }

    public long getZoneId() {
        return this.zoneId;
    }

    public String getZoneName() {
        return this.zoneName;
    }
}
