/*
 * Turns a millisecond duration into words by splitting the whole seconds into days, hours, minutes
 * and seconds and naming only the parts that are not zero.
 */
package com.bribero.pakistan.ffa.helper;

/**
 * Readable durations for the "last update ... ago" line.
 */
public class MyTimeUtils {

    /**
     * Spells out a duration by its non-zero parts, e.g. 93784000 ms gives
     * "1 day, 2 hours, 3 minutes, 4 seconds"; under one second gives "0 seconds".
     */
    public static String millisToLongDHMS(long duration) {
        long seconds = Math.max(duration, 0) / 1000;
        // Each part is what remains after the larger units. For example, 3661000 ms is 3661 s,
        // which gives [0, 1, 1, 1] and "1 hour, 1 minute, 1 second". Negative input was already
        // clamped to 0 on the line above.
        long[] parts = {seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60};
        String[] units = {"day", "hour", "minute", "second"};
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] == 0)
                continue;
            if (res.length() > 0)
                res.append(", ");
            // Only counts above 1 get a plural "s", so a count of 1 stays "1 minute".
            res.append(parts[i]).append(' ').append(units[i]).append(parts[i] > 1 ? "s" : "");
        }
        return res.length() > 0 ? res.toString() : "0 seconds";
    }
}
