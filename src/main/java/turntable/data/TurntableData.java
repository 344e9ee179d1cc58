/*
 * Declares the turntable state the feature reads and writes. The TurntableDataKt defaults ignore
 * the instance they receive and store each value under a fixed key in PreferenceHelper. Every
 * implementation that uses these defaults therefore shares one set of stored values.
 */
package turntable.data;

import turntable.util.PreferenceHelper;

/**
 * Turntable state. Counters and timestamps persist through PreferenceHelper via the default bodies
 * in TurntableDataKt. Token, icon, title and base URL have no default here.
 */
public interface TurntableData {

    String getToken();

    int getCheckInDayCount();

    int getCurrentCredits();

    String getBaseUrl();

    String getIconUrl();

    int getInviteCount();

    long getLastCheckInTime();

    long getLastRotateTime();

    long getLastShowPageSignIn();

    /**
     * Names the file that PrefsProvider opens; it is read only once, on the first preference
     * access, so changing it afterwards doesn't switch files.
     */
    String getPrefsName();

    int getRotateCount();

    String getTitle();

    void setCheckInDayCount(int value);

    void setCurrentCredits(int value);

    void setInviteCount(int value);

    void setLastCheckInTime(long value);

    void setLastRotateTime(long value);

    void setLastShowPageSignIn(long value);

    void setRotateCount(int value);

    final class TurntableDataKt {

        public static int getInviteCount(TurntableData data) {
            // The key strings are the stored layout: renaming one leaves its old value unread.
            // Each integer getter returns 0 when its key has never been written.
            return PreferenceHelper.INSTANCE.getInt("invite_count", 0);
        }

        public static int getRotateCount(TurntableData data) {
            return PreferenceHelper.INSTANCE.getInt("rotate_count", 0);
        }

        /**
         * Default file name, which PrefsProvider reads through the resolved service's data.
         */
        public static String getPrefsName(TurntableData data) {
            return "turntable_sp";
        }

        public static int getCurrentCredits(TurntableData data) {
            return PreferenceHelper.INSTANCE.getInt("current_credits", 0);
        }

        public static void setCurrentCredits(TurntableData data, int value) {
            // Setters write with apply, so the in-memory value changes at once and a read straight
            // after sees it, while the disk write happens in the background.
            PreferenceHelper.INSTANCE.putInt("current_credits", value);
        }

        public static void setRotateCount(TurntableData data, int value) {
            PreferenceHelper.INSTANCE.putInt("rotate_count", value);
        }

        public static void setLastRotateTime(TurntableData data, long value) {
            PreferenceHelper.INSTANCE.putLong("last_rotate_time", value);
        }

        public static void setLastShowPageSignIn(TurntableData data, long time) {
            PreferenceHelper.INSTANCE.putLong("last_show_page_sign_in", time);
        }

        public static int getCheckInDayCount(TurntableData data) {
            return PreferenceHelper.INSTANCE.getInt("check_in_day_count", 0);
        }

        public static void setCheckInDayCount(TurntableData data, int value) {
            PreferenceHelper.INSTANCE.putInt("check_in_day_count", value);
        }

        public static void setInviteCount(TurntableData data, int value) {
            PreferenceHelper.INSTANCE.putInt("invite_count", value);
        }

        public static long getLastShowPageSignIn(TurntableData data) {
            // Timestamp getters return 0L when the key is unset, so an isSameDay check of an unset
            // time against today returns false.
            return PreferenceHelper.INSTANCE.getLong("last_show_page_sign_in", 0L);
        }

        public static void setLastCheckInTime(TurntableData data, long value) {
            PreferenceHelper.INSTANCE.putLong("last_check_in_time", value);
        }

        public static long getLastCheckInTime(TurntableData data) {
            return PreferenceHelper.INSTANCE.getLong("last_check_in_time", 0L);
        }

        public static long getLastRotateTime(TurntableData data) {
            return PreferenceHelper.INSTANCE.getLong("last_rotate_time", 0L);
        }
    }
}
