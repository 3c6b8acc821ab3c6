/*
 * Lets a java.net.HttpCookie go through Java serialization. writeObject writes the cookie's fields
 * one by one, and readObject rebuilds a new cookie from them. getCookie returns the rebuilt copy
 * when there is one, otherwise the wrapped original.
 */
package com.bribero.pakistan.ffa.helper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

public class SerializableHttpCookie implements Serializable {
    /**
     * Both instance fields are transient, so the stream holds only what writeObject writes
     * explicitly.
     */
    private static final long serialVersionUID = 6374381323722046732L;
    //cookie retrieved from response. HttpCookie is not serializable, so its fields are written by hand.
    private final transient HttpCookie cookie;
    //inner copy of the cookie. Cookie elements are deserialized in it
    private transient HttpCookie clientCookie;

    public SerializableHttpCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    /**
     * After deserialization the constructor does not run, so cookie is null and clientCookie is
     * the value returned.
     */
    public HttpCookie getCookie() {
        HttpCookie bestCookie = this.cookie;
        if(clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    /**
     * The order and types written here must match readObject exactly. Name and value go first
     * because the HttpCookie constructor needs them.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // after deserialization only clientCookie is set
        HttpCookie cookie = getCookie();
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getCommentURL());
        out.writeObject(cookie.getDomain());
        out.writeLong(cookie.getMaxAge());
        out.writeObject(cookie.getPath());
        out.writeObject(cookie.getPortlist());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());
        out.writeBoolean(cookie.getDiscard());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The HttpCookie constructor rejects an invalid name with IllegalArgumentException, and
        // that exception then propagates out of deserialization.
        clientCookie = new HttpCookie(
                (String) in.readObject(),
                (String) in.readObject());

        clientCookie.setComment((String) in.readObject());
        clientCookie.setCommentURL((String) in.readObject());
        clientCookie.setDomain((String) in.readObject());
        clientCookie.setMaxAge(in.readLong());
        clientCookie.setPath((String) in.readObject());
        clientCookie.setPortlist((String) in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
        clientCookie.setDiscard(in.readBoolean());
    }
}
