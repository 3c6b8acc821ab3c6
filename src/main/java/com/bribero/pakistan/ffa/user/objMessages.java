/*
 * Holds the decoded message-list reply: the unread count and two lists of messages. Each field is
 * named exactly as the JSON key it matches in the reply. Readers get plain getters, and a
 * message's status is the only value that can change after decoding.
 */
package com.bribero.pakistan.ffa.user;

import java.util.ArrayList;
import java.util.List;

// {"unreadcount":1,"inboxItems":[{"id":1,"_from":102,"_to":101,"subject":"..","body":"..","status":"1","created_on":1700000000}],"sentItems":[..]}
/**
 * The "user/messageslist" reply: received and sent messages and the count of unread ones.
 */
public class objMessages {
    private int unreadcount = 0;
    /**
     * The getters return these lists as they are, so callers read and change the same list; an
     * object built by its constructor starts with empty lists rather than null.
     */
    private List<objMessage> inboxItems = new ArrayList<>();
    private List<objMessage> sentItems = new ArrayList<>();

    public int getUnreadcount() {
        return unreadcount;
    }

    public List<objMessage> getInboxItems() {
        return inboxItems;
    }

    public List<objMessage> getSentItems() {
        return sentItems;
    }

    /**
     * status "1" is unread, "2" read. created_on is in seconds since the epoch.
     */
    public static class objMessage {
        private int id = 0;
        private int _from = 0;
        private int _to = 0;
        private String subject = "";
        private String body = "";
        /**
         * Starts as "0", which is neither of the documented values, until a reply or setStatus
         * gives it one.
         */
        private String status = "0";
        private long created_on = 0;

        public int getId() {
            return id;
        }

        public int get_from() {
            return _from;
        }

        public int get_to() {
            return _to;
        }

        public String getSubject() {
            return subject;
        }

        public String getBody() {
            return body;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Lets a caller change a message's status locally, for example to "2" once it has been
         * read; nothing here sends the change anywhere.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * The value is in seconds, so multiply it by 1000 before passing it to millisecond-based
         * APIs such as java.util.Date.
         */
        public long getCreated_on() {
            return created_on;
        }
    }
}
