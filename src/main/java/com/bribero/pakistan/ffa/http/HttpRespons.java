/*
 * Holds the four envelope fields of a reply, which can only be read through getters. Until
 * something fills them, status reads false and the three texts read "" rather than null.
 */
package com.bribero.pakistan.ffa.http;

// {"status":true,"function":"Login","message":"...","source":"{...payload as JSON text...}"}
/**
 * The envelope of every server reply. source is the payload as JSON text, parsed again by
 * RequestLogic or ObjectRender for the worker that was called.
 */
public class HttpRespons {
    private boolean status = false;
    private String function = "";
    private String message = "";
    private String source = "";

    public boolean isStatus() {
        return status;
    }

    public String getFunction() {
        return function;
    }

    public String getMessage() {
        return message;
    }

    public String getSource() {
        return source;
    }
}
