/*
 * Client for an administration server over HTTP with JSON, either a local host on port 8185 using
 * login and password or a remote URL using an existing session. login or linkToSession must run
 * first: they clear the GET cache and build the client that post, put, get and delete use. Each
 * call sends an increasing id and the session id, parses the reply as Response, converts a
 * successful result to the requested class and reports failures to the listener. Successful GET
 * replies are cached; sendMessage separately runs queued operations one at a time on worker
 * threads.
 */
package com.cytavex.android.smarthome.data.provider.admin.server;

import android.content.Context;

import com.google.common.base.Joiner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.cytavex.android.smarthome.data.provider.ErrorCode;
import com.cytavex.android.smarthome.data.provider.admin.server.object.BasicHttpClient;
import com.cytavex.android.smarthome.data.provider.admin.server.object.Credentials;
import com.cytavex.android.smarthome.data.provider.admin.server.object.Request;
import com.cytavex.android.smarthome.data.provider.admin.server.object.Response;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import unnamed.AppLogger;
import unnamed.TimedEntry;
import unnamed.ExpiryType;
import unnamed.TimedEntryRegistry;
import unnamed.ResourceIds;
import unnamed.ErrorCodeListener;
import unnamed.PendingOperation;
import unnamed.IntConstants;
import unnamed.PathEncoder;

public class ACSServer {
    String url;
    String login;
    String password;
    /**
     * getId pre-increments this counter, so the first request carries id 1.
     */
    int id = 0;
    boolean remote = false;
    /**
     * volatile so a session id written by one thread is seen by threads that later build requests.
     */
    volatile String sessionId;
    Context mContext;
    ErrorCodeListener mListener;

    /**
     * Stays 0 for a remote server; only the local branch of login sets it.
     */
    private int apiVersion;

    /**
     * Null until login or linkToSession runs; every request method dereferences it.
     */
    BasicHttpClient baseHttp;
    Gson gson = new Gson();

    public ACSServer(Context context, String host, String login, String password, ErrorCodeListener listener) {
        this.mContext = context;
        this.login = login;
        this.password = password;
        this.mListener = listener;
        this.remote = false;
        this.url = "http://" + host + ":8185/";
    }

    public ACSServer(Context context, String login, String session, ErrorCodeListener listener) {
        // get compares the age of each cache entry against TimedEntry.defaultTimeout.
        TimedEntry.setDefaultTimeout(5000L);
        this.remote = true;
        this.login = login;
        this.mContext = context;
        this.mListener = listener;
        this.url = context.getString(ResourceIds.SERVER_URL);
        sessionId = session;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Adopts an existing session without the login handshake and uses the same timeouts as login.
     */
    public void linkToSession(String sessionId) {
        clearGetCache();

        baseHttp = new BasicHttpClient(url);
        baseHttp.setTimeoutMillis(remote ? 20000 : 5000);
        this.sessionId = sessionId;
    }

    public List<PendingOperation> messagingQueue = new LinkedList<PendingOperation>();
    /**
     * FIRST while no worker thread runs, SECOND while one does; sendMessage starts a worker only
     * in the FIRST state.
     */
    int queueState = IntConstants.FIRST;

    /**
     * Drops every waiting operation with the same name, completing each one's future so its caller
     * stops waiting, then queues the new one. An operation that sendFirst has already taken is no
     * longer in the queue and is not affected.
     */
    public synchronized void sendMessage (PendingOperation op) {
        List<PendingOperation> delete = new LinkedList<PendingOperation>();
        for(PendingOperation pop : messagingQueue) {
            if(pop.name.equals(op.name)) {
                delete.add(pop);
                // switch state to true, because some other operation was called and passed to queue
                pop.future.set(true);
            }
        }

        // Removed after the loop because removing from a LinkedList during a for-each throws
        // ConcurrentModificationException.
        messagingQueue.removeAll(delete);

        messagingQueue.add(op);
        if(queueState == IntConstants.FIRST) {
            sendFirst();
        }
    }

    /**
     * Takes the head of the queue and runs it on a new thread, which sets the future to the result
     * or to the RuntimeException and then calls sendFirst again. Operations therefore run strictly
     * one after another, and the state returns to FIRST once the queue is empty.
     */
    final synchronized void sendFirst() {
        if(messagingQueue.size()>0) {
            final PendingOperation op = messagingQueue.get(0);
            messagingQueue.remove(0);

            queueState = IntConstants.SECOND;
            // start thread
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        op.future.set(op.execute());
                    } catch (RuntimeException e) {
                        op.future.setException(e);
                    } finally {
                        // In finally so the chain continues after a failure; the call waits for
                        // this object's lock before taking the next operation.
                        sendFirst();
                    }
                }
            }).start();

        }
        else
            queueState = IntConstants.FIRST;
    }
    /**
     * Synchronized so concurrent requests never get the same id.
     */
    private synchronized int getId() {
        return ++id;
    }

    /**
     * Passes 0 when the flag is set and otherwise restores the login timeout; does nothing before
     * a client exists.
     */
    public void setTimeoutInfinte(boolean inftimeout) {
        if (baseHttp != null) {
            baseHttp.setTimeoutMillis(inftimeout ? 0 : (remote ? 20000 : 5000));
        }
    }

    /**
     * Returns the first address that is site-local and neither loopback nor link-local; returns an
     * empty string when none qualifies or listing the interfaces fails.
     */
    private String getIpAddress() {
        StringBuilder buf = new StringBuilder();
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress.isSiteLocalAddress()) {
                        buf.append(inetAddress.getHostAddress().toString());
                        return buf.toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return "";
    }

    /**
     * A remote server reuses the stored session id. A local one first fetches a session id and API
     * version over GET, then sends an encoding of the password joined with that id. Returns the
     * server's boolean only on success, false otherwise.
     */
    public boolean login() {
        clearGetCache();

        baseHttp = new BasicHttpClient(url);
        baseHttp.setTimeoutMillis(remote ? 20000 : 5000);
        Credentials credentials = null;
        if (remote) {

            credentials = new Credentials(login, sessionId, getIpAddress());

        } else {
            String jSession = baseHttp.executeGet("login");
            sessionId = jSession;
            // Stored before the login post so that request and its query string carry this id;
            // trimmed because it is reused in every later query.
            sessionId = sessionId.trim();

            String version = baseHttp.executeGet("version");
            // No version answer, or text that does not parse as a base-10 integer, gives version
            // 1.
            if (BasicHttpClient.NULL_REPONSE.equals(version)) {
                version = "1";
            }
            try {
                apiVersion = Integer.parseInt(version.trim(), 10);
            } catch (Exception ex) {
                apiVersion = 1;
            }

            credentials = new Credentials(login, PathEncoder.encode(password + sessionId), getIpAddress());
        }
        Response<Boolean> response = post("login", credentials, Boolean.class, null);
        boolean successful = false;
        if (response.isSuccess()) {
            successful = response.getResult();
        }
        return successful;
    }

    /**
     * Wraps data in a Request with a fresh id and the session id and sends it as a POST body. A
     * reply that parses to null becomes a CONNECTION_ERROR with id 0; both that and a server error
     * go to the listener.
     */
    public <T, R> Response<T> post(String actionName, R data, Class<T> returnType, String locationId) {

        Request<R> request = new Request<>(getId(), data, sessionId);
        String jsonRequest = gson.toJson(request);
        String actionWithParams = getActionWithParams(actionName, null, locationId);
        String jData = baseHttp.executePost(actionWithParams, jsonRequest);
        // T is erased here, so Gson parses the result into generic maps and lists;
        // createSuccessResponse then converts it to returnType.
        Type responseType = new TypeToken<Response<T>>() {}.getType();
        Response<T> response = gson.fromJson(jData, responseType);

        if (response != null && response.isSuccess()) {
            response = createSuccessResponse(returnType, response);
        } else if(response == null) {
            response = new Response<>(0, ErrorCode.CONNECTION_ERROR);
            if (mListener != null)
                mListener.onError(response.getError());
        } else if (mListener != null) {
            mListener.onError(response.getError());
        }
        return response;
    }

    public <T, R> Response<T> put(String actionName, R data, Class<T> returnType, String locationId) {

        Request<R> request = new Request<R>(getId(), data, sessionId);
        String jsonRequest = gson.toJson(request);
        String actionWithParams = getActionWithParams(actionName, null, locationId);
        String jData = baseHttp.executePut(actionWithParams, jsonRequest);
        Type responseType = new TypeToken<Response<T>>() {}.getType();
        Response<T> response;
        try {
            response = gson.fromJson(jData, responseType);

            if (response == null) {
                response = new Response<T>(0, ErrorCode.CONNECTION_ERROR);
                if (mListener != null)
                    mListener.onError(response.getError());
            } else if (response.isSuccess()) {
                response = createSuccessResponse(returnType, response);
            } else if (mListener != null) {
                mListener.onError(response.getError());
            }
        } catch (JsonSyntaxException exc) {
            // Malformed JSON gives a WRONG_JSON_SYNTAX response with a random id and, unlike other
            // failures, no listener call.
            response = new Response<T>(new Random().nextInt(), ErrorCode.WRONG_JSON_SYNTAX);
        }
        return response;
    }

    /**
     * REALTIME skips reading the cache, but a successful reply is still stored.
     */
    public <T> Response<T> get(String actionName, Class<T> returnType, String locationId) {
        return get(actionName, returnType, locationId, ExpiryType.REALTIME);
    }

    /**
     * Keys are gathered first and removed in a second loop so the key set is not changed while it
     * is being iterated.
     */
    public void clearGetCache() {
        TimedEntryRegistry registry = cache;

        List<String> toDelete = new ArrayList<>();
        for(String sr : registry.entries.keySet()) {
            if (sr.startsWith("") && sr.contains("")) {
                toDelete.add(sr);
            }
        }
        for(String key : toDelete) {
            registry.entries.remove(key);
        }

    }

    public <T> Response<T> get(String actionName, Class<T> returnType, String locationId,
                               ExpiryType expiryType) {
        return get(actionName, null, returnType, locationId, expiryType);
    }

    /**
     * Builds the request path: the action name followed by the URL-encoded
     * parameters, the session id and, for a remote server, the location id.
     */
    private String getActionWithParams(String actionName, Map<String, String> params,
                                       String locationId) {
        List<String> uriList = new ArrayList<>();

        if (params != null)
            for (String key : params.keySet()) {
                try {
                    uriList.add(key + "="
                            + URLEncoder.encode(params.get(key), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        if (sessionId != null) {
            uriList.add("sessionId" + "=" + sessionId);
        }

        // Location ids go only to a remote server. Example: action devices, params {id=7}, session
        // abc, remote location "L 1" gives devices?id=7&sessionId=abc&locationId=L+1.
        if (locationId != null && isRemote()) {
            try {
                uriList.add("locationId" + "="
                        + URLEncoder.encode(locationId, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        String join = Joiner.on("&").join(uriList);
        return actionName + "?" + join;
    }

    public <T> Response<T> get(String actionName, Map<String, String> params,
                               Class<T> returnType, String locationId) {
        return get(actionName, params, returnType, locationId, ExpiryType.REALTIME);

    }

    /**
     * Outer key is action:locationId, with a null location written as null; inner key is the JSON
     * of the caller's parameters; each entry holds the raw reply and its expiry type.
     */
    TimedEntryRegistry cache = new TimedEntryRegistry();

    /**
     * A PERMANENT entry never expires, and any other entry expires once its age exceeds
     * TimedEntry.defaultTimeout. With 5000 ms, an entry read 6000 ms after its timestamp is
     * fetched again.
     */
    public <T> Response<T> get(String actionName, Map<String, String> params,
                               Class<T> returnType, String locationId, ExpiryType expiry) {

        if (params == null) {
            params = new HashMap<>();
        }
        Type responseType = new TypeToken<Response<T>>() {}.getType();

        // Cache check
        boolean isValidCache = false;
        if (!ExpiryType.REALTIME.equals(expiry)) {

            isValidCache = cache.entries.containsKey(actionName + ":" + locationId) && cache.entries.get(actionName + ":" + locationId).containsKey(gson.toJson(params));

            if (isValidCache) {
                TimedEntry entry = cache.entries.get(actionName + ":" + locationId).get(gson.toJson(params));
                if (!ExpiryType.PERMANENT.equals(entry.type)) {
                    if (new Date().getTime() - entry.timestamp > TimedEntry.defaultTimeout)
                        isValidCache = false;
                }
            }
        }

        String jData = null;
        Response<T> response;
        if (isValidCache) {
            TimedEntryRegistry registry = cache;
            jData = (String) (registry.entries.containsKey(actionName + ":" + locationId) && registry.entries.get(actionName + ":" + locationId).containsKey(gson.toJson(params)) ? registry.entries.get(actionName + ":" + locationId).get(gson.toJson(params)).payload : null);
            response = gson.fromJson(jData, responseType);
            if (response.isSuccess()) {
                response = createSuccessResponse(returnType, response);

            } else if (mListener != null) {
                mListener.onError(response.getError());
            }
            AppLogger.debug("CACHE", "got from cache " + actionName + ":" + locationId);
        } else {
            if (ExpiryType.TIMED.equals(expiry)) {
                AppLogger.debug("CACHE", "no cache for " + actionName + ":" + locationId + ":" + gson.toJson(params));
            }
            // The id goes into a copy so the cache key, built from the original parameters, does
            // not change with each request id.
            Map<String, String> paramsClone = new HashMap<>(params);
            paramsClone.put("id", String.valueOf(getId()));
            String actionWithParams = getActionWithParams(actionName, paramsClone, locationId);
            jData = baseHttp.executeGet(actionWithParams);
            response = gson.fromJson(jData, responseType);
            if (response != null && response.isSuccess()) {
                if (ExpiryType.TIMED.equals(expiry)) {
                    AppLogger.debug("CACHE", "add cache for " + actionName + ":" + locationId + ":" + gson.toJson(params));
                }
                TimedEntryRegistry registry = cache;
                if (!registry.entries.containsKey(actionName + ":" + locationId)) {
                    registry.entries.put(actionName + ":" + locationId, new HashMap<String, TimedEntry>());
                }
                // A later successful fetch with the same keys replaces this entry.
                registry.entries.get(actionName + ":" + locationId).put(gson.toJson(params), new TimedEntry(expiry, jData));
            }

            if (response != null && response.isSuccess()) {
                response = createSuccessResponse(returnType, response);
            } else if (response == null) {
                response = new Response<>(0, ErrorCode.CONNECTION_ERROR);
                if (mListener != null)
                    mListener.onError(response.getError());
            } else if (mListener != null) {
                mListener.onError(response.getError());
            }
        }
        return response;
    }

    /**
     * Round-trips the parsed result through JSON into returnType and keeps the response id; for
     * example, a generic map {name=x} becomes a returnType object whose name field is x.
     */
    private <T> Response<T> createSuccessResponse(Class<T> returnType, Response<T> response) {
        String temp = gson.toJson(response.getResult());
        T obj = gson.fromJson(temp, returnType);
        response = new Response<T>(response.getId(), obj);
        return response;
    }

    /**
     * Sends the id and session id as query parameters; the reply is handled as in post.
     */
    public <T> Response<T> delete(String actionName, Class<T> returnType, String locationId) {

        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(getId()));
        if (sessionId != null) {
            params.put("sessionId", sessionId);
        }
        String actionWithParams = getActionWithParams(actionName, params, locationId);
        String jData = baseHttp.executeDelete(actionWithParams);
        Type responseType = new TypeToken<Response<T>>() {}.getType();
        Response<T> response = gson.fromJson(jData, responseType);
        if (response == null) {
            response = new Response<>(0, ErrorCode.CONNECTION_ERROR);
            if (mListener != null)
                mListener.onError(response.getError());
        } else if (response.isSuccess()) {
            response = createSuccessResponse(returnType, response);
        } else if (mListener != null) {
            mListener.onError(response.getError());
        }

        return response;
    }

    public boolean isRemote() {
        return remote;
    }

    /**
     * Ends the session by sending DELETE to the login action; the response is discarded.
     */
    public void logout(String locationId) {
        delete("login", Boolean.class, locationId);
    }

    public int getApiVersion() {
        return apiVersion;
    }
}
