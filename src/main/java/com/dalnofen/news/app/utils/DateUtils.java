/*
 * Turns date strings from server responses and user data into Date values by trying a fixed list
 * of patterns, sharing the formatters held as static fields.
 */
package com.dalnofen.news.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * No locale or time zone is given, so every pattern uses the device defaults. The quoted 'Z'
     * in this pattern and the next one is matched as a literal letter, so those times are read in
     * the default time zone.
     */
    public static SimpleDateFormat endDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'");
    public static SimpleDateFormat endDateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    /**
     * The unquoted Z here reads a numeric offset such as +0100, and the parsed time is adjusted by
     * that offset.
     */
    public static SimpleDateFormat userDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM dd',' yyyy");
    /**
     * Day and month names must match the device's default locale to parse.
     */
    public static SimpleDateFormat headerDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z");
    public static SimpleDateFormat helperDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss a");

    public static synchronized Date tryToGetDate(String dateString) {
        // Tries each known format in turn; returns null if none matches. The formats are shared and
        // not thread-safe, and responses arrive on several threads, so one parse runs at a time.
        Date dateHeader = null;
        // The first pattern that accepts the string wins, so the order of these attempts decides
        // which reading is used.
        try {
            dateHeader = headerDateFormat.parse(dateString);
        } catch (ParseException pe) {
            try {
                dateHeader = helperDateFormat.parse(dateString);
            } catch (ParseException pe2) {
                try {
                    dateHeader = endDateFormat.parse(dateString);
                } catch (ParseException pe3) {
                    try {
                        dateHeader = endDateFormat2.parse(dateString);
                    } catch (ParseException pe6) {
                        try {
                            dateHeader = userDateFormat.parse(dateString);
                        } catch (ParseException pe4) {
                            try {
                                dateHeader = simpleDateFormat.parse(dateString);
                            } catch (ParseException pe5) {
                                // Only the last failure is printed, and the method returns null.
                                pe5.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return dateHeader;
    }

}
