/*
 * Sends one HTTP request per call to baseUrl plus an action path and returns the reply body as a
 * string. The four public verbs all go through execute, which sets timeouts, writes a JSON body
 * when one is given, and reads the success or error stream line by line. Any caught exception or a
 * blank body yields NULL_REPONSE, a serialized failed Response, so callers get text to parse
 * instead of an exception. The constructor installs a process-wide cookie manager and turns off
 * redirect following for all HttpURLConnections.
 */
package com.cytavex.android.smarthome.data.provider.admin.server.object;

import com.google.gson.Gson;
import com.cytavex.android.smarthome.data.provider.ErrorCode;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.AppLogger;

public class BasicHttpClient {

    /**
     * Built once in the static block: a Response with id 0, success false and error
     * CONNECTION_ERROR, serialized to JSON by Gson.
     */
    public static final String NULL_REPONSE;

    static{
        // Asks the JDK HTTP client not to resend a POST on its own; set in the static block so it
        // is in place before any request.
        System.setProperty("sun.net.http.retryPost", "false");
        NULL_REPONSE = new Gson().toJson(new Response(0, ErrorCode.CONNECTION_ERROR));
    }

    /**
     * Connect timeout only, default 30000 ms; the read timeout is fixed separately in execute.
     */
    private int timeoutMillis = 30 * 1000;

    String baseUrl;

    CookieManager cookieManager;

    public BasicHttpClient(String baseUrl){
        this.baseUrl = baseUrl;
        cookieManager = new CookieManager();
        // setDefault is global, so each new client replaces the cookie store for every
        // HttpURLConnection in the process; cookies received are then sent on later calls.
        CookieHandler.setDefault(cookieManager);
        // Static setting for all HttpURLConnections: a 3xx reply is not followed, and its body is
        // returned as is.
        HttpURLConnection.setFollowRedirects(false);
    }

    public String executeGet(String action){
        return execute(action, null, "GET");
    }

    public String executeDelete(String action){
        return execute(action, null, "DELETE");
    }

    public String executePost(String action, String request){
        return execute(action, request, "POST");
    }

    public String executePut(String action, String request){
        return execute(action, request, "PUT");
    }

    /**
     * A null request means no body is written; method goes unchanged to setRequestMethod.
     */
    private String execute(String action, String request, String method){
        InputStream in = null;
        URL url;
        HttpURLConnection connection = null;
        String response;
        try {
            url = new URL(baseUrl + action);
            DataOutputStream wr;

            connection = (HttpURLConnection) url.openConnection();
            AppLogger.debug("ACS", "set timeout to " + getTimeoutMillis());
            connection.setConnectTimeout(getTimeoutMillis());
            // 5 * 1000 * 60 = 300000 ms, five minutes of waiting for data, independent of
            // timeoutMillis.
            connection.setReadTimeout(5 * 1000 * 60);
            connection.setRequestMethod(method);
            AppLogger.debug("ACS", "action = " + action + " method = " + method);
            AppLogger.debug("ACS", "to = " + baseUrl + action);

            byte[] bytes = null;
            if (request != null) {
                bytes = request.getBytes();
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                AppLogger.debug("ACS", "content size = " + bytes.length);
                // Content-Length is taken from the byte array, so it counts bytes, not characters.
                connection.setRequestProperty("Content-Length", "" + Integer.toString(bytes.length));
                // the request body carries the session id, so only its size is logged
                AppLogger.debug("ACS", "send = <" + bytes.length + " bytes>");
            } else
                AppLogger.debug("ACS", "send nothing");

            connection.setUseCaches(false);
            connection.setDoInput(true);

            if (request != null) {
                AppLogger.debug("ACS", "send.. start write");
                // setDoOutput has to come before getOutputStream, which opens the connection and
                // sends the headers.
                connection.setDoOutput(true);
                wr = new DataOutputStream(connection.getOutputStream());
                wr.write(bytes);
                wr.flush();
                wr.close();
                AppLogger.debug("ACS", "send.. done write");
            }

            AppLogger.debug("ACS", "send.. getting input");
            // If getInputStream throws, the error body is read instead. If there is none, in stays
            // null, the reader below throws and the outer catch returns NULL_REPONSE.
            try{
                in = connection.getInputStream();
            }catch (IOException e) {
                AppLogger.debug("ACS", e.toString());
                in = connection.getErrorStream();
            }
            BufferedReader rd = new BufferedReader(new InputStreamReader(in));
            StringBuffer result = new StringBuffer();
            String line = "";
            AppLogger.debug("ACS", "send.. reading");
            while ((line = rd.readLine()) != null) {
                result.append(line);

                // Each line ends with '\r' instead of its original terminator, so a two-line body
                // 'a' and 'b' comes back as 'a\rb\r'.
                result.append('\r');
            }
            rd.close();
            AppLogger.debug("ACS", "send.. done reading");
            // A body of only whitespace, such as the single '\r' left by one blank line, counts as
            // empty and is replaced by NULL_REPONSE.
            if (result.toString() == null || result.toString().trim().equals("")) {
                AppLogger.debug("ACS", "got = " + result.toString()
                        + " == empty");
                response = NULL_REPONSE;
            } else {
                AppLogger.debug("ACS", "got = " + result.toString());
                response = result.toString();
            }
        } catch (Exception e) {
            // Covers everything from URL parsing to reading, including an unknown host or a
            // timeout, and maps it to NULL_REPONSE.
            e.printStackTrace();
            AppLogger.debug("ACS", "got = null, error = " + e);
            response = NULL_REPONSE;
        } finally {
            // connection is still null if the URL could not be built or opened.
            if(connection != null){
                connection.disconnect();
            }
        }

        return response;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * Takes effect on the next request, since execute reads it each time.
     */
    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

}
