package datepicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A date in the Persian (Jalali, solar hijri) calendar with the time of day of the moment it was
 * made from. Months are 1-based. A new CardDate is the current moment.
 */
public class CardDate {

    private static final String[] WEEKDAYS =
            {"", "یکشنبه", "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};

    private final GregorianCalendar time;
    private int year;
    private int month;
    private int day;

    public CardDate() {
        this(new GregorianCalendar());
    }

    /** The Persian date of the given Gregorian moment. */
    public CardDate(GregorianCalendar calendar) {
        time = (GregorianCalendar) calendar.clone();
        int[] j = toJalali(time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1, time.get(Calendar.DAY_OF_MONTH));
        year = j[0];
        month = j[1];
        day = j[2];
    }

    public static CardDate today() {
        return new CardDate();
    }

    /** A copy set to the given Persian year, month and day, keeping the time of day. */
    public CardDate withDate(int year, int month, int day) {
        CardDate c = new CardDate(time);
        c.year = year;
        c.month = month;
        c.day = day;
        return c;
    }

    public boolean isSameDate(CardDate other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }

    public int getYear() { return year; }

    public int getMonth() { return month; }

    public int getDay() { return day; }

    public void setYear(int year) { this.year = year; }

    public void setMonth(int month) { this.month = month; }

    public void setDay(int day) { this.day = day; }

    public int getGregorianYear() { return toGregorian(year, month, day)[0]; }

    public int getGregorianMonth() { return toGregorian(year, month, day)[1]; }

    public int getGregorianDay() { return toGregorian(year, month, day)[2]; }

    public int getHour() { return time.get(Calendar.HOUR_OF_DAY); }

    public int getMinute() { return time.get(Calendar.MINUTE); }

    public int getSecond() { return time.get(Calendar.SECOND); }

    /** The Persian name of the day of the week, e.g. "شنبه" for Saturday. */
    public String getWeekdayName() {
        int[] g = toGregorian(year, month, day);
        return WEEKDAYS[new GregorianCalendar(g[0], g[1] - 1, g[2]).get(Calendar.DAY_OF_WEEK)];
    }

    /** Days in a Persian month: 31 for months 1-6, 30 for 7-11, 29 or 30 (leap year) for 12. */
    public static int monthLength(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        int[] g = toGregorian(year, 12, 30);
        return toJalali(g[0], g[1], g[2])[0] == year ? 30 : 29;
    }

    /** Gregorian year, month (1-12) and day to Persian year, month and day. */
    public static int[] toJalali(int gy, int gm, int gd) {
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + before[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm = days < 186 ? 1 + (int) (days / 31) : 7 + (int) ((days - 186) / 30);
        int jd = days < 186 ? 1 + (int) (days % 31) : 1 + (int) ((days - 186) % 30);
        return new int[]{(int) jy, jm, jd};
    }

    /** Persian year, month and day to Gregorian year, month (1-12) and day. */
    public static int[] toGregorian(int jy, int jm, int jd) {
        jy += 1595;
        long days = -355668 + 365L * jy + (jy / 33) * 8 + ((jy % 33) + 3) / 4 + jd
                + (jm < 7 ? (jm - 1) * 31 : (jm - 7) * 30 + 186);
        long gy = 400 * (days / 146097);
        days %= 146097;
        if (days > 36524) {
            gy += 100 * (--days / 36524);
            days %= 36524;
            if (days >= 365) days++;
        }
        gy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int gd = (int) days + 1;
        boolean leap = (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0;
        int[] lengths = {31, leap ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int gm = 0;
        while (gm < 12 && gd > lengths[gm]) gd -= lengths[gm++];
        return new int[]{(int) gy, gm + 1, gd};
    }
}
