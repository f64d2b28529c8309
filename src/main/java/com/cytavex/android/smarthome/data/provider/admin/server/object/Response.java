/*
 * Result envelope built either as a success carrying a result or as a failure carrying an
 * ErrorCode; the constructor used sets success, and the other field stays null.
 */
package com.cytavex.android.smarthome.data.provider.admin.server.object;

import com.cytavex.android.smarthome.data.provider.ErrorCode;

public class Response<T>{

    int id;
    boolean success;

    ErrorCode error;
    
    T result;

    public Response(int id, T result){
        this.id = id;
        success = true;
        this.result = result;
    }

    /**
     * BasicHttpClient builds its NULL_REPONSE with this constructor, passing id 0 and
     * CONNECTION_ERROR.
     */
    public Response(int id, ErrorCode error){
        this.id = id;
        success = false;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getId() {
        return id;
    }

    public ErrorCode getError() {
        return error;
    }

    public T getResult() {
        return result;
    }
}
