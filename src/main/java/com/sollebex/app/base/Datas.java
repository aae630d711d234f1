/*
 * Holds the logged-in user and the friend list in static fields, so every screen in the process
 * sees the same objects until clearData drops both.
 */
package com.sollebex.app.base;

import com.sollebex.app.models.FriendModel;
import com.sollebex.app.models.UserInfoModel;

/**
 * The logged-in user and the contacts, shared by the whole app.
 */
public class Datas {

    private static UserInfoModel userInfo;

    /**
     * FriendsActivity stores each parsed friends-list reply here and removes deleted friends from
     * its list in place.
     */
    private static FriendModel contacts;

    public static UserInfoModel getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(UserInfoModel userInfo) {
        Datas.userInfo = userInfo;
    }

    public static FriendModel getContacts() {
        return contacts;
    }

    public static void setContacts(FriendModel contacts) {
        Datas.contacts = contacts;
    }

    public static void clearData() {
        userInfo = null;
        contacts = null;
    }
}
