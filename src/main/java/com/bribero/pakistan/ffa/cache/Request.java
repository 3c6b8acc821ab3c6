/*
 * Holds one queued request row as a plain value: the constructor fills every column at once, and
 * only id, key and body have getters, so a built row is never changed through this type.
 */
package com.bribero.pakistan.ffa.cache;

/**
 * One row of the request queue table, in its column order: id, start_on, end_on, status, key,
 * ref, body. A new Request() has id 0, which callers read as "no such request".
 */
public class Request {
    private long id = 0;
    private long start_on;
    private long end_on;
    private String status;
    private String key;
    private String ref;
    private byte[] body;

    public Request() {
    }

    public Request(long id, long start_on, long end_on, String status, String key, String ref, byte[] body) {
        this.id = id;
        this.start_on = start_on;
        this.end_on = end_on;
        this.status = status;
        this.key = key;
        this.ref = ref;
        // The array is stored as given, not copied, so the caller and this row share the same
        // bytes.
        this.body = body;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public byte[] getBody() {
        return body;
    }
}
