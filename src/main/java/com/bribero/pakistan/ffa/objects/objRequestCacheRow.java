/*
 * Holds one cached request row as plain fields filled by the six-argument constructor. The empty
 * constructor leaves id and both times at 0, and the texts and the body null.
 */
package com.bribero.pakistan.ffa.objects;

/**
 * One row of dbHandler's requests table: id, start_on, end_on, request_status, request_key,
 * request_body.
 */
public class objRequestCacheRow {
    private long id = 0;
    private long start_on;
    private long end_on;
    private String request_status;
    private String request_key;
    /**
     * The constructor keeps the caller's byte array itself, not a copy, so later changes to that
     * array show up here.
     */
    private byte[] request_body;

    public objRequestCacheRow() {
    }

    public objRequestCacheRow(long id, long start_on, long end_on, String request_status, String request_key, byte[] request_body) {
        this.id = id;
        this.start_on = start_on;
        this.end_on = end_on;
        this.request_status = request_status;
        this.request_key = request_key;
        this.request_body = request_body;
    }
}
