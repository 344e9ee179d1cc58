/*
 * Keeps daily counters of ad shows and clicks in shared preferences and gives back the previous
 * day's counts. recordShow and recordClick each add one to today's total for their event and store
 * the time of the event. When a stored time is no longer today, the totals move into the yesterday
 * slots. Each stored value goes through a ReadWriteProperty delegate that is paired with a
 * property reference by its slot in $$delegatedProperties. The preferences themselves come from
 * PrefsProvider and are created on first use. Every piece of state is static, and it is all
 * reached through INSTANCE.
 */
package app.device.ad;

import android.content.SharedPreferences;

import app.core.util.ext.time.DateUtils;
import app.support.Loggable;
import app.support.PrefsHolder;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * Class that tracks various values related to displaying and clicking ads.
 */
public final class AdActionHelper
        implements Loggable, PrefsHolder {
    /**
     * One day is 24 × 3600 × 1000 = 86,400,000 ms, and the rollover cutoff is the current time
     * minus this value.
     */
    private static final long DAY_MS = 24 * 3600 * 1000L;

    // Property references handed to the preference delegates
    public static final KProperty[] $$delegatedProperties;

    static {
        // The getters and setters pass these slots to their delegates: 0 is yesterdayShowCount, 1
        // yesterdayShowTime, 2 yesterdayClickCount, 3 yesterdayClickTime, 4 todayLastShowTime, 5
        // todayTotalShowCount, 6 todayLastClickTime and 7 todayTotalClickCount. Reordering this
        // array breaks that pairing.
        KProperty[] properties = new KProperty[8];
        MutablePropertyReference1Impl reference = new MutablePropertyReference1Impl(AdActionHelper.class, "yesterdayShowCount", "getYesterdayShowCount()I", 0);
        Reflection.mutableProperty1(reference);
        properties[0] = reference;
        reference = new MutablePropertyReference1Impl(AdActionHelper.class, "yesterdayShowTime", "getYesterdayShowTime()J", 0);
        Reflection.mutableProperty1(reference);
        properties[1] = reference;
        reference = new MutablePropertyReference1Impl(AdActionHelper.class, "yesterdayClickCount", "getYesterdayClickCount()I", 0);
        Reflection.mutableProperty1(reference);
        properties[2] = reference;
        reference = new MutablePropertyReference1Impl(AdActionHelper.class, "yesterdayClickTime", "getYesterdayClickTime()J", 0);
        Reflection.mutableProperty1(reference);
        properties[3] = reference;
        reference = new MutablePropertyReference1Impl(AdActionHelper.class, "todayLastShowTime", "getTodayLastShowTime()J", 0);
        Reflection.mutableProperty1(reference);
        properties[4] = reference;
        reference = new MutablePropertyReference1Impl(AdActionHelper.class, "todayTotalShowCount", "getTodayTotalShowCount()I", 0);
        Reflection.mutableProperty1(reference);
        properties[5] = reference;
        reference = new MutablePropertyReference1Impl(AdActionHelper.class, "todayLastClickTime", "getTodayLastClickTime()J", 0);
        Reflection.mutableProperty1(reference);
        properties[6] = reference;
        reference = new MutablePropertyReference1Impl(AdActionHelper.class, "todayTotalClickCount", "getTodayTotalClickCount()I", 0);
        Reflection.mutableProperty1(reference);
        properties[7] = reference;
        $$delegatedProperties = properties;
    }

    /**
     * INSTANCE has to be assigned before the delegate fields below, because each of them is built
     * with INSTANCE as its owner. Static fields are set up in textual order, so moving this line
     * below them would hand those calls a null owner.
     */
    public static final AdActionHelper INSTANCE = new AdActionHelper();

    /**
     * PrefsProvider runs on the first getValue call, which happens in getSharedPreferences, so the
     * preferences file is not opened until the first counter is read or written.
     */
    public static final Lazy preferences = LazyKt.lazy(PrefsProvider.INSTANCE);

    /**
     * Each delegate binds one preference key with a default of 0. The yesterday pairs hold an
     * archived total with its last timestamp, and the today pairs hold the running total with the
     * time of the latest event.
     */
    public static final ReadWriteProperty yesterdayShowCount = PrefsHolder.DefaultImpls.intPref$default(INSTANCE, "yesterday_show_count", 0, 2, null);
    public static final ReadWriteProperty yesterdayShowTime = PrefsHolder.DefaultImpls.longPref$default(INSTANCE, "yesterday_show_time", 0L, 2, null);
    public static final ReadWriteProperty yesterdayClickCount = PrefsHolder.DefaultImpls.intPref$default(INSTANCE, "yesterday_click_count", 0, 2, null);
    public static final ReadWriteProperty yesterdayClickTime = PrefsHolder.DefaultImpls.longPref$default(INSTANCE, "yesterday_click_time", 0L, 2, null);
    public static final ReadWriteProperty todayLastShowTime = PrefsHolder.DefaultImpls.longPref$default(INSTANCE, "today_last_show_time", 0L, 2, null);
    public static final ReadWriteProperty todayTotalShowCount = PrefsHolder.DefaultImpls.intPref$default(INSTANCE, "today_total_show_count", 0, 2, null);
    public static final ReadWriteProperty todayLastClickTime = PrefsHolder.DefaultImpls.longPref$default(INSTANCE, "today_last_click_time", 0L, 2, null);
    public static final ReadWriteProperty todayTotalClickCount = PrefsHolder.DefaultImpls.intPref$default(INSTANCE, "today_total_click_count", 0, 2, null);

    /**
     * Returns information about yesterday show and click counts.
     * The pair's first value is the show count, the second value is the click count.
     */
    public final Pair<Integer, Integer> getYesterdayShowAndClickCounts() {
        // The rollover runs first so that a stale today total is copied into the yesterday slots
        // before they are read below.
        rollOverYesterday();

        int yesterdayShowCount = getYesterdayShowCount();
        long yesterdayShowTime = getYesterdayShowTime();
        int yesterdayClickCount = getYesterdayClickCount();
        long yesterdayClickTime = getYesterdayClickTime();

        logVerbose("getYesterdayShowAndClickInfo -> showCount:"
                + yesterdayShowCount + ", lastShowTime:" + DateUtils.formatTime(yesterdayShowTime)
                + ", clickCount:" + yesterdayClickCount + ", lastClickTime:" + DateUtils.formatTime(yesterdayClickTime));

        long yesterdayEnd = System.currentTimeMillis() - DAY_MS;

        // A count is returned only when TimeUtils.isBefore places its timestamp before the cutoff,
        // and 0 otherwise. For example, with the current time at 100 h and the cutoff at 76 h, a
        // yesterday show time of 70 h returns the stored show count. A yesterday show time of 80 h
        // gives 0.
        return TuplesKt.to(TimeUtils.isBefore(yesterdayShowTime, yesterdayEnd) ? yesterdayShowCount : 0,
                TimeUtils.isBefore(yesterdayClickTime, yesterdayEnd) ? yesterdayClickCount : 0);
    }

    /**
     * Records that an ad was clicked.
     */
    public final void recordClick() {
        // Both stored values are read before anything is written, so the rollover that valueIfSet
        // may trigger still sees the old total and time.
        int todayClickCount = getTodayTotalClickCount();

        long todayLastClickTime = getTodayLastClickTime();

        // If the last click falls on today, the stored count is kept and increased, so 3 becomes
        // 4. Otherwise valueIfSet rolls the old values over and returns 0, which makes the new
        // total 1.
        setTodayTotalClickCount(valueIfSet$default(this,
                todayClickCount, todayLastClickTime, 0, 2, null) + 1);

        // The timestamp is written after the count so that the rollover inside valueIfSet compares
        // against the previous click time and not the current one.
        setTodayLastClickTime(System.currentTimeMillis());

        logVerbose("recordClick -> Previous clicks:"
             + todayClickCount + ", clickTime:" + DateUtils.formatTime(todayLastClickTime)
                + ", currentClicks:" + getTodayTotalClickCount());
    }

    /**
     * Records that an ad was shown.
     */
    public final void recordShow() {

        int todayShowCount = getTodayTotalShowCount();

        long todayLastShowTime = getTodayLastShowTime();

        // This follows the same steps as recordClick. With 5 shows earlier today the total becomes
        // 6, and if the last show was on an earlier day it restarts at 1 after the rollover.
        setTodayTotalShowCount(valueIfSet$default(this,
                todayShowCount, todayLastShowTime, 0, 2, null) + 1);

        setTodayLastShowTime(System.currentTimeMillis());

        logVerbose("recordShow -> Previous shows:"
                + todayShowCount + ", showTime:" + DateUtils.formatTime(todayLastShowTime)
                + ", currentShows:" + getTodayTotalShowCount());
    }

    /**
     * Shows and clicks are checked on their own, so either one can roll over without the other.
     * The today values are copied and not cleared, which means a repeated call before the next
     * record writes the same values into the yesterday slots again.
     */
    public final void rollOverYesterday() {
        long yesterdayEnd = System.currentTimeMillis() - DAY_MS;

        if (TimeUtils.isBefore(getTodayLastShowTime(), yesterdayEnd)) {
            setYesterdayShowCount(getTodayTotalShowCount());
            setYesterdayShowTime(getTodayLastShowTime());

            logVerbose("refreshYesterdayShowCount -> showCount:"
                    + getYesterdayShowCount() + ", showTime:" + DateUtils.formatTime(getYesterdayShowTime()));
        }

        if (TimeUtils.isBefore(getTodayLastClickTime(), yesterdayEnd)) {
            setYesterdayClickCount(getTodayTotalClickCount());
            setYesterdayClickTime(getTodayLastClickTime());

            logVerbose("refreshYesterdayClickCount -> clickCount:"
                    + getYesterdayClickCount() + ", clickTime:" + DateUtils.formatTime(getYesterdayClickTime()));
        }
    }

    /**
     * When bit 2 of the mask is set, the fallback becomes 0. recordClick and recordShow both pass
     * 0 with mask 2, so their fallback is always 0.
     */
    public static int valueIfSet$default(AdActionHelper $this, int value, long timeStamp, int i, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            i = 0;
        }
        return $this.valueIfSet(value, timeStamp, i);
    }

    /**
     * Returns value while timeStamp falls on today. Otherwise it rolls yesterday over and returns
     * the fallback i.
     */
    public final int valueIfSet(int value, long timeStamp, int i) {
        // This check uses the calendar day of the timestamp through DateUtils.isSameDay.
        // rollOverYesterday instead uses a 24-hour window through TimeUtils.isBefore. The rollover
        // here covers both shows and clicks, whichever counter triggered it.
        if (!DateUtils.isSameDay(timeStamp)) {
            rollOverYesterday();
            return i;
        }
        return value;
    }

    @Override
    public void log(String text, Throwable throwable, boolean printStackTrace) {
        // Every log call with a throwable is sent to the shared logError helper, and the
        // stack-trace flag is passed along.
        Loggable.DefaultImpls.logError(this, text, throwable, printStackTrace);
    }

    @Override
    public String getTAG() {
        return "AdActionHelper";
    }

    @Override
    public void logException(Throwable exception) {
        Loggable.DefaultImpls.logExceptionMessage(this, exception);
    }

    public void logVerbose(String text) {
        Loggable.DefaultImpls.logVerbose(this, text);
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        // The first call creates the preferences through the lazy holder. Later calls return the
        // same cached instance.
        Object value = preferences.getValue();
        return (SharedPreferences) value;
    }

    @Override
    public ReadWriteProperty<PrefsHolder, Integer> intPref(String key, int defaultValue) {
        return PrefsHolder.DefaultImpls.intPref(this, key, defaultValue);
    }

    @Override
    public ReadWriteProperty<PrefsHolder, Long> longPref(String key, long defaultValue) {
        return PrefsHolder.DefaultImpls.longPref(this, key, defaultValue);
    }

    @Override
    public ReadWriteProperty<PrefsHolder, Set<String>> stringSetPref(String key, Set<String> defaultValue) {
        return PrefsHolder.DefaultImpls.stringSetPref(this, key, defaultValue);
    }

    @Override
    public ReadWriteProperty<PrefsHolder, String> stringPref(String key, String defaultValue) {
        return PrefsHolder.DefaultImpls.stringPref(this, key, defaultValue);
    }

    public final void setTodayLastShowTime(long value) {
        // Each setter and getter uses the $$delegatedProperties slot that matches its field name.
        todayLastShowTime.setValue(this, $$delegatedProperties[4], value);
    }

    public final void setTodayTotalClickCount(int value) {
        todayTotalClickCount.setValue(this, $$delegatedProperties[7], value);
    }

    public final void setTodayTotalShowCount(int value) {
        todayTotalShowCount.setValue(this, $$delegatedProperties[5], value);
    }

    public final void setYesterdayClickCount(int value) {
        yesterdayClickCount.setValue(this, $$delegatedProperties[2], value);
    }

    public final void setYesterdayClickTime(long value) {
        yesterdayClickTime.setValue(this, $$delegatedProperties[3], value);
    }

    public final void setYesterdayShowCount(int value) {
        yesterdayShowCount.setValue(this, $$delegatedProperties[0], value);
    }

    public final void setYesterdayShowTime(long value) {
        yesterdayShowTime.setValue(this, $$delegatedProperties[1], value);
    }

    public final void setTodayLastClickTime(long value) {
        todayLastClickTime.setValue(this, $$delegatedProperties[6], value);
    }

    public final long getTodayLastClickTime() {
        // The delegates return boxed values, so each getter unboxes them through Number.
        return ((Number) todayLastClickTime.getValue(this, $$delegatedProperties[6])).longValue();
    }

    public final long getTodayLastShowTime() {
        return ((Number) todayLastShowTime.getValue(this, $$delegatedProperties[4])).longValue();
    }

    public final int getTodayTotalClickCount() {
        return ((Number) todayTotalClickCount.getValue(this, $$delegatedProperties[7])).intValue();
    }

    public final int getTodayTotalShowCount() {
        return ((Number) todayTotalShowCount.getValue(this, $$delegatedProperties[5])).intValue();
    }

    public final int getYesterdayClickCount() {
        return ((Number) yesterdayClickCount.getValue(this, $$delegatedProperties[2])).intValue();
    }

    public final long getYesterdayClickTime() {
        return ((Number) yesterdayClickTime.getValue(this, $$delegatedProperties[3])).longValue();
    }

    public final int getYesterdayShowCount() {
        return ((Number) yesterdayShowCount.getValue(this, $$delegatedProperties[0])).intValue();
    }

    public final long getYesterdayShowTime() {
        return ((Number) yesterdayShowTime.getValue(this, $$delegatedProperties[1])).longValue();
    }
}
