/*
 * Records counters for one client connection: the server name, downloaded totals split by image,
 * JSON, text and other content, response counts by type and outcome, request counts by method, a
 * by string, the last response date and the start time. No method here increments a counter; an
 * update means reading through a getter and writing the new total back through a setter. getTime
 * reports elapsed minutes since construction.
 */
package com.bribero.pakistan.ffa.objects;

public class objClient {

    /**
     * The download_size fields have no initializer and start at 0 as Java long defaults, like the
     * explicitly zeroed counters below; server, by and last_respons_date start null.
     */
    private String server;
    private long download_size;
    private long download_size_image;
    private long download_size_other;
    private long download_size_json;
    private long download_size_text;

    /**
     * The split counters are separate fields: nothing here keeps respons_count equal to the sum of
     * its image, text, json and other parts, or of success and failure.
     */
    private long respons_count = 0;
    private long respons_count_image = 0;
    private long respons_count_text = 0;
    private long respons_count_json = 0;
    private long respons_count_other = 0;
    private long respons_count_success = 0;
    private long respons_count_failure = 0;

    /**
     * Likewise request_sent is stored on its own and not derived from the get, post and
     * post-with-file counts.
     */
    private long request_sent = 0;
    private long request_sent_get = 0;
    private long request_sent_post = 0;
    private long request_sent_post_with_file = 0;

    private String by;
    private String last_respons_date;
    /**
     * Set once in the constructor from System.currentTimeMillis() and never changed afterwards, so
     * getTime measures from object creation.
     */
    private long start_time;

    public objClient() {
        start_time = System.currentTimeMillis();
    }

    /**
     * Returns whole minutes as a string: the millisecond difference is divided by 1000 and then by
     * 60 with integer division, so e.g. 150000 ms gives 150 s and then "2", and anything under
     * 60000 ms gives "0". A system clock set backwards can make the result negative.
     */
    public String getTime(){
        long diffInMillisec =  System.currentTimeMillis() - start_time;
        return String.valueOf(diffInMillisec / 1000 / 60);
    }

    public long getRespons_count_other() {
        return respons_count_other;
    }

    public void setRespons_count_other(long respons_count_other) {
        this.respons_count_other = respons_count_other;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getBy() {
        return by;
    }

    public void setBy(String by) {
        this.by = by;
    }

    public String getLast_respons_date() {
        return last_respons_date;
    }

    public void setLast_respons_date(String last_respons_date) {
        this.last_respons_date = last_respons_date;
    }

    public long getDownload_size() {
        return download_size;
    }

    public void setDownload_size(long download_size) {
        this.download_size = download_size;
    }

    public long getDownload_size_image() {
        return download_size_image;
    }

    public void setDownload_size_image(long download_size_image) {
        this.download_size_image = download_size_image;
    }

    public long getDownload_size_other() {
        return download_size_other;
    }

    public void setDownload_size_other(long download_size_other) {
        this.download_size_other = download_size_other;
    }

    public long getRespons_count() {
        return respons_count;
    }

    public void setRespons_count(long respons_count) {
        this.respons_count = respons_count;
    }

    public long getRespons_count_json() {
        return respons_count_json;
    }

    public void setRespons_count_json(long respons_count_json) {
        this.respons_count_json = respons_count_json;
    }

    public long getRespons_count_image() {
        return respons_count_image;
    }

    public void setRespons_count_image(long respons_count_image) {
        this.respons_count_image = respons_count_image;
    }

    public long getRespons_count_text() {
        return respons_count_text;
    }

    public void setRespons_count_text(long respons_count_text) {
        this.respons_count_text = respons_count_text;
    }

    public long getRespons_count_success() {
        return respons_count_success;
    }

    public void setRespons_count_success(long respons_count_success) {
        this.respons_count_success = respons_count_success;
    }

    public long getRespons_count_failure() {
        return respons_count_failure;
    }

    public void setRespons_count_failure(long respons_count_failure) {
        this.respons_count_failure = respons_count_failure;
    }

    public long getRequest_sent() {
        return request_sent;
    }

    public void setRequest_sent(long request_sent) {
        this.request_sent = request_sent;
    }

    public long getRequest_sent_post() {
        return request_sent_post;
    }

    public void setRequest_sent_post(long request_sent_post) {
        this.request_sent_post = request_sent_post;
    }

    public long getRequest_sent_post_with_file() {
        return request_sent_post_with_file;
    }

    public void setRequest_sent_post_with_file(long request_sent_post_with_file) {
        this.request_sent_post_with_file = request_sent_post_with_file;
    }

    public long getRequest_sent_get() {
        return request_sent_get;
    }

    public void setRequest_sent_get(long request_sent_get) {
        this.request_sent_get = request_sent_get;
    }

    public long getDownload_size_json() {
        return download_size_json;
    }

    public void setDownload_size_json(long download_size_json) {
        this.download_size_json = download_size_json;
    }

    public long getDownload_size_text() {
        return download_size_text;
    }

    public void setDownload_size_text(long download_size_text) {
        this.download_size_text = download_size_text;
    }

}
