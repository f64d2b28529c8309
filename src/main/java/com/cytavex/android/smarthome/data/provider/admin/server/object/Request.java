/*
 * Generic envelope of an int id, a payload and a session id; sessionId has no getter, so only code
 * in this package can read it.
 */
package com.cytavex.android.smarthome.data.provider.admin.server.object;

public class Request<T> {

    int id;
    T data;
    String sessionId;


    public Request(int id, T data, String sessionId) {
        this.id = id;
        this.data = data;
        this.sessionId = sessionId;
    }

    public int getId() {
        return id;
    }

    public T getData() {
        return data;
    }
}
