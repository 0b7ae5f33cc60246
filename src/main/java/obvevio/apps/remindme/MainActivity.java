/*
 * Main screen of a reminder app that shows scheduled, pending or missed reminders in one list,
 * switched by three tab cards and tracked in selectedTab. onCreate removes week-old missed entries
 * and their recordings, wires the views, adapter and click listeners, then runs the permission
 * chain that ends in rescheduling every alarm. onResume reloads the current tab through a
 * background ReminderLoader and runs throttled update and review checks. onPause stops any audio
 * playback and detaches the foreground tracker callback. updateEmptyState reads adapter.items, so
 * it reflects whatever the loader last put there.
 */
package obvevio.apps.remindme;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdsActivitySetup;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import java.io.File;
import java.text.DateFormat;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Executors;

import app.reminder.adapter.ReminderAdapter;

import app.reminder.ads.AdsManager;
import app.reminder.data.UpdateCheck;

import compat.BackgroundTask;
import compat.NotificationAccess;

import app.reminder.dialog.ConfirmDialog;

import insets.InsetsListener;

import app.reminder.model.Reminder;

import rating.ReviewCallback;
import rating.ReviewPrompt;

import app.recorder.RecordingDialog;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import storage.StorageUtil;

import tracking.ForegroundTracker;

import app.reminder.ui.MainActivityCallback;
import app.reminder.ui.MenuClickListener;
import app.reminder.ui.ReminderLoader;
import app.reminder.ui.StartupTask;
import app.reminder.ui.ThemedActivity;

public class MainActivity extends ThemedActivity {

    public RecyclerView reminderList;
    public CircularProgressIndicator progressIndicator;
    public LinearLayoutCompat emptyLayout;
    public AppCompatImageView emptyStateIcon;
    public AppCompatImageView infoIcon, deleteIcon;
    public LinearLayoutCompat emptyScheduleLayout;
    public MaterialTextView emptyStateText;
    public MaterialButton recordButton;
    public MaterialCardView recordCard;
    public ReminderAdapter adapter;
    public DateFormat dateFormat;
    public DateTimeFormatter timeFormatter;
    /**
     * Backed by the "schedules" preferences file; checkPermissionsAndSchedule treats an empty file
     * as having nothing that needs alarm permissions.
     */
    public SharedPreferences schedulesPrefs;
    /**
     * Same "missed_reminders" file that onCreate prunes before assigning this field.
     */
    public SharedPreferences missedPrefs;
    public AlarmManager alarmManager;
    public NotificationAccess alarmHelper;
    /**
     * Index of the current tab, matching SCHEDULED, PENDING or MISSED; refreshList passes the same
     * value to ReminderLoader as its mode, and it starts at the scheduled tab unless the launch
     * intent selects missed.
     */
    public int selectedTab = 0;
    public static final int NO_MODE = 0;
    private static final int SCHEDULED = 0, PENDING = 1, MISSED = 2;
    public AdView bannerAd;
    public MaterialCardView scheduledTab, pendingTab, missedTab, adCard, purchaseCard;
    public MaterialTextView scheduledTabText, pendingTabText, missedTabText;

    /**
     * Launchers are registered as field initializers during construction, which meets the Activity
     * Result API rule that registration happen before the activity starts; each result goes to a
     * MainActivityCallback tagged with its own number.
     */
    public final ActivityResultLauncher recordAudioPermission =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new MainActivityCallback(this, 1));

    public final ActivityResultLauncher storagePermission =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new MainActivityCallback(this, 2));

    public final ActivityResultLauncher notificationPermission =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new MainActivityCallback(this, 3));

    public final ActivityResultLauncher intentLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainActivityCallback(this, 4));

    public final ActivityResultLauncher settingsLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainActivityCallback(this, 5));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AdsActivitySetup.onCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        LinearLayoutCompat main = findViewById(R.id.main);
        ViewCompat.setOnApplyWindowInsetsListener(main, new InsetsListener(4));

        // Remove missed reminders older than a week
        SharedPreferences missedPrefs = getSharedPreferences("missed_reminders", MODE_PRIVATE);
        // The editor collects every removal so all of them are written with one apply at the end.
        SharedPreferences.Editor editmissPrefs = missedPrefs.edit();
        Map<String, ?> missedMap = missedPrefs.getAll();
        if (missedMap != null && !missedMap.isEmpty()) {
            LinkedList<File> missingFiles = new LinkedList<>();
            for (String reminderID : missedMap.keySet()) {
                // Keys holding an underscore are the per-reminder suffix entries (_c, _t, _type),
                // so only bare reminder ids start a check; an id that itself contains an
                // underscore is never pruned.
                if (reminderID.contains("_")) {
                    continue;
                }
                // A missing timestamp reads as -1, which makes diff larger than the current time,
                // so such an entry always counts as expired.
                long timestamp = missedPrefs.getLong(reminderID + "_t", -1);
                long diff = System.currentTimeMillis() - timestamp;
                // 604800000 ms is 7 × 24 × 60 × 60 × 1000; an entry stamped 8 days ago gives diff
                // 691200000 and is removed.
                if (diff >= 604800000) {
                    // Older than 7 days
                    long type = missedPrefs.getLong(reminderID + "_type", 0L);
                    editmissPrefs.remove(reminderID);
                    editmissPrefs.remove(reminderID + "_c");
                    editmissPrefs.remove(reminderID + "_t");
                    editmissPrefs.remove(reminderID + "_type");
                    // A missing type reads as 0, so such entries also lose their recording; only
                    // type 0 entries have an audio file, named after the reminder id plus .mp3.
                    if (type == 0L) {
                        missingFiles.add(new File(StorageUtil.getAudioDir(this), reminderID + ".mp3"));
                    }
                }
            }
            // Recordings are deleted before apply writes the key removals asynchronously, and the
            // File.delete results are ignored.
            for (File file : missingFiles) {
                file.delete();
            }
            editmissPrefs.apply();
        }

        // Initialize formatters
        dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        timeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT);

        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmHelper = new NotificationAccess(this);

        // Initialize SharedPreferences
        schedulesPrefs = getSharedPreferences("schedules", MODE_PRIVATE);
        this.missedPrefs = getSharedPreferences("missed_reminders", MODE_PRIVATE);

        // Initialize UI components
        recordCard = findViewById(R.id._card_record);
        scheduledTab = findViewById(R.id._card_scheduled);
        pendingTab = findViewById(R.id._card_pending);
        missedTab = findViewById(R.id._card_missed);
        scheduledTabText = findViewById(R.id._text_scheduled);
        pendingTabText = findViewById(R.id._text_pending);
        missedTabText = findViewById(R.id._text_missed);
        reminderList = findViewById(R.id._list);
        progressIndicator = findViewById(R.id._progress);
        emptyLayout = findViewById(R.id._empty_layout);
        emptyStateIcon = findViewById(R.id._empty_icon);
        emptyStateText = findViewById(R.id._empty_text);
        infoIcon = findViewById(R.id._icon_info);
        deleteIcon = findViewById(R.id._icon_delete);
        emptyScheduleLayout = findViewById(R.id._empty_schedule_layout);
        recordButton = findViewById(R.id._record_button);
        bannerAd = findViewById(R.id._banner);
        adCard = findViewById(R.id._card_ad);
        purchaseCard = findViewById(R.id._card_purchase);
        AdsManager ads = AdsManager.getInstance(getApplicationContext());
        ads.listener = new MainActivityCallback(this, 12);
        // When the ads preferences already contain "purchased", the listener installed just above
        // is refreshed at once instead of waiting for a change.
        if (((SharedPreferences) ads.prefs).contains("purchased")) {
            MainActivityCallback listener = (MainActivityCallback) ads.listener;
            if (listener != null) {
                listener.refreshStatus();
            }
        }

        // Set up click listeners
        recordCard.setOnClickListener(new MenuClickListener(this, 2));
        recordButton.setOnClickListener(new MenuClickListener(this, 3));
        deleteIcon.setOnClickListener(new MenuClickListener(this, 4));
        purchaseCard.setOnClickListener(new MenuClickListener(this, 5));
        infoIcon.setOnClickListener(new MenuClickListener(this, 6));

        // Initialize RecyclerView
        adapter = new ReminderAdapter();
        adapter.items = new ArrayList<>();
        // -1 equals RecyclerView.NO_POSITION, the value onPause tests to know whether anything is
        // playing.
        adapter.playingPosition = -1;
        adapter.activity = this;
        adapter.cardColors = new int[]{getColor(R.color.violet), getColor(R.color.yellow), getColor(R.color.card_green_light), getColor(R.color.blue)};
        adapter.playingPosition = RecyclerView.NO_POSITION;
        reminderList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        reminderList.setLayoutManager(new LinearLayoutManager(this));
        reminderList.setAdapter(adapter);

        // Handle intent action
        Intent intent = getIntent();
        String action = intent != null ? intent.getAction() : null;
        // The missed-notification action only changes selectedTab here; the list is loaded by
        // refreshList from onResume, which runs after onCreate.
        if ("obvevio.apps.remindme.activity.missednotification".equals(action)) {
            selectedTab = MISSED;
        }

        scheduledTab.setOnClickListener(new MenuClickListener(this, 7));
        pendingTab.setOnClickListener(new MenuClickListener(this, 0));
        missedTab.setOnClickListener(new MenuClickListener(this, 1));

        adapter.host = new MainActivityCallback(this, 10);

        // Runs on every creation, so alarms are rescheduled again each time the activity is
        // recreated.
        checkPermissionsAndSchedule();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (adapter != null) {
            ArrayList<Reminder> items = adapter.items;
            final int pi = adapter.playingPosition;
            // Cleanup runs only when something plays: the playing item is flagged off, every item
            // is reset, then the adapter stops the player at that position and the position
            // returns to none.
            if (pi != RecyclerView.NO_POSITION) {
                // The playing position indexes into items: removeReminder keeps it in step.
                Reminder r = items.get(pi);
                r.playing = false;
                final int n = items.size();
                for (int i = 0; i < n; i++) {
                    ((Reminder) items.get(i)).reset();
                }
                adapter.stopPlayback(adapter.playingPosition);
                adapter.playingPosition = RecyclerView.NO_POSITION;
            }
        }
        // onResume installs a fresh instance callback, so the tracker holds this activity's
        // callback only while it is resumed.
        ForegroundTracker.getInstance().callback = null;
        ForegroundTracker.sharedCallback = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads the current tab on each resume, including the first one after onCreate.
        refreshList();
        ForegroundTracker.getInstance().callback = new MainActivityCallback(this, 0);
        // Purchase state drives both cards: when purchased, adCard is visible and purchaseCard
        // gone; otherwise adCard is invisible, keeping its space, and purchaseCard shows.
        adCard.setVisibility(AdsManager.getInstance(getApplicationContext()).isPurchased() ? View.VISIBLE : View.INVISIBLE);
        purchaseCard.setVisibility(AdsManager.getInstance(getApplicationContext()).isPurchased() ? View.GONE : View.VISIBLE);

        // Check for required or optional app updates
        Context applicationContext = getApplicationContext();
        // Lazily creates the shared UpdateCheck singleton with a zero last-check time, so the first resume
        // is never throttled.
        if (UpdateCheck.instance == null) {
            UpdateCheck check = new UpdateCheck();
            check.context = applicationContext;
            SharedPreferences prefs = applicationContext.getSharedPreferences("cfy-app-updates", MODE_PRIVATE);
            check.prefs = prefs;
            check.editor = prefs.edit();
            check.lastCheck = 0L;
            UpdateCheck.instance = check;
        }
        UpdateCheck updates = UpdateCheck.instance;
        Context updateContext = updates.context;
        SharedPreferences updatePrefs = updates.prefs;
        // Missing keys default to Integer.MIN_VALUE, so without stored values neither update
        // dialog can appear.
        int minVersion = updatePrefs.getInt("min", Integer.MIN_VALUE);
        int maxVersion = updatePrefs.getInt("max", Integer.MIN_VALUE);
        // A stored min above 21 shows a dialog on every resume and skips the timed check; max is
        // only considered when min is not above 21.
        if (21 < minVersion) {
            ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.update_required), getString(R.string.update_required_message), null, getString(R.string.update),
                    true);
            dialog.callback = new MainActivityCallback(this, 14);
            dialog.show();
        } else if (21 < maxVersion) {
            ConfirmDialog dialog = new ConfirmDialog(this, updateContext.getString(R.string.update_available), updateContext.getString(R.string.update_available_message),
                    updateContext.getString(R.string.remind_later), updateContext.getString(R.string.update), true);
            dialog.callback = new MainActivityCallback(this, 15);
            dialog.show();
        } else if (System.currentTimeMillis() - updates.lastCheck >= 60000L) {
            updates.lastCheck = System.currentTimeMillis();
            long lastCheck = updatePrefs.getLong("time", 0L);
            if (System.currentTimeMillis() - lastCheck >= 21600000L) {
                // Each fetch runs on a new single-thread executor, off the main thread.
                Executors.newSingleThreadExecutor().execute(new BackgroundTask(10, updates));
            }
        }

        // Ask for an in-app review once enough reminders were triggered
        ReviewPrompt reviewPrompt = ReviewPrompt.getInstance(getApplicationContext());
        SharedPreferences reviewPrefs = reviewPrompt.prefs;
        // Same one-minute in-memory throttle as the update check, kept on the ReviewPrompt
        // singleton.
        if (System.currentTimeMillis() - reviewPrompt.lastCheck >= 60000L) {
            reviewPrompt.lastCheck = System.currentTimeMillis();
            long triggerCount = reviewPrefs.getLong("trigger_count", 0L);
            boolean reviewGiven = reviewPrefs.getBoolean("review_given", false);
            // Needs at least 4 triggered reminders and no recorded review; the in-app review flow
            // is requested asynchronously and its result goes to ReviewCallback.
            if (triggerCount > 3 && !reviewGiven) {
                Context appContext = getApplicationContext();
                // Falls back to the activity itself if the application context is null.
                Context context = appContext == null ? this : appContext;
                ReviewManager reviewRequest = ReviewManagerFactory.create(context);
                reviewRequest.requestReviewFlow().addOnCompleteListener(new ReviewCallback(reviewPrompt, reviewRequest, this, 3));
            }
        }
    }

    public final void checkPermissionsAndSchedule() {
        Map<String, ?> arule = schedulesPrefs.getAll();
        // With no stored schedules, alarms are rescheduled at once without asking for any
        // permission.
        if (arule == null || arule.isEmpty()) {
            new AdsManager(getApplicationContext()).rescheduleAll();
            return;
        }

        // Only one prompt is raised per call, in order: exact-alarm access on API 31 and up, then
        // the access checked by alarmHelper, then the notification permission on API 33 and up.
        // Rescheduling runs here only when all three pass; otherwise the dialog callback or
        // permission result takes over.
        if (Build.VERSION.SDK_INT >= 31 && !alarmManager.canScheduleExactAlarms()) {
            ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.permission_dialog_title), getString(R.string.permission_exact_alarm), null, getString(R.string.action_ok), true);
            dialog.callback = new MainActivityCallback(this, 6);
            dialog.show();
        } else if (!alarmHelper.isGranted()) {
            ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.permission_dialog_title), getString(R.string.full_screen_permission), null, getString(R.string.action_ok), true);
            dialog.callback = new MainActivityCallback(this, 7);
            dialog.show();
        } else {
            if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else {
                new AdsManager(getApplicationContext()).rescheduleAll();
            }
        }
    }

    public final void startRecording() {

        // Both record controls are disabled before any check, and this method never re-enables
        // them.
        recordCard.setEnabled(false);
        recordButton.setEnabled(false);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Returns after launching the request; the result arrives in the callback registered
            // for recordAudioPermission.
            recordAudioPermission.launch(Manifest.permission.RECORD_AUDIO);
            return;
        }
        // Write-storage permission is only requested on API 28 (P) and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                storagePermission.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }
        }
        if (AdsManager.getInstance(getApplicationContext()).isPurchased()) {
            // The dialog gets 1 when the pending tab is selected and 0 otherwise.
            boolean before = selectedTab == PENDING;
            RecordingDialog recordingDialog = new RecordingDialog(this, before ? 1L : 0L);
            recordingDialog.callback = new MainActivityCallback(this, 9);
            // Failures to show the dialog or create the draft are swallowed, and the delayed
            // StartupTask is still posted.
            try {
                recordingDialog.dialog.show();
                recordingDialog.createDraft();
            } catch (Exception e) {
                // The dialog could not be shown
            }
            final Handler h = new Handler();
            // The no-argument Handler binds to the calling thread's looper, here the main thread,
            // and runs StartupTask 500 ms later.
            h.postDelayed(new StartupTask(this, 0), 500);
            return;
        }
        Handler h = new Handler();
        // Without a purchase, a ReminderLoader in mode 3 runs on a background thread and can post
        // back through the main-thread Handler.
        Executors.newSingleThreadExecutor().execute(new ReminderLoader(this, h, 3));
    }

    public final void refreshList() {
        // Rows from the previous tab are cleared and the spinner shown before the new load starts.
        adapter.clearReminders();
        emptyLayout.setVisibility(View.GONE);
        emptyScheduleLayout.setVisibility(View.GONE);
        progressIndicator.setVisibility(View.VISIBLE);
        // The selected tab gets the selected card colour and white text; the other two get the
        // unselected colour and black text.
        scheduledTab.setCardBackgroundColor(selectedTab == SCHEDULED ? getColor(R.color.card_selected) : getColor(R.color.card_unselected));
        pendingTab.setCardBackgroundColor(selectedTab == PENDING ? getColor(R.color.card_selected) : getColor(R.color.card_unselected));
        missedTab.setCardBackgroundColor(selectedTab == MISSED ? getColor(R.color.card_selected) : getColor(R.color.card_unselected));
        scheduledTabText.setTextColor(selectedTab == SCHEDULED ? getColor(R.color.white) : getColor(R.color.black));
        pendingTabText.setTextColor(selectedTab == PENDING ? getColor(R.color.white) : getColor(R.color.black));
        missedTabText.setTextColor(selectedTab == MISSED ? getColor(R.color.white) : getColor(R.color.black));
        // The loader mode equals selectedTab (0, 1 or 2); any other value starts no loader and
        // leaves the spinner showing.
        if (selectedTab == SCHEDULED) {
            Handler h = new Handler();
            Executors.newSingleThreadExecutor().execute(new ReminderLoader(this, h, 0));
        } else if (selectedTab == PENDING) {
            Handler h = new Handler();
            Executors.newSingleThreadExecutor().execute(new ReminderLoader(this, h, 1));
        } else if (selectedTab == MISSED) {
            Handler h = new Handler();
            Executors.newSingleThreadExecutor().execute(new ReminderLoader(this, h, 2));
        }
    }

    public final void updateEmptyState() {
        // Both empty views are hidden first, so at most one is visible after the branches below.
        emptyLayout.setVisibility(View.GONE);
        emptyScheduleLayout.setVisibility(View.GONE);

        if (selectedTab == SCHEDULED) {
            // On the scheduled tab an empty list shows emptyScheduleLayout and hides recordCard;
            // the icon and text are also set on the shared empty views.
            if (adapter.items.size() == 0) {
                emptyScheduleLayout.setVisibility(View.VISIBLE);
                recordCard.setVisibility(View.GONE);
                emptyStateIcon.setImageResource(R.drawable.ic_empty_schedule);
                emptyStateText.setText(getString(R.string.no_scheduled_reminders));
            } else {
                emptyScheduleLayout.setVisibility(View.GONE);
                recordCard.setVisibility(View.VISIBLE);
            }
        } else if (selectedTab == PENDING) {
            // Pending and missed tabs always show recordCard and use emptyLayout, with their own
            // illustration and text, when the list has no items.
            recordCard.setVisibility(View.VISIBLE);
            if (adapter.items.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyStateIcon.setImageResource(R.drawable.illustration_repeating);
                emptyStateText.setText(getString(R.string.no_repeating_reminders));
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        } else if (selectedTab == MISSED) {
            recordCard.setVisibility(View.VISIBLE);
            if (adapter.items.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyStateIcon.setImageResource(R.drawable.illustration_missed);
                emptyStateText.setText(getString(R.string.no_missed_reminders));
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }
}
