/*
 * Gson target for the friend-request list reply: Gson fills the private fields by matching their
 * names to the JSON keys, so the snake_case names must stay as the server writes them.
 */
package com.sollebex.app.models;

import java.util.List;

/**
 * Reply of friend/request_list.json: the friend requests sent to the logged-in user.
 */
public class ApplyModel {

    private int code;
    /**
     * Stays null when the reply has no data key, since Gson leaves absent fields unset.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long id;
        private long uid;
        private long peer_uid;
        private String nick_name;
        private String avatar;
        private String req_info;
        /**
         * 1 pending, 2 accepted.
         */
        private int status;

        public long getId() {
            return id;
        }

        public long getUid() {
            return uid;
        }

        public long getPeer_uid() {
            return peer_uid;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getReq_info() {
            return req_info;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The only setter here, so a loaded request's status can be changed in place.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
