/*
 * Gson target for the friends-list reply; field names must match the JSON keys, and the remark and
 * nick name are the only fields with setters.
 */
package com.sollebex.app.models;

import java.util.List;

/**
 * Reply of friend/list.json: the friends of the logged-in user.
 */
public class FriendModel {

    private int code;
    private List<DataBean> data;

    /**
     * Returns the parsed list itself, not a copy, so FriendsActivity's removeIf on a delete
     * changes the list Datas holds.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long uid;
        private String nick_name;
        private String mark_name;
        private String avatar;

        public long getUid() {
            return uid;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getMark_name() {
            return mark_name;
        }

        public void setMark_name(String mark_name) {
            this.mark_name = mark_name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
