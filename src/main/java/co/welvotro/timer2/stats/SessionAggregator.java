/*
 * Builds statistics from a list of sessions: one DayRecord per calendar day from the day of the
 * first listed session through today, grouped into time buckets for a chosen view (the last 14
 * days, 12 weeks, 12 months, or an "all time" span whose bucket size depends on its length). The
 * day records are built lazily by the first bucket or streak request and then shared. Each bucket
 * list is cached by view type and bucket count, and streaks are cached in fields. Every total,
 * maximum and average method calls getBuckets and then walks the day records inside the buckets,
 * so after the first call each one reads cached data.
 */
package co.welvotro.timer2.stats;

import android.text.format.DateUtils;

import co.welvotro.android.InsightApplication;
import co.welvotro.timer2.db.model.Session;
import co.welvotro.timer2.model.MeditationType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import unnamed.DayRecord;
import android.util.Pair;
import unnamed.TimeBucket;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.DAY_OF_WEEK;
import static java.util.Calendar.DAY_OF_WEEK_IN_MONTH;
import static java.util.Calendar.DAY_OF_YEAR;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MILLISECOND;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.MONDAY;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SECOND;
import static java.util.Calendar.SHORT;
import static java.util.Calendar.WEEK_OF_YEAR;
import static java.util.Calendar.YEAR;

/**Takes in sessions from the DB and aggregates them into chunks of
 * DayRecord objects.
 *
 */
public final class SessionAggregator {
    /**
     * The session list read by every computation. buildDayRecords treats index 0 as the earliest
     * session and matches sessions to days in list order. Results are cached once computed, so
     * replacing or editing this list later does not change them.
     */
    public ArrayList<Session> sessions;

    /**
     * Only stores the list; nothing is computed until a getter or computeAll runs.
     */
    public SessionAggregator(ArrayList<Session> sessions) {
        this.sessions = sessions;
    }

    /**
     * Moves the calendar to midnight on the first day of its month; BY_MONTHS and addMonthBuckets
     * use this to align bucket starts.
     */
    private static void setToMonthStart(Calendar calendar) {
        calendar.set(DAY_OF_MONTH, calendar.getActualMinimum(DAY_OF_MONTH));
        clearTime(calendar);
    }

    /**
     * In a calendar whose weeks start on Sunday, setting DAY_OF_WEEK to Monday on a Sunday moves
     * forward to the next day, so a Sunday first steps back one week. The result is then the
     * Monday that begins the week containing that Sunday. In a Monday-first calendar, setting
     * Monday already lands on or before the date.
     */
    private static void setToWeekStart(Calendar calendar) {
        if (calendar.get(DAY_OF_WEEK) < MONDAY && calendar.getFirstDayOfWeek() != MONDAY)
            calendar.add(WEEK_OF_YEAR, -1);
        calendar.set(DAY_OF_WEEK, MONDAY);
        clearTime(calendar);
    }

    /**
     * Sets the time of day to its minimum, which is midnight, so bucket starts and day-record
     * timestamps fall on day boundaries and can be compared directly.
     */
    private static void clearTime(Calendar calendar) {
        calendar.set(HOUR_OF_DAY, calendar.getActualMinimum(HOUR_OF_DAY));
        calendar.set(MINUTE, calendar.getActualMinimum(MINUTE));
        calendar.set(SECOND, calendar.getActualMinimum(SECOND));
        calendar.set(MILLISECOND, calendar.getActualMinimum(MILLISECOND));
    }

    /**
     * Sets the time to the last millisecond of the day, so the after() tests in the add*Buckets
     * loops also accept a bucket that starts at any time on that final day.
     */
    private static void setToEndOfDay(Calendar calendar) {
        calendar.set(HOUR_OF_DAY, calendar.getActualMaximum(HOUR_OF_DAY));
        calendar.set(MINUTE, calendar.getActualMaximum(MINUTE));
        calendar.set(SECOND, calendar.getActualMaximum(SECOND));
        calendar.set(MILLISECOND, calendar.getActualMaximum(MILLISECOND));
    }

    /**
     * Built lazily from sessions by buildBuckets or the streak getters. It holds one record per
     * consecutive day, oldest first, so an index is a day offset from the first session's day. It
     * stays null when there are no sessions, so the build is attempted again on each later call.
     */
    private ArrayList<DayRecord> dayRecords;
    /**
     * Default-locale formatter used only for the first-date label. The single-letter weekday and
     * month labels use Locale.US instead.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy",
        Locale.getDefault());
    /**
     * Gives the abbreviated month name used to label a bucket that begins a month.
     */
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
    /**
     * Gives the full year. Callers take substring(2) to turn a four-digit year into a two-digit
     * label.
     */
    private final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
    /**
     * One entry per type and count. Lookups depend on Pair's equals and hashCode.
     */
    private HashMap<Pair<StatsType, Integer>, ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>>>
        bucketCache = new HashMap<>();
    /**
     * Streak caches, where -1 means not yet computed. Once set, they are never reset.
     */
    private int currentStreak = -1, longestStreak = -1;

    /**
     * Selects the view; getBuckets maps each value to its bucket count, and ALL to a
     * span-dependent layout.
     */
    public enum StatsType {
        BY_DAYS, BY_WEEKS, BY_MONTHS, ALL
    }

    /**
     * Fills every bucket cache and both streak caches in one pass, so later getters only read
     * cached results.
     */
    public void computeAll() {
        getBuckets(StatsType.BY_DAYS);
        getBuckets(StatsType.BY_WEEKS);
        getBuckets(StatsType.BY_MONTHS);
        getBuckets(StatsType.ALL);
        getCurrentStreak();
        getLongestStreak();
    }

    /**
     * Picks the bucket count for the view: 14 days, 12 weeks or 12 months ending with the current
     * period. ALL uses -1 as its count, and buildBuckets works out its own layout from the session
     * span.
     */
    public ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>> getBuckets(StatsType type) {
        int numBuckets = 0;
        switch (type) {
            case BY_DAYS:
                numBuckets = 14;
                break;
            case BY_WEEKS:
                numBuckets = 12;
                break;
            case BY_MONTHS:
                numBuckets = 12;
                break;
            case ALL:
                numBuckets = -1;
                break;
        }
        return buildBuckets(type, numBuckets);
    }

    /**
     * Returns the cached list for the (type, count) key if there is one. Otherwise it lays out
     * empty buckets oldest first, fills each with the day records whose midnight timestamp falls
     * inside it, caches the list and returns it. The ALL case with no sessions returns an empty
     * list without caching it.
     */
    private ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>> buildBuckets(
        StatsType type, int countBuckets) {

        if (dayRecords == null || dayRecords.size() <= 0)
            dayRecords = buildDayRecords(sessions);

        Pair<StatsType, Integer> key = new Pair<>(type, countBuckets);

        if (bucketCache.containsKey(key))
            return bucketCache.get(key);

        ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>> buckets = null;
        // Current time in the default time zone. The cases below move this calendar as they step
        // backward through periods.
        Calendar now = (Calendar) Calendar.getInstance().clone();

        switch (type) {
            case BY_DAYS:
                buckets = new ArrayList<>(countBuckets);

                // The loop runs from today backward and inserts each bucket at index 0, so the
                // finished list runs oldest to newest. Each day bucket lasts
                // getActualMaximum(HOUR_OF_DAY) hours, i.e. 23 hours. That is enough because day
                // records are stamped at midnight. The label is the first letter of the US short
                // weekday name.
                clearTime(now);
                for (int i = countBuckets - 1; i >= 0; i--) {
                    TimeBucket bucket = new TimeBucket(now.getTimeInMillis(),
                        now.getActualMaximum(HOUR_OF_DAY) * DateUtils.HOUR_IN_MILLIS,
                        now.getDisplayName(DAY_OF_WEEK, SHORT, Locale.US).substring(0, 1));
                    buckets.add(0, new Pair<>(bucket, new ArrayList<DayRecord>()));
                    now.add(DAY_OF_YEAR, -1);
                }
                break;
            case BY_WEEKS:
                buckets = new ArrayList<>(countBuckets);

                // Starts at this week's Monday and steps back one week per bucket. Each duration
                // is measured between two calendar dates, so a week that crosses a daylight-saving
                // change gets its true length.
                setToWeekStart(now);
                for (int i = countBuckets - 1; i >= 0; i--) {
                    String display = "";
                    // A Monday in days 1 to 7 of its month opens the month and is labelled with
                    // the month name. Other Mondays show their day of month, padded to two
                    // characters.
                    if (now.get(DAY_OF_WEEK_IN_MONTH) == 1)
                        display = monthFormat.format(now.getTime());
                    else display = String.format(Locale.US, "%2d", now.get(DAY_OF_MONTH));

                    Calendar nextWeek = (Calendar) now.clone();
                    nextWeek.add(WEEK_OF_YEAR, 1);
                    long duration = nextWeek.getTimeInMillis() - now.getTimeInMillis(); // millis
                    TimeBucket bucket = new TimeBucket(now.getTimeInMillis(), duration, display);

                    buckets.add(0, new Pair<>(bucket, new ArrayList<DayRecord>()));
                    now.add(WEEK_OF_YEAR, -1);
                }
                break;
            case BY_MONTHS:
                buckets = new ArrayList<>(countBuckets);

                // Month buckets start at the first of this month and step back one month at a
                // time. Their durations come from the calendar, so they vary between 28 and 31
                // days.
                setToMonthStart(now);
                for (int i = countBuckets - 1; i >= 0; i--) {
                    String display = "";
                    // January is labelled with its two-digit year, and other months with the first
                    // letter of their US short name, so each year boundary stands out on the axis.
                    if (now.get(MONTH) == 0)
                        display = yearFormat.format(now.getTime()).substring(2);
                    else display = now.getDisplayName(MONTH, SHORT, Locale.US).substring(0, 1);
                    Calendar nextMonth = (Calendar) now.clone();
                    nextMonth.add(MONTH, 1);
                    long duration = nextMonth.getTimeInMillis() - now.getTimeInMillis();
                    TimeBucket bucket = new TimeBucket(now.getTimeInMillis(), duration, display);

                    buckets.add(0, new Pair<>(bucket, new ArrayList<DayRecord>()));
                    now.add(MONTH, -1);
                }
                break;
            case ALL:
                buckets = new ArrayList<>();
                if (sessions == null || sessions.size() <= 0)
                    return buckets;

                // The last session's start acts as a lower bound for the end of the span: if it
                // lies after the current time, the span is extended to end there.
                long minTimestamp = sessions.get(sessions.size() - 1).startTime;
                if (minTimestamp > now.getTimeInMillis())
                    now.setTimeInMillis(minTimestamp);
                // The span runs from the first listed session's start, which is also the first day
                // of dayRecords. maxTimeCal is passed on as the oldest edge and gets changed
                // there.
                long maxTime = sessions.get(0).startTime;
                Calendar maxTimeCal = (Calendar) Calendar.getInstance().clone();
                maxTimeCal.setTimeInMillis(maxTime);

                // All three counts are inclusive calendar-unit counts, so a span inside one day
                // gives 1, not 0.
                int diffDays = countDaysBetween(maxTime, now.getTimeInMillis());
                int diffWeeks = countWeeksBetween(maxTime, now.getTimeInMillis());
                int diffMonths = countMonthsBetween(maxTime, now.getTimeInMillis());

                clearTime(now);

                // Chooses the granularity from the span length. Up to 11 days gives day buckets;
                // then 1-week and 2-week steps; then 1, 2 and 3-month steps; 3-month steps with
                // year-only labels from 24 to 33 months; 6-month steps up to 66 months; and yearly
                // buckets beyond that. For example, a span of 40 months uses 6-month buckets.
                if (diffDays <= 11) {
                    // Makes diffDays + 1 buckets ending today, inserted at the front so they run
                    // oldest first. For example, diffDays 3 gives today and the three days before
                    // it, each labelled with its day of month.
                    for (int i = diffDays; i >= 0; i--) {
                        TimeBucket bucket = new TimeBucket(now.getTimeInMillis(),
                            now.getActualMaximum(HOUR_OF_DAY) * DateUtils.HOUR_IN_MILLIS,
                            String.format(Locale.US, "%d", now.get(DAY_OF_MONTH)));
                        buckets.add(0, new Pair<>(bucket, new ArrayList<DayRecord>()));
                        now.add(DAY_OF_YEAR, -1);
                    }
                }
                else if (diffDays > 11 && diffWeeks <= 11) {
                    addWeekBuckets(buckets, maxTimeCal, now, 1);
                }
                else if (diffWeeks > 11 && diffWeeks <= 22) {
                    addWeekBuckets(buckets, maxTimeCal, now, 2);
                }
                else if (diffWeeks > 22 && diffMonths <= 11) {
                    addMonthBuckets(buckets, maxTimeCal, now, 1, false);
                }
                else if (diffMonths > 11 && diffMonths <= 22) {
                    addMonthBuckets(buckets, maxTimeCal, now, 2, false);
                }
                else if (diffMonths > 22 && diffMonths < 24) {
                    addMonthBuckets(buckets, maxTimeCal, now, 3, false);
                }
                else if (diffMonths >= 24 && diffMonths <= 33) {
                    addMonthBuckets(buckets, maxTimeCal, now, 3, true);
                }
                else if (diffMonths > 33 && diffMonths <= 66) {
                    addMonthBuckets(buckets, maxTimeCal, now, 6, true);
                }
                else if (diffMonths > 66) {
                    addYearBuckets(buckets, maxTimeCal, now);
                }
                break;
        }

        // For each bucket, every day record is scanned newest to oldest and inserted at the front,
        // so each bucket's list keeps ascending day order. The window is half-open, so a record at
        // exactly start + duration belongs to the next bucket. The cost is buckets times days.
        if (dayRecords != null && dayRecords.size() > 0) {
            for (int i = buckets.size() - 1; i >= 0; i--) {
                TimeBucket timeBucket = buckets.get(i).first;

                for (int d = dayRecords.size() - 1; d >= 0; d--) {
                    DayRecord dayRecord = dayRecords.get(d);

                    // get all of the records that fall within this bucket
                    if (dayRecord.timestamp >= timeBucket.startMillis
                        && dayRecord.timestamp < timeBucket.startMillis + timeBucket.durationMillis) {
                        buckets.get(i).second.add(0, dayRecord);
                    }
                }
            }
        }

        bucketCache.put(key, buckets);
        return buckets;
    }

    /**
     * Appends week buckets oldest first, from an aligned start before oldest until the step passes
     * the end of newest's day. The do-while always adds at least one bucket. Both calendars passed
     * in are changed.
     */
    private void addWeekBuckets(ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>> buckets,
                                Calendar oldest, Calendar newest, int interval) {

        // Aligns the start to a multiple of interval in WEEK_OF_YEAR, then steps back one more
        // interval. For example, with interval 2 and week 15: 15 % 2 = 1 gives week 14, and
        // stepping back 2 more gives week 12. With interval 1 the remainder is 0, so it only steps
        // back one week.
        oldest.add(WEEK_OF_YEAR, -oldest.get(WEEK_OF_YEAR) % interval);
        oldest.add(WEEK_OF_YEAR, -interval);

        setToWeekStart(oldest);  // set to Monday

        Calendar iterator = (Calendar) oldest.clone();

        setToEndOfDay(newest);

        do {
            String display = "";
            // A bucket whose Monday is among the first interval weeks of its month gets the month
            // name. With interval 2, a Monday on any of days 1 to 14 therefore carries the month
            // label, and other buckets show their day number.
            if (iterator.get(DAY_OF_WEEK_IN_MONTH) - 1 < interval
                && iterator.get(DAY_OF_WEEK_IN_MONTH) - 1 >= 0) {
                display = monthFormat.format(iterator.getTime());
            }
            else display = String.format(Locale.US, "%2d", iterator.get(DAY_OF_MONTH));

            Calendar nextWeek = (Calendar) iterator.clone();
            nextWeek.add(WEEK_OF_YEAR, 1);
            long duration = nextWeek.getTimeInMillis() - iterator.getTimeInMillis(); // millis
            TimeBucket bucket = new TimeBucket(iterator.getTimeInMillis(), duration, display);

            buckets.add(new Pair<>(bucket, new ArrayList<DayRecord>()));
            iterator.add(WEEK_OF_YEAR, interval);
        }
        while (newest.after(iterator));
    }

    /**
     * Appends month buckets oldest first, each interval months long. The start is aligned so
     * bucket boundaries fall on month indexes that are multiples of interval. When yes is true,
     * only the bucket that starts a year is labelled, with the full four-digit year.
     */
    private void addMonthBuckets(ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>> buckets,
                                 Calendar oldest, Calendar newest, int interval, boolean yes) {

        // Aligns to a multiple of interval in the zero-based month, then steps back one interval.
        // For example, with interval 3 and May (4): 4 % 3 = 1 gives April (3), and stepping back 3
        // gives January (0). With interval 6 and May, it goes back to January and then to July of
        // the previous year.
        oldest.add(MONTH, -oldest.get(MONTH) % interval);
        oldest.add(MONTH, -interval);

        setToMonthStart(oldest);

        Calendar iterator = (Calendar) oldest.clone();

        setToEndOfDay(newest);

        do {
            String display = "";
            // Because of the alignment, the only bucket that starts inside the first interval
            // months is the one that begins the year, so it gets the year label: two digits, or
            // all four when yes is true. Other buckets get an empty label when yes is true, and
            // otherwise the first letter of their month.
            if (iterator.get(MONTH) < interval) {
                display = yearFormat.format(iterator.getTime());
                if (!yes)
                    display = display.substring(2);
            }
            else if (yes) {
                display = "";
            }
            else {
                display = iterator.getDisplayName(MONTH, SHORT, Locale.US).substring(0, 1);
            }

            Calendar nextMonth = (Calendar) iterator.clone();
            nextMonth.add(MONTH, interval);
            long duration = nextMonth.getTimeInMillis() - iterator.getTimeInMillis(); // millis
            TimeBucket bucket = new TimeBucket(iterator.getTimeInMillis(), duration, display);

            buckets.add(new Pair<>(bucket, new ArrayList<DayRecord>()));
            iterator.add(MONTH, interval);
        }
        while (newest.after(iterator));
    }

    /**
     * Appends one-year buckets from January 1 of the year before oldest's year until the step
     * passes the end of newest's day. Each is labelled with its two-digit year, and its length
     * comes from the calendar, so leap years last 366 days.
     */
    private void addYearBuckets(ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>> buckets,
                                Calendar oldest, Calendar newest) {

        oldest.add(YEAR, -oldest.get(YEAR) % 1);
        oldest.add(YEAR, -1);
        oldest.set(DAY_OF_YEAR, 1); // first day of the year

        clearTime(oldest);

        Calendar iterator = (Calendar) oldest.clone();

        setToEndOfDay(newest);

        do {
            String display = yearFormat.format(iterator.getTime()).substring(2);
            Calendar nextYear = (Calendar) iterator.clone();
            nextYear.add(YEAR, 1);
            long duration = nextYear.getTimeInMillis() - iterator.getTimeInMillis(); // millis
            TimeBucket bucket = new TimeBucket(iterator.getTimeInMillis(), duration, display);

            buckets.add(new Pair<>(bucket, new ArrayList<DayRecord>()));
            iterator.add(YEAR, 1);
        }
        while (newest.after(iterator));
    }

    /**
     * Walks day by day from midnight of the first session's day up to and including today, making
     * one record per day even when the day has no sessions. The session index s only moves
     * forward, so each session is matched to its day only when the list is in ascending start
     * order. Returns null when there are no sessions.
     */
    private static ArrayList<DayRecord> buildDayRecords(ArrayList<Session> sessions) {
        if (sessions == null || sessions.size() <= 0)
            return null;

        ArrayList<DayRecord> dayRecords = new ArrayList<>();

        Calendar dr1 = (Calendar) Calendar.getInstance().clone();
        dr1.setTimeInMillis(sessions.get(0).startTime); // earliest
        clearTime(dr1); // set to midnight

        Calendar dr2 = (Calendar) dr1.clone();
        dr2.add(Calendar.DAY_OF_YEAR, 1);  // set to next day

        // endCal is midnight tomorrow, so the loop's before() test still includes today's record.
        Calendar endCal = (Calendar) Calendar.getInstance().clone(); // now
        clearTime(endCal); // set to midnight
        endCal.add(Calendar.DAY_OF_YEAR, 1); // increase by one day

        int s = 0;

        while (dr1.before(endCal)) {
            DayRecord dayRecord = new DayRecord(dr1.getTimeInMillis());
            if (s < sessions.size()) {
                Session session = sessions.get(s);
                // Takes every session that starts in the half-open day [dr1, dr2), then stops at
                // the first one that starts outside it and leaves it for a later day.
                while (session.startTime >= dr1.getTimeInMillis()
                    && session.startTime < dr2.getTimeInMillis()) {
                    // Sessions flagged "J", or whose duration / 60 is zero, are consumed but not
                    // attached. They therefore count toward no total, count or streak.
                    if (!session.hasFlag("J") && (session.duration / 60) > 0)
                        dayRecord.addSession(session);

                    // advance to the next
                    s++;
                    if (s >= sessions.size()) break;
                    else session = sessions.get(s);
                }
            }

            dayRecords.add(dayRecord);

            // advance to the next day
            dr1.add(Calendar.DAY_OF_YEAR, 1);
            dr2.add(Calendar.DAY_OF_YEAR, 1);
        }

        return dayRecords;
    }

    /**
     * Counts consecutive days with sessions, ending at today. The result is cached in
     * currentStreak after the first call.
     */
    public int getCurrentStreak() {
        if (sessions == null || sessions.size() <= 0)
            return 0;

        if (dayRecords == null || dayRecords.size() <= 0)
            dayRecords = buildDayRecords(sessions);

        if (currentStreak != -1) return currentStreak;

        currentStreak = 0;

        // iterate from the end of the list (most recent) back to the start (least recent)
        for (int i = dayRecords.size() - 1; i >= 0; i--) {
            DayRecord day = dayRecords.get(i);
            // A day without sessions ends the streak unless it is the last record, today. So a day
            // that has not been used yet does not reset the streak. For example, the pattern has,
            // has, has, none (today) gives 3, while has, none, has, has (today) gives 2.
            if (day.getSessionCount() > 0)
                currentStreak++;
            else if (day.getSessionCount() > 0 || i != dayRecords.size() - 1)
                return currentStreak;
        }

        return currentStreak;
    }

    /**
     * Finds the longest run of consecutive days that have sessions, scanning oldest to newest, and
     * caches it in longestStreak.
     */
    public int getLongestStreak() {
        if (sessions == null || sessions.size() <= 0)
            return 0;

        if (dayRecords == null || dayRecords.size() <= 0)
            dayRecords = buildDayRecords(sessions);

        // compute the streak
        if (longestStreak != -1) return longestStreak;

        longestStreak = 0;
        int curStreak = 0;

        // Each empty day closes the current run and keeps the larger length. For example, has,
        // has, none, has, has, has gives runs of 2 and 3, so the result is 3. The max after the
        // loop catches a run that lasts until today.
        for (int i = 0; i < dayRecords.size(); i++) {
            if (dayRecords.get(i).getSessionCount() > 0) {
                curStreak++;
            }
            else {
                // streak is broken
                longestStreak = Math.max(curStreak, longestStreak);
                curStreak = 0;
            }
        }

        longestStreak = Math.max(curStreak, longestStreak);
        return longestStreak;
    }

    /**
     * For ALL, formats the first listed session's start. For the other views, it formats the start
     * of the oldest bucket, so a BY_WEEKS label names a Monday. With no data, it falls back to a
     * fixed app string resource.
     */
    public String getFirstDateLabel(SessionAggregator.StatsType statsType) {

        if (statsType == SessionAggregator.StatsType.ALL) {
            if (sessions == null || sessions.size() <= 0)
                return InsightApplication.instance.getString(2131887371);

            long time = sessions.get(0).startTime;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            return dateFormat.format(cal.getTime());
        }

        // Session Stats Type
        ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>> buckets = getBuckets(statsType);
        if (buckets == null || buckets.size() <= 0)
            return InsightApplication.instance.getString(2131887371);

        TimeBucket bucket = buckets.get(0).first;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(bucket.startMillis);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Adds up the day records across all buckets, including days without sessions, so it counts
     * calendar days covered, not sessions.
     */
    public int getSessionGroupCount(SessionAggregator.StatsType statsType) {
        int count = 0;
        ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>> buckets = getBuckets(statsType);

        for (int i = 0; i < buckets.size(); i++) {
            ArrayList<DayRecord> currentBucket = buckets.get(i).second;

            if (currentBucket != null && currentBucket.size() > 0)
                count += currentBucket.size();
        }

        return count;
    }

    /**
     * Adds each day record's getDuration across the view's buckets into an int.
     */
    public int getTotalDuration(StatsType type) {
        int totalDuration = 0;
        ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>> buckets = getBuckets(type);

        for (int i = 0; i < buckets.size(); i++) {
            ArrayList<DayRecord> currentBucket = buckets.get(i).second;

            if (currentBucket != null && currentBucket.size() > 0) {
                for (int j = 0; j < currentBucket.size(); j++) {
                    totalDuration += currentBucket.get(j).getDuration();
                }
            }
        }

        return totalDuration;
    }

    /**
     * Same walk as getTotalDuration, but it adds getLength for each day record.
     */
    public int getTotalLength(StatsType type) {
        int totalLength = 0;
        ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>> buckets = getBuckets(type);

        for (int i = 0; i < buckets.size(); i++) {
            ArrayList<DayRecord> currentBucket = buckets.get(i).second;

            if (currentBucket != null && currentBucket.size() > 0) {
                for (int j = 0; j < currentBucket.size(); j++) {
                    totalLength += currentBucket.get(j).getLength();
                }
            }
        }

        return totalLength;
    }

    /**
     * Truncates each session to whole minutes before adding. For example, two sessions whose
     * duration is 90 each add 1, so the total is 2 rather than 3.
     */
    public int getTotalMinutes(StatsType type) {
        int totalMinutes = 0;
        ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>> buckets = getBuckets(type);

        for (int i = 0; i < buckets.size(); i++) {
            ArrayList<DayRecord> currentBucket = buckets.get(i).second;

            if (currentBucket != null && currentBucket.size() > 0) {
                for (int j = 0; j < currentBucket.size(); j++) {
                    DayRecord dr = currentBucket.get(j);
                    int num = 0;
                    if (dr.sessions != null) {
                        for (Session session : dr.sessions) {
                            num += (session.duration / 60);
                        }
                    }

                    totalMinutes += num;
                }
            }
        }

        return totalMinutes;
    }

    /**
     * Returns the largest single-session duration / 60 in the view, or 0 when no day has sessions.
     */
    public int getMaxSessionMinutes(StatsType type) {
        int maxSessionMinutes = 0;
        ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>> buckets = getBuckets(type);

        for (int i = 0; i < buckets.size(); i++) {
            ArrayList<DayRecord> currentBucket = buckets.get(i).second;

            if (currentBucket != null && currentBucket.size() > 0) {
                for (int j = 0; j < currentBucket.size(); j++) {
                    DayRecord dr = currentBucket.get(j);

                    if (dr == null || dr.sessions == null
                        || dr.sessions.size() <= 0)
                        continue;

                    for (Session session : dr.sessions) {
                        maxSessionMinutes = Math.max((session.duration / 60), maxSessionMinutes);
                    }
                }
            }
        }

        return maxSessionMinutes;
    }

    /**
     * Counts the sessions attached to day records. Sessions skipped by buildDayRecords (flagged
     * "J" or under a minute) are not counted.
     */
    public int getTotalSessionCount(StatsType type) {
        int sessionCount = 0;
        ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>> buckets = getBuckets(type);

        for (int i = 0; i < buckets.size(); i++) {
            ArrayList<DayRecord> currentBucket = buckets.get(i).second;

            if (currentBucket != null && currentBucket.size() > 0) {
                for (int j = 0; j < currentBucket.size(); j++) {
                    DayRecord dr = currentBucket.get(j);

                    if (dr == null || dr.sessions == null)
                        continue;

                    sessionCount += dr.sessions.size();
                }
            }
        }

        return sessionCount;
    }

    /**
     * Adds each day record's getPeriodMillis into an int total. A null record is skipped.
     */
    public int getTotalPeriod(StatsType type) {
        int restDurationTotal = 0;
        ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>> buckets = getBuckets(type);

        for (int i = 0; i < buckets.size(); i++) {
            ArrayList<DayRecord> currentBucket = buckets.get(i).second;

            if (currentBucket != null && currentBucket.size() > 0) {
                for (int j = 0; j < currentBucket.size(); j++) {
                    DayRecord dr = currentBucket.get(j);

                    if (dr == null)
                        continue;

                    restDurationTotal += dr.getPeriodMillis();
                }
            }
        }

        return restDurationTotal;
    }

    /**
     * Adds each day record's getExtraCount across the view's buckets.
     */
    public int getTotalExtra(StatsType type) {
        int extraDurationTotal = 0;
        ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>> buckets = getBuckets(type);

        for (int i = 0; i < buckets.size(); i++) {
            ArrayList<DayRecord> currentBucket = buckets.get(i).second;

            if (currentBucket != null && currentBucket.size() > 0) {
                for (int j = 0; j < currentBucket.size(); j++) {
                    DayRecord dr = currentBucket.get(j);

                    if (dr == null)
                        continue;

                    extraDurationTotal += dr.getExtraCount();
                }
            }
        }

        return extraDurationTotal;
    }

    /**
     * Counts days that have at least one attached session. This is the divisor for
     * getAverageMinutesPerActiveRecord.
     */
    public int getActiveRecordCount(StatsType type) {
        int activeRecords = 0;
        ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>> buckets = getBuckets(type);

        for (int i = 0; i < buckets.size(); i++) {
            ArrayList<DayRecord> currentBucket = buckets.get(i).second;

            if (currentBucket != null && currentBucket.size() > 0) {
                for (int j = 0; j < currentBucket.size(); j++) {
                    DayRecord dr = currentBucket.get(j);

                    if (dr != null && dr.getSessionCount() > 0) {
                        activeRecords += 1;
                    }
                }
            }
        }

        return activeRecords;
    }

    /**
     * Returns the largest number of sessions attached to a single day in the view.
     */
    public int getMaxSessionsPerRecord(StatsType type) {
        int maxSessionCount = 0;
        ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>> buckets = getBuckets(type);

        for (int i = 0; i < buckets.size(); i++) {
            ArrayList<DayRecord> currentBucket = buckets.get(i).second;

            if (currentBucket != null && currentBucket.size() > 0) {
                for (int j = 0; j < currentBucket.size(); j++) {
                    DayRecord dr = currentBucket.get(j);

                    if (dr != null && dr.getSessionCount() > 0) {
                        int count = dr.sessions != null ? dr.sessions.size() : 0;
                        maxSessionCount = Math.max(count, maxSessionCount);
                    }
                }
            }
        }

        return maxSessionCount;
    }

    /**
     * Collects distinct upper-cased meditation types over every session in the ALL view. "Guided
     * Meditation", matched without regard to case, is merged into MEDITATION's upper-cased name.
     * The result comes from a HashSet, so its order is not defined.
     */
    public ArrayList<String> getMeditationTypes() {
        ArrayList<Pair<TimeBucket, ArrayList<DayRecord>>> buckets = getBuckets(StatsType.ALL);
        if (buckets == null)
            return null;

        HashSet<String> types = new HashSet<>();
        for (int i = 0; i < buckets.size(); i++) {
            ArrayList<DayRecord> currentBucket = buckets.get(i).second;

            if (currentBucket != null && currentBucket.size() > 0) {
                for (int j = 0; j < currentBucket.size(); j++) {
                    DayRecord dr = currentBucket.get(j);

                    if (dr != null && dr.getSessionCount() > 0) {
                        for (Session session : dr.sessions){
                            if(session.getMeditationType().equalsIgnoreCase("Guided Meditation")){
                                types.add(MeditationType.MEDITATION.toString().toUpperCase());
                            }else {
                                types.add(session.getMeditationType().toUpperCase());
                            }
                        }
                    }
                }
            }
        }

        return new ArrayList<>(types);
    }

    /**
     * Integer division of whole minutes by active days. For example, 25 minutes over 2 active days
     * gives 12. It returns 0 when no day is active, which avoids dividing by zero.
     */
    public int getAverageMinutesPerActiveRecord(SessionAggregator.StatsType type) {
        int totalMinutes = getTotalMinutes(type);
        int activeRecordCount = getActiveRecordCount(type);

        if (activeRecordCount <= 0)
            return 0;

        return totalMinutes / activeRecordCount;
    }

    /**
     * Integer division of whole minutes by attached sessions, with 0 when there are none. Both
     * totals come from the same cached buckets.
     */
    public int getAverageMinutesPerSession(SessionAggregator.StatsType type) {
        int totalMinutes = getTotalMinutes(type);
        int totalSessionCount = getTotalSessionCount(type);

        if (totalSessionCount <= 0)
            return 0;

        return totalMinutes / totalSessionCount;
    }

    /**
     * Counts calendar days from start to end inclusive, or returns 0 when start is not before end.
     * For example, from day 364 of a 365-day year to day 2 of the next: 365 - 364 + 1 = 2, plus 0
     * for the years in between, plus 2, gives 4.
     */
    private static int countDaysBetween(long startMillis, long endMillis) {
        if (startMillis >= endMillis)
            return 0;

        Calendar startCal = (Calendar) Calendar.getInstance().clone();
        startCal.setTimeInMillis(startMillis);

        Calendar endCal = (Calendar) Calendar.getInstance().clone();
        endCal.setTimeInMillis(endMillis);

        int day1 = startCal.get(Calendar.DAY_OF_YEAR);
        int year1 = startCal.get(Calendar.YEAR);
        int day2 = endCal.get(Calendar.DAY_OF_YEAR);
        int year2 = endCal.get(Calendar.YEAR);

        // If both dates fall in the same year, take their difference
        // and increase it by 1
        if (year1 == year2)
            return day2 - day1 + 1;

        // If not, then find the total number of days under the start year, and
        // add it to day2 (the days of the end year), add any number of days for
        // any year in between, and increase the difference by 1
        int diff = startCal.getActualMaximum(Calendar.DAY_OF_YEAR) - day1 + 1;

        // find the number of days for the years in between
        Calendar iterator = (Calendar) startCal.clone();

        int dayInBetween = 0;
        iterator.add(Calendar.YEAR, 1);
        // Adds the full length of each year strictly between the two years, using getActualMaximum
        // so leap years add 366.
        while (iterator.get(Calendar.YEAR) < year2) {
            dayInBetween += iterator.getActualMaximum(Calendar.DAY_OF_YEAR);
            iterator.add(Calendar.YEAR, 1);
        }

        // Add the difference between days to the number of days from end Calendar
        diff += dayInBetween + day2;
        return diff;
    }

    /**
     * Counts weeks inclusively by WEEK_OF_YEAR, in the same way as countDaysBetween. For example,
     * week 10 to week 12 in the same year gives 3. Both ends are first normalized so that week and
     * year agree.
     */
    private static int countWeeksBetween(long startMillis, long endMillis) {
        if (startMillis >= endMillis)
            return 0;

        Calendar startCal = (Calendar) Calendar.getInstance().clone();
        startCal.setTimeInMillis(startMillis);

        Calendar endCal = (Calendar) Calendar.getInstance().clone();
        endCal.setTimeInMillis(endMillis);

        moveWeekOneToJanuary(startCal);
        moveWeekOneToJanuary(endCal);

        int day1 = startCal.get(Calendar.WEEK_OF_YEAR);
        int year1 = startCal.get(Calendar.YEAR);
        int day2 = endCal.get(Calendar.WEEK_OF_YEAR);
        int year2 = endCal.get(Calendar.YEAR);

        // If both dates fall in the same year, take their difference
        // and increase it by 1
        if (year1 == year2)
            return day2 - day1 + 1;

        // If not, then find the number of remaining weeks in the start year, and
        // add it to day2 (the weeks of the end year) plus the weeks of
        // any year in between
        int diff = startCal.getActualMaximum(Calendar.WEEK_OF_YEAR) - day1 + 1;

        // find the number of weeks for the years in between
        Calendar iterator = (Calendar) startCal.clone();

        int daysInBetween = 0;
        iterator.add(Calendar.YEAR, 1);
        while (iterator.get(Calendar.YEAR) < year2) {
            daysInBetween += iterator.getActualMaximum(Calendar.WEEK_OF_YEAR);
            iterator.add(Calendar.YEAR, 1);
        }

        // Add the weeks in between and the weeks of the end year
        diff += daysInBetween + day2;
        return diff;
    }

    /**
     * A late-December day that already belongs to week 1 is moved to January 1 of the next year.
     */
    private static void moveWeekOneToJanuary(Calendar calendar) {
        // Without this move, a late-December date in week 1 would pair week 1 with its old year. A
        // same-year difference would then go negative; for example, week 49 to that date gives 1 -
        // 49 + 1.
        if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER
            && calendar.get(Calendar.WEEK_OF_YEAR) == 1) {
            calendar.add(Calendar.YEAR, 1);
            calendar.set(Calendar.DAY_OF_YEAR, 1);
        }
    }

    /**
     * Counts months inclusively, or returns 0 when start is not before end. For example, from
     * November (10) to February (1) of the next year: 12 - 10 + 0 + (1 + 1) = 4, covering
     * November, December, January and February.
     */
    private static int countMonthsBetween(long startMillis, long endMillis) {
        if (startMillis >= endMillis)
            return 0;

        Calendar startCal = (Calendar) Calendar.getInstance().clone();
        startCal.setTimeInMillis(startMillis);

        Calendar endCal = (Calendar) Calendar.getInstance().clone();
        endCal.setTimeInMillis(endMillis);

        // Calendar.MONTH is zero-based (January is 0), which is why the end month adds 1 in the
        // cross-year formula.
        int day1 = startCal.get(Calendar.MONTH);
        int year1 = startCal.get(Calendar.YEAR);
        int day2 = endCal.get(Calendar.MONTH);
        int year2 = endCal.get(Calendar.YEAR);

        // If both dates fall in the same year, take their difference
        // and increase it by 1
        if (year1 == year2)
            return day2 - day1 + 1;

        // Remaining months of the start year, twelve for each year in between,
        // and the months of the end year up to and including its month
        return 12 - day1 + (year2 - year1 - 1) * 12 + (day2 + 1);
    }
}
