/*
 * Date helpers that mix java.util dates in the default time zone with CardDate values from the
 * date picker library. CardDate values are compared by turning them into numbers through toKey and
 * toLong, which give yyyyMMdd digits, or yyyyMMddHHmmss when the time counts. splitDate and
 * parseDate read compact eight-character dates, and parseTimestamp reads timestamps that
 * formatDateTime renders. Parse failures print a stack trace and return -1, null or the partly
 * built string instead of throwing.
 */
package ir.talrivio.rmp.Util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import datepicker.CardDate;
import datepicker.DatePicker;

public class DateUtil {

    /**
     * The month argument is 1-based and Calendar's is 0-based; toDate(2020, 3, 5) gives midnight
     * local time on 5 March 2020.
     */
    public static Date toDate(int y, int m, int d) {
        return new GregorianCalendar(y, m - 1, d).getTime();
    }

    public static String formatToday(String formatString) {
        return format2(now(), formatString);
    }

    public static Date now() {
        return Calendar.getInstance(TimeZone.getDefault()).getTime();
    }

    public static String format2(Date date, String formatString) {
        return new SimpleDateFormat(formatString, Locale.getDefault()).format(date);
    }

    /**
     * Order is year, month, day, taken from CardDate.today().
     */
    public static int[] todayParts() {
        CardDate cardDate = CardDate.today();
        return new int[]{cardDate.getYear(), cardDate.getMonth(), cardDate.getDay()};
    }

    /**
     * Absolute whole days between the parsed date and now, or -1 when the string does not match
     * the format.
     */
    public static long daysSinceParsed(String dateString, String format) {
        Date parsedDate = now();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        Date date;
        long diff = -1;
        try {
            date = simpleDateFormat.parse(dateString);
            diff = daysBetween(date, parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return diff;
    }

    /**
     * The absolute gap is truncated to whole days, so 47 hours gives 1 and the order of the
     * arguments does not matter.
     */
    public static long daysBetween(Date d1, Date d2) {
        long diff = Math.abs(d2.getTime() - d1.getTime());
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Same month and day with the year lowered by one; year 1402, month 3, day 7 gives
     * "1401/03/07".
     */
    public String lastYearString() {
        CardDate c = new CardDate();
        c = CardDate.today();
        return (c.getYear() - 1) + "/" + twoDigits(c.getMonth()) + "/" + twoDigits(c.getDay());
    }

    public String todayString() {
        CardDate c = new CardDate();
        c = CardDate.today();
        return c.getYear() + "/" + twoDigits(c.getMonth()) + "/" + twoDigits(c.getDay());
    }

    /**
     * Strict comparison, so equal keys give false; with onlyDate, two times on the same day are
     * equal.
     */
    public boolean isAfter(CardDate d1, CardDate d2, boolean onlyDate) {
        long l1 = toLong(d1, onlyDate);
        long l2 = toLong(d2, onlyDate);
        return l1 > l2;
    }

    /**
     * Both ends are inclusive.
     */
    public boolean isBetween(CardDate startDate, CardDate checkDate, CardDate endDate, boolean onlyDate) {
        long start = toLong(startDate, onlyDate);
        long end = toLong(endDate, onlyDate);
        long check = toLong(checkDate, onlyDate);
        return check >= start && check <= end;
    }

    /**
     * Builds "ساعت HH:mm - weekday yyyy/MM/dd". Any throwable is printed and whatever output was
     * built so far is returned, an empty string if the failure came first.
     */
    public static String formatDateTime(String dateString) {
        String output = "";
        try {
            GregorianCalendar calendar = parseTimestamp(dateString);
            CardDate fields = new CardDate(calendar);
            String dateStr = fields.getYear() + "/" + DateUtil.twoDigits(fields.getMonth()) + "/" + DateUtil.twoDigits(fields.getDay());
            output += fields.getWeekdayName() + " " + dateStr;
            output = "ساعت " + DateUtil.formatTime(calendar) + " - " + output;
        }catch (Throwable t){
            t.printStackTrace();
        }
        return output;
    }

    public static String formatTime(GregorianCalendar calendar) {
        // HH is the 24-hour clock, so 2:05 pm gives "14:05".
        String pattern = "HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * A null expiration counts as expired. The expiration date becomes midnight at the start of
     * that day, so any moment after that midnight is already past it.
     */
    public static boolean isExpired(CardDate expiration) {
        boolean expired = true;
        Date now = new GregorianCalendar().getTime();
        Date ex = toJavaDate(expiration);
        if (ex != null) {
            expired = (now.compareTo(ex) > 0);
        }
        return expired;
    }

    public static GregorianCalendar parseTimestamp(String timestamp) {
        // Needs the literal T and three millisecond digits and has no zone, so the text is read in
        // the default time zone; returns null if it does not match.
        String fullPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS";
        SimpleDateFormat sdf = new SimpleDateFormat(fullPattern);
        Date date;
        GregorianCalendar calendar = null;
        try {
            date = sdf.parse(timestamp);
            calendar = new GregorianCalendar();
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * "14020307" gives year 1402, month 3, day 7; any other length gives null, and non-digit parts
     * throw NumberFormatException.
     */
    public static CardDate parseDate(String date) {
        String[] dateParts = splitDate(date);
        if (dateParts != null) {
            CardDate cd = new CardDate();
            cd.setYear(Integer.parseInt(dateParts[0]));
            cd.setMonth(Integer.parseInt(dateParts[1]));
            cd.setDay(Integer.parseInt(dateParts[2]));
            return cd;
        }
        return null;
    }

    public static Date toJavaDate(CardDate c) {
        return c != null ? toDate(c.getGregorianYear(), c.getGregorianMonth(), c.getGregorianDay()) : null;
    }

    public static String[] splitDate(String date) {
        String[] res = null;
        if (date.length() == 8) {
            res = new String[]{date.substring(0, 4), date.substring(4, 6), date.substring(6, 8)};
        }
        return res;
    }

    public long toLong(CardDate date, boolean onlyDate) {
        return Long.parseLong(toKey(date, onlyDate));
    }

    /**
     * Year 1402, month 3, day 7 gives "14020307", and at 09:15:00 without onlyDate gives
     * "14020307091500". The year is not padded, so keys order correctly only when both years have
     * the same number of digits.
     */
    public String toKey(CardDate date, boolean onlyDate) {
        String month = twoDigits(date.getMonth());
        String day = twoDigits(date.getDay());
        String key = date.getYear() + month + day;
        if (!onlyDate) {
            String hour = twoDigits(date.getHour());
            String minute = twoDigits(date.getMinute());
            String second = twoDigits(date.getSecond());
            key = key + hour + minute + second;
        }
        return key;
    }

    public String formatGregorian(DatePicker c) {
        return c.getYear() + "/" + c.getMonth() + "/" + c.getDay();
    }

    /**
     * No zero padding here, unlike todayString, so month 3 and day 7 give "1402/3/7".
     */
    public String formatSlashed(CardDate c) {
        return c.getYear() + "/" + c.getMonth() + "/" + c.getDay();
    }

    /**
     * Keeps the last two digits and pads to two: 7 gives "07" and 123 gives "23".
     */
    public static String twoDigits(int number) {
        String stringNumber = Integer.toString(number);
        if (stringNumber.length() > 2) {
            stringNumber = stringNumber.substring(stringNumber.length() - 2);
            number = Integer.parseInt(stringNumber);
        }
        return new DecimalFormat("00").format(number);
    }

}
