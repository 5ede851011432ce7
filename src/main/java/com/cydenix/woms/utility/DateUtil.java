/*
 * Formats and compares date strings for the rest of the app with SimpleDateFormat, building a
 * fresh formatter in each static method so that no formatter is shared between calls. Most methods
 * read the device clock in the device default zone. The WIB, UTC and no-argument SqlServer methods
 * pin a zone, and convertToCurrentTimeZone reinterprets a Jakarta-zone timestamp for the device's
 * Indonesian zone. Input strings are expected as yyyy-MM-dd or yyyy-MM-dd HH:mm:ss; parse failures
 * are mostly only logged, and two formatting methods fall back to the current date. Month and day
 * names follow the device locale, except for the Indonesian tables.
 */
package com.cydenix.woms.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    /**
     * Indonesian month names, indexed 0 for January through 11 for December.
     */
    private static String[] indonesiaMonth = {"Januari", "Februari", "Maret", "April",
            "Mei", "Juni", "Juli", "Agustus", "September", "Oktober", "November", "Desember" };
    /**
     * Index 0 is empty so that Calendar.DAY_OF_WEEK values, 1 for SUNDAY (Minggu) through 7 for
     * SATURDAY (Sabtu), index the array directly.
     */
    public static String[] indonesiaDay = {"", "Minggu", "Senin", "Selasa", "Rabu", "Kamis", "Jumat", "Sabtu"};

    public static String getDateTime() {
        // K is the hour from 0 to 11, and m and s are unpadded, so 12:05:07 in the afternoon
        // prints as 0.5.7 PM after the locale month name.
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy K.m.s a");
        return format.format(new Date());
    }

    public static String getWeekString(int week){
        // week dibagi dengan 2, jika ada sisa maka ganjil, kalau tidak maka genap
        String result = "";
        // Parity by remainder: 4 gives Genap and 7 gives Ganjil. For -3 the remainder is -1, which
        // is not 0, so it also gives Ganjil.
        if(week % 2 == 0){
            result = "Genap";
        } else {
            // ganjil
            result = "Ganjil";
        }

        return result;
    }

    /**
     * Checks whether the month of the given date lies two or more calendar months before the current month.
     * @param dateString
     * @return
     */
    public static boolean isDateOverTwoMonth(String dateString) {
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatMonth = new SimpleDateFormat("MM");
        SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
        Date date = null;
        try {
            date = formatDate.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Month and year are read back as numbers from the parsed date in the device zone.
        int intMonth = Integer.valueOf(formatMonth.format(date));
        int intYear = Integer.valueOf(formatYear.format(date));

        int currentMonth = Integer.valueOf(formatMonth.format(new Date()));
        int currentYear = Integer.valueOf(formatYear.format(new Date()));

        // Counting months as year*12+month handles year boundaries. December of year Y-1 against a
        // current January of Y gives 1, so false, while month 1 against a current month 3 of the
        // same year gives 2, so true. The day of the month is ignored.
        int currentDate = (currentYear * 12) + currentMonth;
        int valueDate = (intYear * 12) + intMonth;

        boolean result = false;

        result = (currentDate - valueDate) >= 2;

        return result;

    }

    public static String getCurrentDateTimeWIB() {
        SimpleDateFormat formatWIB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Pinned to Asia/Jakarta, so the result is the same wall-clock time whatever zone the
        // device uses.
        formatWIB.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
        String dateWIB = formatWIB.format(new Date());
        return dateWIB;
    }

    public static String getCurrentDateTimeUTC() {
        SimpleDateFormat formatDevice = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatUTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat formatWIB = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatWIB.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
        SimpleDateFormat formatWITA = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatWITA.setTimeZone(TimeZone.getTimeZone("Asia/Makassar"));
        SimpleDateFormat formatWIT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatWIT.setTimeZone(TimeZone.getTimeZone("Asia/Jayapura"));

        String dateDevice = formatDevice.format(new Date());
        String dateUTC = formatUTC.format(new Date());
        String dateWIB = formatWIB.format(new Date());
        String dateWITA = formatWITA.format(new Date());
        String dateWIT = formatWIT.format(new Date());

        // Returns the Asia/Jakarta rendering of now in yyyy-MM-dd HH:mm:ss.
        return dateWIB;
    }

    public static String convertToCurrentTimeZone(String dateString) {
        SimpleDateFormat formatBefore = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The input is read as Jakarta wall-clock time, the zone getCurrentDateTimeWIB writes in.
        formatBefore.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
        Date dateBefore = null;
        try {
            dateBefore = formatBefore.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // getOffset at the current instant is in milliseconds and includes any daylight-saving
        // shift.
        int timeZoneDevice = TimeZone.getDefault().getOffset(System.currentTimeMillis());
        // Integer division splits out hours and leftover minutes. 28800000 ms is 8 hours and 0
        // minutes, giving 08:00. For -16200000 ms the parts are -4 and -30, and abs turns them
        // into 04:30 before the sign is added back.
        String offset = String.format("%02d:%02d", Math.abs(timeZoneDevice/3600000), Math.abs((timeZoneDevice/60000)%60));
        offset = (timeZoneDevice >= 0 ? "+" : "-") + offset;

        SimpleDateFormat formatAfter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Only the three Indonesian offsets select a named zone; any other offset leaves
        // formatAfter in the device default zone. For example, +08:00 selects Asia/Makassar, so a
        // Jakarta time of 10:00 comes back as 11:00.
        switch (offset) {
            case "+07:00":
                formatAfter.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
                break;
            case "+08:00":
                formatAfter.setTimeZone(TimeZone.getTimeZone("Asia/Makassar"));
                break;
            case "+09:00":
                formatAfter.setTimeZone(TimeZone.getTimeZone("Asia/Jayapura"));
                break;
        }

        String after = formatAfter.format(dateBefore);
        return after;
    }

    public static String getDateTimeSqlServer() {
        // Example 1979-02-18T12:00Z
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    public static String getDateTimeSqlServer(String myDate) {
        // Example 1979-02-18T12:00Z
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        // No zone is set on either formatter, so the given day is parsed and printed as midnight
        // in the device zone, in the form yyyy-MM-ddT00:00Z.
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");
        String result;
        try {
            Date formatedDate = sourceFormat.parse(myDate);
            result = format.format(formatedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the current time in the device zone is returned instead.
            result = format.format(new Date());
        }

        return result;
    }

    public static boolean isExpired(String date) {
        // This function is to compare wheter PM Has expired
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date aDate = null;
        Date currDate = null;

        try {
            // DateFormat.parse reads from the start and ignores trailing text, so a yyyy-MM-dd
            // HH:mm:ss string is also accepted and its time dropped.
            aDate = format.parse(date);
            currDate = format.parse(getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Both sides are midnight of their day, so the comparison is by day: a given day equal to
        // today gives false, and yesterday gives true.
        return currDate.after(aDate);
    }

    public static boolean isComparedDateExpired(String deadlinedDate, String expiredDate) {
        // This function is to compare any given date
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date deadlineDate = null;
        Date expDate = null;

        try {
            deadlineDate = format.parse(deadlinedDate);
            expDate = format.parse(expiredDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // True only when the deadline day is strictly later than the expiry day; equal days give
        // false.
        return deadlineDate.after(expDate);
    }

    public static String getDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date());
    }

    public static String getDateBefore() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls over months and years, so the first day of a month yields the last
        // day of the previous month.
        cal.add(Calendar.DATE, -1);

        return format.format(cal.getTime());
    }

    public static String getFriendlyDate() {
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy");
        return format.format(new Date());
    }

    public static String getFriendlyDate(String myDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy");
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Unlike the yyyy-MM-dd overloads above, a bad string here propagates ParseException to
        // the caller.
        Date formatedDate = sourceFormat.parse(myDate);
        return format.format(formatedDate);
    }

    public static String getFriendlyDateTime(String myDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy");
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The time part must parse but is not printed.
        Date formatedDate = sourceFormat.parse(myDate);
        return format.format(formatedDate);
    }

    public static String getDayAndDate() {
        // EEEE and MMMM follow the device locale, not the Indonesian tables above.
        SimpleDateFormat format = new SimpleDateFormat("EEEE, dd MMMM yyyy");
        return format.format(new Date());
    }

    public static String getIndonesiaMonth() {
        String[] bulanIndonesia = { "Januari", "Februari", "Maret", "April",
                "Mei", "Juni", "Juli", "Agustus", "September", "Oktober", "November", "Desember" };

        SimpleDateFormat format = new SimpleDateFormat("M");
        int monthVal = Integer.valueOf(format.format(new Date()));

        // "M" yields 1..12, the array is zero-based
        return bulanIndonesia[monthVal - 1];
    }

    public static String getPrintDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    public static String getDocumentNoDateFormat() {
        // Two-digit year, so only the last two digits of the year appear.
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
        return format.format(new Date());
    }

    public static String getIncomingTime() {
        // hh is the 12-hour clock from 01 to 12, and aa is the AM/PM marker.
        SimpleDateFormat format = new SimpleDateFormat("d MMMM yyyy, hh:mm aa");
        return format.format(new Date());
    }

    public static String getDocumentNoDateFormat(String myDate) {
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd");
        String result;
        try {
            Date formatedDate = sourceFormat.parse(myDate);
            result = format.format(formatedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            // Falls back to today's date on a parse failure.
            result = format.format(new Date());
        }

        return result;
    }

    public static String getDateTimeInvoice() {
        // Fourteen digits with no separators, so values from the device clock sort in time order
        // as plain strings.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(new Date());
    }

}
