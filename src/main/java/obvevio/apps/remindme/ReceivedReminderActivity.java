/*
 * Full-screen reminder screen: it reads the reminder's id, time and type from the launching
 * intent, shows the time, and then either plays a slide-in card the user drags or shows the
 * accept, snooze and speaker buttons. Accepting shows the buttons and asks ReminderService to
 * play, and an end intent asks the service to end and closes the screen. Button colors and icons
 * follow the shared PlaybackState, whose listener is set to this activity's PlayerController.
 * Every service request carries the three extras read in onCreate.
 */
package obvevio.apps.remindme;

import app.reminder.ui.ReceivedReminderAdLoadCallback;
import app.reminder.ui.ReceivedReminderClickListener;
import app.reminder.ui.ThemedActivity;

import listener.PlayerController;
import listener.SlideTouchListener;

import audio.PlaybackState;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import obvevio.apps.remindme.service.ReminderService;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.internal.ads.InterstitialAdImpl;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import insets.InsetsListener;

import app.reminder.ads.AdsManager;

public class ReceivedReminderActivity extends ThemedActivity {

    public static final int INITIAL_STATE = 0;

    public RelativeLayout startLayout, actionLayout;
    public MaterialTextView dateText;
    public MaterialCardView slideCard, acceptCard, speakerCard, snoozeCard;
    public AppCompatImageView speakerIcon, snoozeIcon;
    public float touchDownX, touchDownY;
    public long lastEventTime;
    public AdView adView;
    public InterstitialAdImpl interstitialAd;

    public AudioManager audioManager;
    public String reminderId;
    public long reminderMillis;
    public long reminderType;
    public DateFormat dateFormat;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_Received);
        setContentView(R.layout.activity_received_reminder);

        View rootView = findViewById(R.id.main);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new InsetsListener(5));

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        dateFormat = SimpleDateFormat.getDateTimeInstance(
                SimpleDateFormat.MEDIUM,
                SimpleDateFormat.SHORT);
        reminderId = getIntent().getStringExtra("reminder_id");
        reminderMillis = getIntent().getLongExtra("reminder_millis", -1L);
        reminderType = getIntent().getLongExtra("reminder_type", -1L);

        // -1 is the default for both long extras, so a missing time or type reads as -1. The
        // return matters because finish() does not stop onCreate, and the view lookups below would
        // still run.
        if (reminderId == null || reminderMillis == -1L || reminderType == -1L) {
            finish();
            return;
        }

        // Registers a controller bound to this activity on the PlaybackState returned by get(),
        // before any button exists. refreshButtonStates later reads that same state's
        // reminderAccepted and speakerOn flags.
        PlaybackState.get().listener = new PlayerController(1, this);

        slideCard = findViewById(R.id.frontSlideCard);
        acceptCard = findViewById(R.id.frontAcceptCard);
        speakerCard = findViewById(R.id.frontSpeakerCard);
        snoozeCard = findViewById(R.id.frontSnoozeCard);
        dateText = findViewById(R.id.frontDateTxt);
        speakerIcon = findViewById(R.id.frontSpeakerIcon);
        snoozeIcon = findViewById(R.id.frontSnoozeIcon);
        startLayout = findViewById(R.id.frontStartLayout);
        actionLayout = findViewById(R.id.frontActionLayout);
        adView = findViewById(R.id.frontAdView);

        // Medium date with short time in the default locale, upper-cased.
        dateText.setText(dateFormat.format(new Date(reminderMillis)).toUpperCase());

        String action = getIntent().getAction();
        // The launching action picks the first screen: start shows the slide card, accept shows
        // the buttons and starts playback, and play shows the buttons without sending anything to
        // the service. Any other action, or none, closes the screen.
        if ("obvevio.apps.remindme.reminder.start".equals(action)) {
            showStartAnimation();
        } else if ("obvevio.apps.remindme.reminder.accept".equals(action)) {
            acceptReminder();
        } else if ("obvevio.apps.remindme.reminder.play".equals(action)) {
            showActionButtons();
        } else {
            finish();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if ("obvevio.apps.remindme.reminder.end".equals(action)) {
            endReminder();
            // The service sends this action once the reminder is over, so the screen closes too.
            finish();
        } else if ("obvevio.apps.remindme.reminder.accept".equals(action)) {
            acceptReminder();
        } else if ("obvevio.apps.remindme.reminder.start".equals(action)) {
            showStartAnimation();
        }
    }

    /**
     * Buttons are shown before the play request is sent.
     */
    public final void acceptReminder() {
        showActionButtons();

        Intent serviceIntent = new Intent(this, ReminderService.class);
        serviceIntent.setAction("obvevio.apps.remindme.fgs.play");
        serviceIntent.putExtra("reminder_id", reminderId);
        serviceIntent.putExtra("reminder_millis", reminderMillis);
        serviceIntent.putExtra("reminder_type", reminderType);
        startForegroundService(serviceIntent);
    }

    /**
     * Can run more than once, through launch, accept or a new intent. Each call sets fresh click
     * listeners, replacing the previous ones.
     */
    public final void showActionButtons() {
        AdsManager adsManager = AdsManager.getInstance(getApplicationContext());
        ReceivedReminderAdLoadCallback callback = new ReceivedReminderAdLoadCallback(this);
        Context context = (Context) adsManager.context;
        // Preload an interstitial ad unless ads were removed by a purchase
        if (!AdsManager.getPurchaseManager(context).isPurchased()) {
            // An interstitial is requested only when the ads manager currently allows one, and the
            // load result goes to a callback bound to this activity.
            if (adsManager.canShowAd()) {
                AdRequest.Builder requestBuilder = new AdRequest.Builder(6);
                InterstitialAd.load(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest(requestBuilder), callback);
            }
        }
        startLayout.setVisibility(View.GONE);
        actionLayout.setVisibility(View.VISIBLE);

        // The cards share one listener class, and the integer (0 accept, 1 snooze, 2 speaker)
        // tells them apart.
        acceptCard.setOnClickListener(new ReceivedReminderClickListener(this, 0));
        acceptCard.setEnabled(true);
        snoozeCard.setOnClickListener(new ReceivedReminderClickListener(this, 1));
        speakerCard.setOnClickListener(new ReceivedReminderClickListener(this, 2));
        refreshButtonStates();
    }

    /**
     * Once the reminder is accepted, the snooze card turns red with a cancel icon, and the speaker
     * card is locked green and only shows whether the speaker is on. Before that, the snooze card
     * is green with a set icon and the speaker card stays tappable.
     */
    public final void refreshButtonStates() {
        if (PlaybackState.get().reminderAccepted) {
            snoozeCard.setCardBackgroundColor(getColor(R.color.alarm_red));
            snoozeIcon.setImageResource(R.drawable.cancel_alarm_icon);

            speakerCard.setCardBackgroundColor(getColor(R.color.card_green_light));
            speakerCard.setEnabled(false);
            if (PlaybackState.get().speakerOn) {
                speakerIcon.setImageResource(R.drawable.speaker_on_icon);
            } else {
                speakerIcon.setImageResource(R.drawable.speaker_off_icon);
            }
        } else {
            snoozeCard.setCardBackgroundColor(getColor(R.color.card_green_light));
            snoozeIcon.setImageResource(R.drawable.set_alarm_icon);

            speakerCard.setEnabled(true);
            if (PlaybackState.get().speakerOn) {
                speakerCard.setCardBackgroundColor(getColor(R.color.alarm_red));
                speakerIcon.setImageResource(R.drawable.speaker_on_icon);
                // Music-stream volume as a whole percent of its maximum; multiplying before
                // dividing keeps integer division from dropping to 0. With 6 of 15 steps, 600 / 15
                // = 40 and no toast shows, while 5 of 15 gives 500 / 15 = 33 and the low-volume
                // toast shows.
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                        * 100 / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (volume < 40) {
                    Toast.makeText(
                            this,
                            getString(R.string.receivedreminder_low_alarm_volume_toast),
                            Toast.LENGTH_SHORT
                    ).show();
                }
            } else {
                speakerCard.setCardBackgroundColor(getColor(R.color.card_green_light));
                speakerIcon.setImageResource(R.drawable.speaker_off_icon);
            }
        }
        snoozeCard.setEnabled(true);
    }

    /**
     * Loads the banner into adView, swaps to the start layout and plays the slide animation on the
     * card. Touches on the card then go to SlideTouchListener, which is given this activity.
     */
    public final void showStartAnimation() {
        AdsManager.getInstance(getApplicationContext()).loadBanner(adView);

        startLayout.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.GONE);

        Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.received_card_slide);
        slideCard.setAnimation(translateAnimation);
        translateAnimation.start();

        slideCard.setOnTouchListener(new SlideTouchListener(1, this));
    }

    /**
     * Same three extras as acceptReminder, sent with the end action; onNewIntent finishes the
     * screen right after.
     */
    public final void endReminder() {
        Intent serviceIntent = new Intent(this, ReminderService.class);
        serviceIntent.setAction("obvevio.apps.remindme.fgs.end");
        serviceIntent.putExtra("reminder_id", reminderId);
        serviceIntent.putExtra("reminder_millis", reminderMillis);
        serviceIntent.putExtra("reminder_type", reminderType);
        startForegroundService(serviceIntent);
    }
}
