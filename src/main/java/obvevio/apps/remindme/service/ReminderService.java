package obvevio.apps.remindme.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import app.reminder.ads.AdsManager;
import app.reminder.notify.NotificationHelper;
import app.reminder.ui.MainActivityCallback;

import audio.PlaybackState;

import compat.NotificationBuilder;
import compat.NotificationManagerWrapper;

import java.io.File;

import listener.PlayerController;

import obvevio.apps.remindme.R;
import obvevio.apps.remindme.ReceivedReminderActivity;

import storage.StorageUtil;

import tracking.ForegroundTracker;

/**
 * The foreground service of a reminder that fires. Every action carries the extras reminder_id,
 * reminder_millis and reminder_type: fgs.start rings and opens the received-reminder screen
 * through a full-screen notification; fgs.play (the slide) stops the ringing and plays the
 * reminder; while it plays, fgs.mediaplayer.toggle snoozes it, fgs.speaker.toggle moves it between
 * the loudspeaker and the earpiece and fgs.end declines it. It counts as accepted once its
 * recording has played to the end. A reminder not slid within a minute is missed. Each ending
 * writes its outcome to "missed_reminders": 1 played, 0 missed, -1 snoozed, -2 declined.
 */
public class ReminderService extends Service implements Runnable, MediaPlayer.OnCompletionListener, TextToSpeech.OnInitListener {

    /**
     * Every state of the ongoing notification uses NOTIFICATION_ID, so notify with it replaces
     * what shows.
     */
    public static final int NOTIFICATION_ID = 1, MISSED_NOTIFICATION_ID = 2;
    // A reminder rings for one minute (60000 ms) before it counts as missed.
    public static final long RING_MILLIS = 60000L;

    public Handler handler;
    public AudioManager audioManager;
    // The reminder that is ringing or playing; null when none is.
    public String reminderId;
    public long reminderMillis;
    public long reminderType;
    public MediaPlayer ringtone;
    public MediaPlayer player;
    public TextToSpeech tts;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Main looper: the ring timeout and the end of the intro, posted from the speech
        // callbacks, both run on the main thread.
        handler = new Handler(Looper.getMainLooper());
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        String id = intent.getStringExtra("reminder_id");
        // -1 stands for a missing extra.
        long millis = intent.getLongExtra("reminder_millis", -1L);
        long type = intent.getLongExtra("reminder_type", -1L);
        PlaybackState state = PlaybackState.get();
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);

        if ("obvevio.apps.remindme.fgs.start".equals(action)) {
            // Another reminder is ringing: this one comes back after the snooze time.
            if (reminderId != null) {
                // Same request code, hash of the id plus one, as every other repeat alarm of a
                // reminder.
                AdsManager.setAlarm(this, id.hashCode() + 1, System.currentTimeMillis() + NotificationHelper.getSnoozeMillis(this),
                        id, millis, type);
                return START_NOT_STICKY;
            }
            reminderId = id;
            state.reminderId = id;
            reminderMillis = millis;
            reminderType = type;
            NotificationHelper.createChannels(this);
            // Called before ringing; a service started for the foreground must call
            // startForeground soon after it starts.
            startForeground(NOTIFICATION_ID, buildNotification("obvevio.apps.remindme.reminder.start"));
            // PlaybackState is shared across reminders, so its fields are reset for each new one.
            state.reminderAccepted = false;
            state.speakerOn = settings.getBoolean("default_speaker_on", true);
            ring();
            // The timeout is this service's run(); accept and stopAll remove it with
            // removeCallbacks(this).
            handler.postDelayed(this, RING_MILLIS);
            return START_NOT_STICKY;
        }

        // The other actions come from the screen, started as foreground-service requests. One for
        // a reminder that already ended only leaves the foreground state that request asks for.
        if (reminderId == null) {
            NotificationHelper.createChannels(this);
            startForeground(NOTIFICATION_ID, buildNotification("obvevio.apps.remindme.reminder.end"));
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
            return START_NOT_STICKY;
        }
        // An action meant for a reminder other than the current one is dropped.
        if (!reminderId.equals(id)) {
            return START_NOT_STICKY;
        }

        if ("obvevio.apps.remindme.fgs.play".equals(action)) {
            // Only a ringing reminder starts playing; once it plays, a second slide does nothing.
            if (ringtone != null) {
                accept();
            }
        } else if ("obvevio.apps.remindme.fgs.mediaplayer.toggle".equals(action)) {
            // Snooze: the reminder rings again after the snooze time. (An accepted reminder has
            // already ended, so none reaches here.)
            AdsManager.setAlarm(this, reminderId.hashCode() + 1, System.currentTimeMillis() + NotificationHelper.getSnoozeMillis(this),
                    reminderId, reminderMillis, reminderType);
            // Repeats 0 never passes count < repeats, so the snooze alarm set above is the only
            // one.
            finishReminder(-1L, 0L);
        } else if ("obvevio.apps.remindme.fgs.speaker.toggle".equals(action)) {
            // Toggled first, because route and attributes read the new value.
            state.speakerOn = !state.speakerOn;
            // While it plays (the ringing is over), the recording goes on from where it is with the
            // usage of the new route.
            if (ringtone == null) {
                route();
                if (player != null) {
                    // A new player, because the audio attributes are set before prepare; the
                    // current position keeps the place.
                    playRecording(player.getCurrentPosition());
                }
            }
            repaint();
        } else if ("obvevio.apps.remindme.fgs.end".equals(action)) {
            // Declined: it comes back as often as the repeat_declined setting allows.
            finishReminder(-2L, NotificationHelper.repeatLimits[settings.getInt("repeat_declined", 1)]);
        }
        return START_NOT_STICKY;
    }

    @Override
    public final void onDestroy() {
        // Stops the audio also when the service ends without finishReminder.
        stopAll();
        super.onDestroy();
    }

    /**
     * The ongoing notification; it opens the screen with screenAction. The start notification
     * also opens it full-screen.
     */
    public final Notification buildNotification(String screenAction) {
        Intent screen = new Intent(this, ReceivedReminderActivity.class);
        screen.setAction(screenAction);
        screen.putExtra("reminder_id", reminderId);
        screen.putExtra("reminder_millis", reminderMillis);
        screen.putExtra("reminder_type", reminderType);
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_IMMUTABLE is required on newer Android; FLAG_UPDATE_CURRENT refreshes the extras of
        // an equal pending intent with the same action.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, screen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationBuilder builder = new NotificationBuilder(this, "obvevio.apps.remindme.ongoing");
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.setContentTitle(getString(R.string.app_name));
        builder.notification.icon = R.drawable.ic_notification;
        builder.setContentText("You have a reminder.");
        // 1 is the value of Notification.PRIORITY_HIGH.
        builder.priority = 1;
        builder.category = Notification.CATEGORY_ALARM;
        builder.contentIntent = pendingIntent;
        if ("obvevio.apps.remindme.reminder.start".equals(screenAction)) {
            // Only the start notification launches the screen full-screen; later ones only update
            // the notification.
            builder.fullScreenIntent = pendingIntent;
        }
        return builder.build();
    }

    /**
     * Rings the chosen ringtone on the alarm stream until the reminder is accepted or ends.
     */
    public final void ring() {
        ringtone = new MediaPlayer();
        // Attributes go in before setDataSource and prepare.
        ringtone.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());
        try {
            ringtone.setDataSource(this, NotificationHelper.getRingtoneUri(this));
            // Loops until accept or stopAll releases it.
            ringtone.setLooping(true);
            ringtone.prepare();
            ringtone.start();
        } catch (Exception e) {
            // A ringtone that cannot play leaves the reminder silent; it still shows.
        }
    }

    /**
     * The slide: the ringing and its timeout stop and the notification now opens the screen to
     * play; the spoken intro plays first when voice_style is 0 (onInit), then the recording. The
     * reminder is not accepted yet, so the screen keeps offering snooze and the speaker switch.
     */
    public final void accept() {
        handler.removeCallbacks(this);
        // onStartCommand calls accept only while ringtone is set, so it is not null here.
        ringtone.release();
        ringtone = null;
        // Same id as the foreground notification, so it is replaced without another
        // startForeground.
        new NotificationManagerWrapper(this).manager.notify(NOTIFICATION_ID, buildNotification("obvevio.apps.remindme.reminder.play"));
        // Routed before the speech or the recording starts, since both use it.
        route();
        if (getSharedPreferences("settings", MODE_PRIVATE).getInt("voice_style", 0) == 0) {
            // This service is the init listener; the intro starts in onInit.
            tts = new TextToSpeech(this, this);
        } else {
            playRecording(0);
        }
    }

    /**
     * The speech engine is ready: it speaks the intro, and its end (or an error) posts run(), which
     * plays the recording. An engine that fails skips the intro.
     */
    @Override
    public final void onInit(int status) {
        // The reminder may have ended while the engine started.
        if (reminderId == null) {
            return;
        }
        if (status != TextToSpeech.SUCCESS) {
            playRecording(0);
            return;
        }
        tts.setAudioAttributes(attributes());
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // These callbacks do not run on the main thread, so the recording start is posted
                // there.
                handler.post(ReminderService.this);
            }

            @Override
            public void onError(String utteranceId) {
                handler.post(ReminderService.this);
            }
        });
        // The utterance id is needed for the progress callbacks to fire; QUEUE_FLUSH drops
        // anything queued before.
        tts.speak("You asked me to remind you", TextToSpeech.QUEUE_FLUSH, null, "intro");
    }

    /**
     * Plays the recording <id>.mp3 from position (ms) on the route PlaybackState.speakerOn picks,
     * in place of an earlier player, which it frees; its end ends the reminder as played
     * (onCompletion).
     */
    public final void playRecording(int position) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setAudioAttributes(attributes());
        player.setOnCompletionListener(this);
        try {
            player.setDataSource(new File(StorageUtil.getAudioDir(this), reminderId + ".mp3").getAbsolutePath());
            player.prepare();
            // Seeks after prepare; 0 starts from the beginning.
            player.seekTo(position);
            player.start();
        } catch (Exception e) {
            // A recording that cannot play ends the reminder as if it had played.
            onCompletion(player);
        }
    }

    /**
     * The recording played to the end: the reminder is accepted, the screen repaints and it ends
     * as played. The end of a player that is no longer the current one ends nothing.
     */
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        if (mediaPlayer != player) {
            return;
        }
        // Set before the repaint, so the screen shows the reminder as accepted.
        PlaybackState.get().reminderAccepted = true;
        repaint();
        finishReminder(1L, 0L);
    }

    /**
     * Runs on the main thread. While the reminder rings it is the ring timeout: the reminder
     * is missed, the missed notification shows, and it comes back as often as the repeat_missed
     * setting allows. After the slide, the spoken intro has ended and the recording follows, once.
     */
    @Override
    public final void run() {
        // The reminder ended before this ran.
        if (reminderId == null) {
            return;
        }
        // No ringtone means the slide happened; a null player means the recording has not started,
        // so a second post starts nothing.
        if (ringtone == null) {
            if (player == null) {
                playRecording(0);
            }
            return;
        }
        new NotificationManagerWrapper(this).manager.notify(MISSED_NOTIFICATION_ID,
                NotificationHelper.buildMissedNotification(this, reminderId, reminderMillis, reminderType));
        // repeat_missed indexes repeatCounts; default 2 matches the settings screen.
        finishReminder(0L, NotificationHelper.repeatCounts[getSharedPreferences("settings", MODE_PRIVATE).getInt("repeat_missed", 2)]);
    }

    /**
     * The loudspeaker plays on the media stream; the earpiece needs the voice-call usage.
     */
    public final AudioAttributes attributes() {
        return new AudioAttributes.Builder()
                .setUsage(PlaybackState.get().speakerOn ? AudioAttributes.USAGE_MEDIA : AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
    }

    /**
     * Routes the voice to the loudspeaker or the earpiece as PlaybackState.speakerOn says.
     */
    public final void route() {
        boolean speakerOn = PlaybackState.get().speakerOn;
        audioManager.setMode(speakerOn ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(speakerOn);
    }

    /**
     * Has the received-reminder screen, when it registered, repaint its buttons.
     */
    public final void repaint() {
        PlayerController listener = PlaybackState.get().listener;
        if (listener != null) {
            listener.run();
        }
    }

    /**
     * Stops the timeout, the ringing, the playback and the speech, and gives back the audio route.
     */
    public final void stopAll() {
        handler.removeCallbacks(this);
        if (ringtone != null) {
            ringtone.release();
            ringtone = null;
        }
        // Only a reminder that reached speech or playback changed the audio mode, so only then is
        // it reset.
        if (player != null || tts != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
        }
        if (player != null) {
            player.release();
            player = null;
        }
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }

    /**
     * Ends the current reminder with status: its record in "missed_reminders" (<id> status, <id>_t
     * its time, <id>_c the repeats so far, <id>_type), a repeat alarm after the snooze time while
     * the count is below repeats, a fired one-time reminder moved out of "schedules" (its recording
     * stays for the missed tab). Then the foreground state ends, the screen closes, every alarm is
     * set again and the main screen, when open, reloads its list.
     */
    public final void finishReminder(long status, long repeats) {
        // Kept in a local, since reminderId is cleared below while the end screen still needs the
        // id.
        String id = reminderId;
        stopAll();
        SharedPreferences missedPrefs = getSharedPreferences("missed_reminders", MODE_PRIVATE);
        // The count goes on while the same occurrence comes back; a new occurrence starts at 0.
        long count = missedPrefs.getLong(id + "_t", -1L) == reminderMillis ? missedPrefs.getLong(id + "_c", 0L) : 0L;
        if (count < repeats) {
            // The count is stored even when no alarm is set, so the limit holds when the
            // occurrence comes back.
            count++;
            AdsManager.setAlarm(this, id.hashCode() + 1, System.currentTimeMillis() + NotificationHelper.getSnoozeMillis(this),
                    id, reminderMillis, reminderType);
        }
        missedPrefs.edit()
                .putLong(id, status)
                .putLong(id + "_t", reminderMillis)
                .putLong(id + "_c", count)
                .putLong(id + "_type", reminderType)
                .apply();
        // Type 0 is a one-time reminder; other types keep their schedule entry.
        if (reminderType == 0L) {
            getSharedPreferences("schedules", MODE_PRIVATE).edit()
                    .remove(id)
                    .remove(id + "_type")
                    .apply();
        }
        // Cleared before the end screen opens, so its later actions reach the reminderId == null
        // branch of onStartCommand.
        reminderId = null;
        PlaybackState.get().reminderId = null;
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();

        Intent screen = new Intent(this, ReceivedReminderActivity.class);
        screen.setAction("obvevio.apps.remindme.reminder.end");
        screen.putExtra("reminder_id", id);
        screen.putExtra("reminder_millis", reminderMillis);
        screen.putExtra("reminder_type", reminderType);
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(screen);

        // Runs after the schedules entry of a one-time reminder is removed above.
        AdsManager.getInstance(this).rescheduleAll();
        MainActivityCallback callback = ForegroundTracker.getInstance().callback;
        if (callback != null) {
            callback.activity.refreshList();
        }
    }
}
