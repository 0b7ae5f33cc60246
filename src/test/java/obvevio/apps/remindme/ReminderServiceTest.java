/*
 * Robolectric tests follow a fired reminder through ReminderReceiver, ReminderService and
 * ReceivedReminderActivity. A started service is only recorded, not run, so each step takes the
 * next recorded request with sent() and passes it to onStartCommand by hand, following the chain
 * receiver, service, screen, service. Outcomes are read from the "missed_reminders" preferences,
 * where these tests expect 1 after playback to the end, -1 after a snooze, -2 after a decline and
 * 0 when unanswered, with "_t", "_c" and "_type" entries beside them. Repeats and snoozes are read
 * from the alarms set on AlarmManager, keyed by reminder id.
 */
package obvevio.apps.remindme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import audio.PlaybackState;
import obvevio.apps.remindme.receiver.ReminderReceiver;
import obvevio.apps.remindme.service.ReminderService;
import storage.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/**
 * A reminder fires. Robolectric only records the service requests of the receiver and
 * the received-reminder screen; the test hands each to ReminderService. Reminder R1 is due at
 * MILLIS and its recording is known to ShadowMediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderServiceTest {

    /**
     * One fixed epoch time used as every reminder's due time, so extras and stored values compare
     * exactly.
     */
    private static final long MILLIS = 1_800_000_000_000L;
    /**
     * Prefix for the service's own actions; "start" and "end" are used below.
     */
    private static final String FGS = "obvevio.apps.remindme.fgs.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Asserts read this store with a default of 9, which no outcome uses, so a missing key cannot
     * pass for a result.
     */
    private final SharedPreferences missed = app.getSharedPreferences("missed_reminders", 0);
    /**
     * Path of R1's recording. setUp registers it with a 5000 ms duration so the shadow player can
     * prepare it without a real file.
     */
    private final String recording = new File(StorageUtil.getAudioDir(app), "R1.mp3").getAbsolutePath();

    @Before
    public void setUp() {
        TestSupport.reset();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    private Intent intent(Class<?> to, String action, String id, long type) {
        return new Intent(app, to).setAction(action).putExtra("reminder_id", id).putExtra("reminder_millis", MILLIS)
                .putExtra("reminder_type", type);
    }

    private ReminderService started(Intent start) {
        // Runs create, then startCommand with flags 0 and startId 1; later onStartCommand calls
        // pass rising startIds by hand.
        return Robolectric.buildService(ReminderService.class, start).create().startCommand(0, 1).get();
    }

    /** The oldest service request not yet handed over. */
    private Intent sent() {
        // Each call takes one request off the queue, so calls must follow the order in which
        // requests were made.
        return shadowOf(app).getNextStartedService();
    }

    private Map<String, Long> alarms() {
        // Keyed by reminder_id, so a second alarm for the same id replaces the first in the map.
        Map<String, Long> alarms = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            alarms.put(shadowOf(alarm.operation).getSavedIntent().getStringExtra("reminder_id"), alarm.triggerAtTime);
        }
        return alarms;
    }

    /** Opens the screen from the full-screen intent and slides its card across (accept). */
    private ActivityController<ReceivedReminderActivity> openAndSlide(ReminderService service) {
        // The screen's intent comes from the full-screen PendingIntent of the service's foreground
        // notification.
        Intent screen = shadowOf(shadowOf(service).getLastForegroundNotification().fullScreenIntent).getSavedIntent();
        ActivityController<ReceivedReminderActivity> controller = Robolectric.buildActivity(ReceivedReminderActivity.class, screen).setup();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // A down at x 0, then a move and an up at x 5000, drag the card well past its width;
            // all events use time 0 and no meta state.
            controller.get().slideCard.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 0f : 5000f, 0f, 0));
        }
        return controller;
    }

    @Test
    public void firedReminderRingsFullScreenAndTheSlideSpeaksThenPlaysTheRecordingToTheEnd() {
        // A ringtone URI is stored in settings and registered with a 1000 ms duration so the
        // ringing player can prepare.
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        app.getSharedPreferences("settings", 0).edit().putString("reminder_ringtone", tone.toString()).commit();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        app.getSharedPreferences("schedules", 0).edit().putLong("R1", MILLIS).putLong("R1_type", 0L).commit();

        app.sendBroadcast(intent(ReminderReceiver.class, "obvevio.apps.remindme.reminder", "R1", 0L));
        // The broadcast reaches the receiver only when the looper idles; its service request is
        // then handed to a built service.
        shadowOf(Looper.getMainLooper()).idle();
        ReminderService service = started(sent());
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        // The service goes foreground on the "ongoing" channel. Its full-screen intent carries the
        // start action and the due time, and the ringtone plays.
        assertEquals("obvevio.apps.remindme.ongoing", ongoing.getChannelId());
        Intent screen = shadowOf(ongoing.fullScreenIntent).getSavedIntent();
        assertEquals("obvevio.apps.remindme.reminder.start", screen.getAction());
        assertEquals(MILLIS, screen.getLongExtra("reminder_millis", -1L));
        assertTrue(service.ringtone.isPlaying());

        ActivityController<ReceivedReminderActivity> controller = openAndSlide(service);
        ReceivedReminderActivity activity = controller.get();
        // The slide sends the service a request, and handling it stops and clears the ringtone.
        service.onStartCommand(sent(), 0, 2);
        assertNull(service.ringtone);
        // Slid but not accepted yet: snooze and the speaker switch stay offered.
        assertTrue(activity.speakerCard.isEnabled());
        // Snooze stays offered, shown by the card keeping its light green background.
        assertEquals(activity.getColor(R.color.card_green_light), activity.snoozeCard.getCardBackgroundColor().getDefaultColor());
        // Notification 1 now opens the screen with the play action.
        Notification playing = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("obvevio.apps.remindme.reminder.play", shadowOf(playing.contentIntent).getSavedIntent().getAction());

        ShadowTextToSpeech tts = shadowOf(service.tts);
        // voice_style is left unset, so an intro is spoken first with utterance id "intro". The
        // shadow engine never initializes on its own, so init is triggered by hand.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("You asked me to remind you", tts.getLastSpokenText());
        tts.getUtteranceProgressListener().onDone("intro");
        // The intro's end is handled on the main looper, which then starts the recording on media
        // usage, the loudspeaker.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = service.player;
        assertEquals(DataSource.toDataSource(recording), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(AudioAttributes.USAGE_MEDIA, shadowOf(player).getAudioAttributes().getUsage());
        // A second end of the intro starts no second playback.
        tts.getUtteranceProgressListener().onError("intro");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(player, service.player);

        // Played to the end: accepted, played (1), out of the schedules and the foreground, screen closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(PlaybackState.get().reminderAccepted);
        // 1 marks a recording played to the end. "_t", "_c" and "_type" sit beside it, and the
        // entry leaves the schedules.
        assertEquals(1L, missed.getLong("R1", 9L));
        assertEquals(Set.of("R1", "R1_t", "R1_c", "R1_type"), missed.getAll().keySet());
        assertFalse(app.getSharedPreferences("schedules", 0).contains("R1"));
        assertTrue(shadowOf(service).isForegroundStopped());
        // The service starts the screen again, and delivering that intent by hand makes it finish.
        controller.newIntent(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void snoozeWhilePlayingAndASecondReminderComeBackAfterTheSnoozeTime() {
        // Both snoozes are expected 600,000 ms (ten minutes) after the moment of snoozing,
        // bracketed by clock readings taken before and after.
        app.getSharedPreferences("settings", 0).edit().putInt("snooze_duration", 2).putInt("voice_style", 1).commit();
        long before = System.currentTimeMillis() + 600000L;
        ReminderService service = started(intent(ReminderService.class, FGS + "start", "R1", 1L));
        // R2 arrives while R1 is still active, and both are snoozed together.
        service.onStartCommand(intent(ReminderService.class, FGS + "start", "R2", 1L), 0, 2);
        ReceivedReminderActivity activity = openAndSlide(service).get();
        // The slide's request is handed over. With voice_style 1 there is no intro, so the
        // recording plays at once.
        service.onStartCommand(sent(), 0, 3);
        assertTrue(service.player.isPlaying());
        activity.snoozeCard.performClick();
        // Handing over the snooze request frees the player and sets both alarms.
        service.onStartCommand(sent(), 0, 4);
        long after = System.currentTimeMillis() + 600000L;
        assertNull(service.player);

        for (String id : new String[]{"R1", "R2"}) {
            assertTrue(id, alarms().get(id) >= before && alarms().get(id) <= after);
        }
        // -1 with the due time in "_t" records the snooze of the shown reminder. R2 gets no missed
        // entry, and the service stops itself.
        assertEquals(-1L, missed.getLong("R1", 9L));
        assertEquals(MILLIS, missed.getLong("R1_t", 0L));
        assertFalse(missed.contains("R2"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void speakerSwitchMovesThePlayingRecordingToTheEarpieceAndDoneDeclines() {
        app.getSharedPreferences("settings", 0).edit().putInt("voice_style", 1).commit();
        ReminderService service = started(intent(ReminderService.class, FGS + "start", "R1", 1L));
        ReceivedReminderActivity activity = openAndSlide(service).get();
        // voice_style 1: no intro, the recording plays at once, on the loudspeaker.
        service.onStartCommand(sent(), 0, 2);
        assertNull(service.tts);
        assertEquals(AudioAttributes.USAGE_MEDIA, shadowOf(service.player).getAudioAttributes().getUsage());
        // Two seconds of playback go by before the switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(activity.speakerCard.isEnabled());
        activity.speakerCard.performClick();
        // Handing over the switch's request turns speakerOn off and rebuilds the player with
        // voice-communication usage.
        service.onStartCommand(sent(), 0, 3);
        assertFalse(PlaybackState.get().speakerOn);
        assertTrue(activity.speakerCard.isEnabled());
        assertEquals(activity.getColor(R.color.card_green_light), activity.speakerCard.getCardBackgroundColor().getDefaultColor());
        assertEquals(AudioAttributes.USAGE_VOICE_COMMUNICATION, shadowOf(service.player).getAudioAttributes().getUsage());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the new player is playing from at least the 2000 ms already reached, not
        // from the start.
        assertTrue(service.player.isPlaying() && service.player.getCurrentPosition() >= 2000);
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Audio mode becomes in-communication with the speakerphone off, routing sound to the
        // earpiece.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());

        // Done while it plays: declined; the freed loudspeaker player ends nothing.
        activity.acceptCard.performClick();
        // -2 records a decline.
        service.onStartCommand(sent(), 0, 4);
        assertNull(service.player);
        assertEquals(-2L, missed.getLong("R1", 9L));
    }

    @Test
    public void declinedReminderIsRecordedAndRepeatsAsOftenAsRepeatDeclinedAllows() {
        // repeat_declined 1 allows one repeat after a decline.
        app.getSharedPreferences("settings", 0).edit().putInt("repeat_declined", 1).commit();
        app.getSharedPreferences("schedules", 0).edit().putLong("R1", MILLIS).putLong("R1_type", 0L).commit();
        ReminderService service = started(intent(ReminderService.class, FGS + "start", "R1", 0L));
        // An end request before any acceptance is a decline: -2, a count of 1, removal from the
        // schedules, and one repeat alarm.
        service.onStartCommand(intent(ReminderService.class, FGS + "end", "R1", 0L), 0, 2);
        assertEquals(-2L, missed.getLong("R1", 9L));
        assertEquals(1L, missed.getLong("R1_c", 9L));
        assertFalse(app.getSharedPreferences("schedules", 0).contains("R1"));
        assertEquals(1, alarms().size());

        // The repeat goes off and is declined again: the one repeat allowed is spent.
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        // Firing the alarm runs the receiver once the looper idles, and its service request starts
        // a fresh service that is declined again.
        shadowOf(alarmManager).fireAlarm(shadowOf(alarmManager).getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        started(sent()).onStartCommand(intent(ReminderService.class, FGS + "end", "R1", 0L), 0, 2);
        // The count stays at 1 and no alarm is left, so the allowed repeat is spent.
        assertEquals(-2L, missed.getLong("R1", 9L));
        assertEquals(1L, missed.getLong("R1_c", 9L));
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void unansweredReminderIsMissedWithItsNotificationAndTheMainScreenReloads() {
        // The main screen is opened through the missed-notification action and waited on until it
        // has loaded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent("obvevio.apps.remindme.activity.missednotification")).setup().get();
        TestSupport.waitUntil(() -> main.progressIndicator.getVisibility() == View.GONE);
        ReminderService service = started(intent(ReminderService.class, FGS + "start", "R1", 1L));

        // A minute passes with no slide, so the service gives up on the reminder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Notification 2, on the "missed" channel, opens MainActivity with the same action used to
        // open the main screen above.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2);
        assertEquals("obvevio.apps.remindme.missed", notification.getChannelId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("obvevio.apps.remindme.activity.missednotification", open.getAction());
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // 0 marks the reminder as missed, with a count of 1; R1 keeps an alarm, and the service
        // has left the foreground.
        assertEquals(0L, missed.getLong("R1", 9L));
        assertEquals(1L, missed.getLong("R1_c", 9L));
        assertTrue(alarms().containsKey("R1"));
        assertTrue(shadowOf(service).isForegroundStopped());
        // The open main screen reloads and lists the reminder.
        TestSupport.waitUntil(() -> main.adapter.items.size() == 1);
    }

    @Test
    public void screenClosesWhenAnExtraIsMissingOrTheActionIsUnknown() {
        Intent noMillis = intent(ReceivedReminderActivity.class, "obvevio.apps.remindme.reminder.start", "R1", 0L);
        noMillis.removeExtra("reminder_millis");
        // Without reminder_millis the screen finishes during create and leaves no listener
        // registered in PlaybackState.
        assertTrue(Robolectric.buildActivity(ReceivedReminderActivity.class, noMillis).create().get().isFinishing());
        assertNull(PlaybackState.get().listener);
        Intent unknown = intent(ReceivedReminderActivity.class, "obvevio.apps.remindme.reminder.other", "R1", 0L);
        // An unknown action also finishes the screen.
        assertTrue(Robolectric.buildActivity(ReceivedReminderActivity.class, unknown).create().get().isFinishing());
    }
}
