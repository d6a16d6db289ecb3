/*
 * Formats server timestamps that have a "T" between the date and the time. Each method returns on
 * the first match inside its loop, so the loop acts as a single contains-check.
 */
package com.mivavik.pipeguard.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {

    /**
     * Returns "" for null. If the value contains "T", only the text before the first "T" is kept,
     * e.g. "yyyy-MM-ddTHH:mm" becomes "yyyy-MM-dd". Any other value, including "", is returned
     * unchanged.
     */
    public static String formatDate(String date) {
        if (date == null) {
            return "";
        } else {
            Pattern pattern = Pattern.compile("T");
            Matcher ma = pattern.matcher(date); // 筛选
            while (ma.find()) {
                String[] split = date.split("T");
                StringBuffer sb = new StringBuffer();
                sb.append(split[0]);
                return sb.toString();
            }
        }
        return date;
    }
    /**
     * Returns "--" for null. Otherwise every "T" is replaced by a space, so the date and time stay
     * together in one readable string.
     */
    public static String replaceDate(String date) {
        if (date == null) {
            return "--";
        } else {
            Pattern pattern = Pattern.compile("T");
            Matcher ma = pattern.matcher(date); // 筛选
            while (ma.find()) {
                return date.replace("T", " ");
            }
        }
        return date;
    }
}
