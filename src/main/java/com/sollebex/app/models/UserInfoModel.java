/*
 * Gson target for the logged-in user's reply, kept in Datas; field names must match the JSON keys,
 * and nothing has a setter.
 */
package com.sollebex.app.models;

/**
 * The logged-in user, as the server describes it.
 */
public class UserInfoModel {

    /**
     * No getter exposes it; callers see only data.
     */
    private int code;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long uid;
        private String token;
        private String nick_name;
        private String avatar;

        public long getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
