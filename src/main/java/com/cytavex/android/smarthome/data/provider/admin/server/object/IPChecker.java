package com.cytavex.android.smarthome.data.provider.admin.server.object;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;

/**
 * Check url availability
 */
public class IPChecker{
    /**
     * This is the connect timeout per host in milliseconds. Ten unreachable hosts can take about
     * ten seconds in all.
     */
    private static final int TIMEOUT = 1000;
    /**
     * Shared by every caller. stopResumeSearch sets it, and the loop reads it before each host.
     */
    private static volatile boolean IS_WORK = true;

    /**
     * Check url
     * 
     * @param url
     * @return true - if available. false if not.
     */
    public static boolean checkURLConnection(String url){

        AppLogger.debug("CHECK", url);
        boolean isOK = false;
        // Only the first "https" is replaced, so an https scheme is probed over plain http.
        url  = url.replaceFirst("https", "http");
        try{
            HttpURLConnection urlConnection =
                    (HttpURLConnection)new URL(url).openConnection();

            urlConnection.setConnectTimeout(TIMEOUT);
            // Only the connection is opened; no status is read. Anything listening on the port
            // counts as available.
            urlConnection.connect();
            isOK = true;
            urlConnection.disconnect();
        }catch (IOException e){
        }catch (Exception e){
        }

        return isOK;
    }

    /**
     * Check url list
     * 
     * @param activity activity implementing AvailableServerListener
     * @param list list of url to check
     * @return list of available url
     */
    public static List<String> checkListURLConnections(Activity activity, List<String> list){
        List<String> result = new ArrayList<String>();
        URL url;
        //activity must implements listener
        AvailableServerListener listener = (AvailableServerListener)activity;
        int i = 0;

        for (String u : list){
            if (IS_WORK){
                try{
                    // Each host is probed on port 8185 at path /version.
                    url = new URL("http://" + u +":8185/version");
                    if (checkURLConnection(url.toString())){
                        result.add(u);
                        listener.foundServer(u);
                    }
                }catch (MalformedURLException e){
                    Log.i(IPChecker.class.getSimpleName(), e.getMessage());
                }
            }else{
                // Once stopped, the current host gets neither a probe nor a progress callback.
                break;
            }
            // Called for every host handled, including unreachable and malformed ones.
            listener.progressServer(i++);
        }

        return result;
    }

    /**
     * Stop - start check.
     * @param isWork if false - stop, if true - resume
     */
    public static void stopResumeSearch(boolean isWork){
        IPChecker.IS_WORK = isWork;
    }
}
