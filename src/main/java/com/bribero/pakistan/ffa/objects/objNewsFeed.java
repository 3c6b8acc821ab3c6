/*
 * Models the news feed reply as one list of posts. Each post carries its text, author id, time,
 * like count and this user's like state. Only the two like fields have setters, and those change
 * only the copy in memory.
 */
package com.bribero.pakistan.ffa.objects;

import java.util.ArrayList;
import java.util.List;

// {"newsFeed":[{"id":1,"user_id":103,"heading":"..","description":"..(html)","date_time":1700000000,"likes":3,"your_thumb":50}]}
/**
 * The "misc/newsfeed" reply, newest first.
 */
public class objNewsFeed {
    private List<objNewsFeedValue> newsFeed = new ArrayList<>();

    public List<objNewsFeedValue> getNewsFeed() {
        return newsFeed;
    }

    /**
     * One post. date_time is seconds since the epoch; your_thumb is 50 while this user has not
     * liked the post and 1 once liked.
     */
    public static class objNewsFeedValue {
        private int id = 0;
        private int user_id = 0;
        private String heading = "";
        /**
         * The description is HTML text. Showing it formatted needs an HTML parse such as
         * Html.fromHtml rather than plain setText.
         */
        private String description = "";
        /**
         * This value is in seconds, not milliseconds. Multiply by 1000L before using millisecond
         * APIs, otherwise 1700000000 would land about twenty days after the epoch.
         */
        private long date_time = 0;
        private int likes = 0;
        /**
         * Starts at 50, the not-liked value, so a post whose field is never filled shows as not
         * liked.
         */
        private int your_thumb = 50;

        public int getId() {
            return id;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getHeading() {
            return heading;
        }

        public String getDescription() {
            return description;
        }

        public long getDate_time() {
            return date_time;
        }

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public int getYour_thumb() {
            return your_thumb;
        }

        public void setYour_thumb(int your_thumb) {
            this.your_thumb = your_thumb;
        }
    }
}
