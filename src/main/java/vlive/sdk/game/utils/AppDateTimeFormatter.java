/*
 * Converts durations in milliseconds into padded countdown and clock strings, and parses server
 * timestamps into Date objects. parseToUtc tries a fixed list of ISO-like patterns in order and
 * returns the first strict match. formatDate, timeStartToUtcDefault and timeStartToGmt7 each build
 * on that result to print it in the device zone or a fixed +7 hour zone.
 */
package vlive.sdk.game.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import vlive.sdk.game.model.CountDownResult;

public class AppDateTimeFormatter {

    // Danh sách các pattern hỗ trợ
    private static final List<String> patterns = Arrays.asList(
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ssXX",
            "yyyy-MM-dd'T'HH:mm:ssX",
            "yyyy-MM-dd'T'HH:mm:ss",

            // Các pattern lỗi
            "yyyy-MM-dd'T'HHmm'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HHmm'T'HH:mm:ssXX",
            "yyyy-MM-dd'T'HHmm'T'HH:mm:ssX"
    );

    public static CountDownResult convertToCountDown(long millis) {
        long totalSeconds = millis / 1000;

        // Example: 90061000 ms gives 90061 s, so 1 day, 3661 s left gives 1 hour, 61 s gives 1
        // minute and 1 second, and the result is "01","01","01","01".
        long days = totalSeconds / (3600 * 24);
        long hours = (totalSeconds % (3600 * 24)) / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        // Format "00" nếu < 10
        String dayStr = (days < 10) ? "0" + days : String.valueOf(days);
        String hourStr = String.format("%02d", hours);
        String minuteStr = String.format("%02d", minutes);
        String secondStr = String.format("%02d", seconds);

        return new CountDownResult(dayStr, hourStr, minuteStr, secondStr);
    }
    /**
     * Empty or unparseable input yields "" rather than null.
     */
    public static String formatDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }

        Date parsedDate = parseToUtc(dateStr);
        if (parsedDate == null) {
            return "";
        }

        // Format chỉ dd/MM/yyyy
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        outputFormat.setTimeZone(TimeZone.getDefault());

        return outputFormat.format(parsedDate);
    }
    /**
     * Empty or unparseable input returns a Calendar set to the current moment instead of failing.
     */
    public static Calendar getDayDefault(String inputDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        try {
            if (!TextUtils.isEmpty(inputDate)) {
                Date date = sdf.parse(inputDate);
                calendar.setTime(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }
    public static String formatTimeFromMillis(long millis) {
        // Zero and negative durations both print "00:00".
        if(millis <= 0) return "00:00";

        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        // Hours appear only when non-zero: 3725000 ms prints "01:02:05", while 65000 ms prints
        // "01:05".
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }
    public static Date parseToUtc(String dateStr) {
        if (dateStr == null || dateStr.isEmpty()) return null;

        for (String pattern : patterns) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
                // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
                // them over.
                sdf.setLenient(false);

                // Nếu pattern không có 'X' tức không có timezone thì gán UTC
                if (!pattern.contains("X")) {
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                }

                Date result = sdf.parse(dateStr);
                if (result != null) return result;

            } catch (ParseException e) {
                // thử pattern tiếp theo
            }
        }
        return null; // không match pattern nào
    }

    public static String timeStartToUtcDefault(String dateStr) {
        Date parsedDate = parseToUtc(dateStr);
        if (parsedDate == null) {
            return "";
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault());
        outputFormat.setTimeZone(TimeZone.getDefault());
        return outputFormat.format(parsedDate);
    }

    /**
     * Unlike timeStartToUtcDefault, this always prints in a fixed +7 hour zone, whatever the
     * device zone is.
     */
    public static String timeStartToGmt7(String dateStr) {
        Date parsedDate = parseToUtc(dateStr);
        if (parsedDate == null) {
            return "";
        }

        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault());
        outputFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));

        return outputFormat.format(parsedDate);
    }

}
