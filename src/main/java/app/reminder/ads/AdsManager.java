package app.reminder.ads;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import app.reminder.ui.MainActivityCallback;

import billing.BillingClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

import obvevio.apps.remindme.receiver.ReminderReceiver;

/**
 * Purchase state ("purchased" in the "ads" preferences), the consent gate that decides whether ads
 * may be shown, and the alarms of all stored reminders. One instance serves the whole process;
 * listener (a MainActivityCallback of mode 12) hears when the purchase state is known.
 */
public final class AdsManager implements Runnable {

    public static final String PRODUCT_ID = "remove_ads";

    public static AdsManager instance;

    public final Object prefs;
    public Object listener;
    public final Object context;
    public final Object appContext;
    // The consent information and the consent request parameters
    public final ConsentInformation gate;
    public final ConsentRequestParameters consentParameters;
    public final BillingClient billingClient;

    public AdsManager(Context context) {
        // Only the application context is kept, so the process-wide instance holds no activity.
        Context app = context.getApplicationContext();
        this.context = app;
        this.appContext = app;
        this.prefs = app.getSharedPreferences("ads", Context.MODE_PRIVATE);
        this.gate = new ConsentInformation();
        this.consentParameters = new ConsentRequestParameters();
        this.billingClient = new BillingClient();
        // The known state is recorded: owned when the store says so or a purchase was recorded
        // before, else not. MainActivity, finding it recorded, refreshes the listener it sets.
        ((SharedPreferences) prefs).edit().putBoolean("purchased", billingClient.isPurchased(PRODUCT_ID) || isPurchased()).apply();
    }

    /**
     * The first caller's context decides the instance; later contexts are ignored.
     */
    public static AdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdsManager(context);
        }
        return instance;
    }

    /**
     * This and getPurchaseManager return the same shared instance as getInstance.
     */
    public static AdsManager forBanner(Context context) {
        return getInstance(context);
    }

    public static AdsManager getPurchaseManager(Context context) {
        return getInstance(context);
    }

    /**
     * Tells the listener that the purchase state is known.
     */
    @Override
    public final void run() {
        // With no listener set, the notice is dropped; isPurchased still reads the recorded state.
        if (listener != null) {
            ((MainActivityCallback) listener).refreshStatus();
        }
    }

    /**
     * False until a purchase is recorded; the constructor writes the value on creation.
     */
    public final boolean isPurchased() {
        return ((SharedPreferences) prefs).getBoolean("purchased", false);
    }

    /**
     * Removing ads: a product already owned is restored, otherwise the purchase flow runs. Only a
     * paid answer records the purchase and tells the listener.
     */
    public final void purchase(Activity activity) {
        // The purchase flow runs only when the store does not already report the product owned. A
        // false answer writes nothing, so an earlier true stays.
        if (billingClient.isPurchased(PRODUCT_ID) || billingClient.launchPurchaseFlow(activity, PRODUCT_ID)) {
            ((SharedPreferences) prefs).edit().putBoolean("purchased", true).apply();
            run();
        }
    }

    public final void loadBanner(AdView adView) {
        // A recorded purchase blocks the request even when consent allows ads.
        if (!isPurchased() && canShowAd()) {
            adView.loadAd(new AdRequest(new AdRequest.Builder(6)));
        }
    }

    /**
     * Ads may be requested once the consent status is known and consent is not required (1) or
     * was obtained (3, as the consent library numbers it).
     */
    public final boolean canShowAd() {
        // Status is read under gate.lock, so it is seen whole. Any status other than 1 or 3 blocks
        // ads.
        synchronized (gate.lock) {
            return gate.status == ConsentInformation.STATUS_NOT_REQUIRED || gate.status == 3;
        }
    }

    /**
     * Consent is required (2) and not obtained yet.
     */
    public final boolean needsConsent() {
        synchronized (gate.lock) {
            return gate.status == 2;
        }
    }

    /**
     * Sets an alarm for every reminder of "schedules" at its next time: a one-time reminder (type
     * 0) at its stored time unless that has passed; a repeating one (type 1) at its stored time of
     * day (milliseconds since local midnight) on the next day its pattern names: 0 weekdays ("0"
     * Monday to "6" Sunday), 1 days of the month (index + 1), 2 "_month_M" (0-based) and "_day_D".
     */
    public final void rescheduleAll() {
        Context context = (Context) this.context;
        SharedPreferences schedules = context.getSharedPreferences("schedules", Context.MODE_PRIVATE);
        // Attribute keys are read by name below, so the loop skips them.
        Map<String, ?> all = schedules.getAll();
        long now = System.currentTimeMillis();
        for (String id : all.keySet()) {
            // Keys with an underscore hold a reminder's attributes, not reminders.
            if (id.contains("_")) {
                continue;
            }
            // For type 0 this is epoch milliseconds, for type 1 milliseconds since local midnight;
            // a missing value reads as 0.
            long at = schedules.getLong(id, 0L);
            long type = schedules.getLong(id + "_type", 0L);
            if (type == 0L) {
                // A one-time reminder whose time has passed gets no alarm.
                if (at > now) {
                    setAlarm(context, id.hashCode(), at, id, at, type);
                }
                continue;
            }
            long pattern = schedules.getLong(id + "_pattern", 0L);
            Set<String> days = schedules.getStringSet(id + "_at", null);
            // The calendar starts now, in the default time zone, so times of day are local.
            Calendar calendar = Calendar.getInstance();
            // Walks day by day from today to the first day the pattern names whose time is still
            // ahead. A month without the day, or a year without 29 February, is passed over; eight
            // years cover the longest wait for a 29 February.
            for (int day = 0; day <= 366 * 8; day++) {
                // Set on every pass so each candidate day carries the reminder's time. Example: at
                // = 30600000 gives 30600000 / 3600000 = 8 hours and 30600000 / 60000 % 60 = 30
                // minutes, so 08:30:00.
                calendar.set(Calendar.HOUR_OF_DAY, (int) (at / 3600000L));
                calendar.set(Calendar.MINUTE, (int) (at / 60000L % 60L));
                calendar.set(Calendar.SECOND, (int) (at / 1000L % 60L));
                calendar.set(Calendar.MILLISECOND, 0);
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                boolean due;
                // Example: Sunday is 1, so (1 + 5) % 7 = 6, matching "6".
                if (pattern == 0L) {
                    // DAY_OF_WEEK counts from Sunday = 1, so Monday (2) becomes 0.
                    due = days.contains(String.valueOf((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                } else if (pattern == 1L) {
                    // The 1st of the month is stored as "0".
                    due = days.contains(String.valueOf(dayOfMonth - 1));
                } else {
                    // MONTH is 0-based, so January is "_month_0". Any stored month combines with
                    // any stored day.
                    due = days.contains("_month_" + calendar.get(Calendar.MONTH)) && days.contains("_day_" + dayOfMonth);
                }
                // Today counts only while its time is still ahead; otherwise the walk moves to the
                // next matching day.
                if (due && calendar.getTimeInMillis() > now) {
                    setAlarm(context, id.hashCode(), calendar.getTimeInMillis(), id, calendar.getTimeInMillis(), type);
                    // Only the first due day gets an alarm. A pattern naming no reachable day ends
                    // after 366 * 8 = 2928 days with no alarm.
                    break;
                }
                // Adding a day rolls over month and year ends.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    /**
     * Sets the exact alarm that has ReminderReceiver start reminder id at triggerAt. The request
     * code keeps one alarm per purpose: id.hashCode() for the scheduled time, id.hashCode() + 1 for
     * a snooze or repeat of ReminderService, so neither replaces the other.
     */
    public static void setAlarm(Context context, int requestCode, long triggerAt, String id, long millis, long type) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // An equal PendingIntent, with the same request code and action, replaces the earlier
        // alarm instead of adding one.
        PendingIntent pendingIntent = alarmIntent(context, requestCode, id, millis, type);
        // Without the exact-alarm permission (API 31 and up) the platform allows only an inexact
        // alarm.
        if (Build.VERSION.SDK_INT >= 31 && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        } else {
            // AllowWhileIdle lets the alarm fire in idle (Doze) mode.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }

    /**
     * The broadcast of reminder id to ReminderReceiver, with the three extras it needs.
     */
    public static PendingIntent alarmIntent(Context context, int requestCode, String id, long millis, long type) {
        // PendingIntent matching ignores extras, so a cancel can rebuild this with zero extras.
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.setAction("obvevio.apps.remindme.reminder");
        intent.putExtra("reminder_id", id);
        intent.putExtra("reminder_millis", millis);
        intent.putExtra("reminder_type", type);
        // FLAG_UPDATE_CURRENT puts the new extras into an existing PendingIntent. FLAG_IMMUTABLE
        // is required from API 31 on.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
