/*
 * Shared static date formats plus two day comparisons built on dateFormat. SimpleDateFormat takes
 * the default locale when it is created, so updateLocale rebuilds all five formats to pick up a
 * locale change.
 */
package com.cytavex.android.smarthome.data.entity;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateTime {

    /**
     * Public and non-final, so code that kept a reference from before updateLocale still uses the
     * old instance.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

    public static SimpleDateFormat fullDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    public static SimpleDateFormat ListViewfullDateFormat = new SimpleDateFormat("dd MMM, yyyy");
    public static SimpleDateFormat listShortDateFormat = new SimpleDateFormat("dd MMM");


    public static void updateLocale() {
        timeFormat = new SimpleDateFormat("HH:mm");
        dateFormat = new SimpleDateFormat("dd.MM.yyyy");

        fullDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        ListViewfullDateFormat = new SimpleDateFormat("dd MMM, yyyy");
        listShortDateFormat = new SimpleDateFormat("dd MMM");
    }


    public static boolean isSameDay(Date one, Date dateOrig) {
        return dateFormat.format(one).equals(dateFormat.format(dateOrig));
    }

    public static boolean isYesterday(Date one, Date dateOrig) {
        // True when dateOrig plus 24 hours falls on the same dd.MM.yyyy day as one, that is, when
        // dateOrig lies on the day before one.
        return isSameDay(one, new Date(dateOrig.getTime() + 24 * 3600 * 1000L));
    }
}
