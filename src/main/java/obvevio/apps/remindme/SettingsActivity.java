/*
 * Settings screen built as a list: onCreate fills a SettingsAdapter with one row per setting, each
 * row holding an icon, a row code, a title and a subtitle, and then attaches click listeners. Most
 * subtitles are labels from NotificationHelper arrays, picked by a value stored in the private
 * "settings" preferences. The restore-purchase row appears only while ads have not been bought.
 * Any player held in audioPlayer is stopped when the screen pauses or is destroyed.
 */
package obvevio.apps.remindme;

import app.reminder.adapter.SettingsAdapter;
import app.reminder.notify.NotificationHelper;
import app.reminder.ui.SettingsButtonListener;
import app.reminder.ui.ThemedActivity;

import listener.PlayerController;

import app.reminder.model.SettingsItem;

import audio.AudioPlayer;

import android.content.ContentResolver;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;

import insets.InsetsListener;

import app.reminder.ads.AdsManager;

public class SettingsActivity extends ThemedActivity {

    public AppCompatImageView backButton;
    public RecyclerView settingsList;
    public SettingsAdapter settingsAdapter;
    public MaterialTextView rateText;
    public MaterialCardView actionCard;

    public int itemCount;
    /**
     * Stopped in onPause and onDestroy. Both check for null, so leaving the screen works when no
     * player was ever assigned.
     */
    public AudioPlayer audioPlayer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        LinearLayoutCompat rootView = findViewById(R.id.root);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new InsetsListener(6));

        backButton = findViewById(R.id.settingsBackButton);
        settingsList = findViewById(R.id.settingsList);
        rateText = findViewById(R.id.settingsRateText);
        actionCard = findViewById(R.id.settingsActionCard);
        settingsAdapter = new SettingsAdapter();
        // The adapter's items, activity and colors are set before it is attached to the list, so
        // the first bind already has them.
        settingsAdapter.items = new ArrayList<>();
        settingsAdapter.activity = this;
        // Index 3 is alarm red, and the first three are per-section colors.
        settingsAdapter.cardColors = new int[] {
                getColor(R.color.settings_section_color_0),
                getColor(R.color.settings_section_color_1),
                getColor(R.color.settings_section_color_2),
                getColor(R.color.alarm_red)
        };

        settingsList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        settingsList.setLayoutManager(new LinearLayoutManager(this));
        settingsList.setAdapter(settingsAdapter);

        // Rows appear in the order added, so this row sits at the top when present. The second
        // SettingsItem argument is a different code for each row: 7 here, and 10, 9, 8, 6, 1, 2,
        // 3, 0, 5 and 4 below.
        if (!AdsManager.getPurchaseManager(getApplicationContext()).isPurchased()) {
            settingsAdapter.addItem(new SettingsItem(
                    R.drawable.restore_purchase_icon,
                    7,
                    getString(R.string.settings_restore_purchase_title),
                    getString(R.string.settings_no_ads_and_more_title)));
        }

        // Each stored int is used directly as an index into a label array, so it must stay within
        // that array's length. Defaults are 2 for theme, 0 for voice style, 1 for snooze duration,
        // 2 for missed repeats and 1 for declined repeats; for example, a stored app_theme of 1
        // shows themeLabels[1].
        settingsAdapter.addItem(new SettingsItem(
                R.drawable.theme_mode_icon,
                10,
                getString(R.string.settings_theme_title),
                NotificationHelper.themeLabels[
                        getSharedPreferences("settings", MODE_PRIVATE).getInt("app_theme", 2)
                ]));

        settingsAdapter.addItem(new SettingsItem(
                R.drawable.voice_style_icon,
                9,
                getString(R.string.settings_voice_style_title),
                NotificationHelper.announceModeLabels[
                        getSharedPreferences("settings", MODE_PRIVATE).getInt("voice_style", 0)
                ]));

        // The default speaker setting defaults to on. On maps to index 0 of speakerLabels and off
        // maps to index 1.
        settingsAdapter.addItem(new SettingsItem(
                R.drawable.speaker_off_icon,
                8,
                getString(R.string.settings_default_speaker_title),
                NotificationHelper.speakerLabels[
                        !getSharedPreferences("settings", MODE_PRIVATE).getBoolean("default_speaker_on", true) ? 1 : 0
                ]));

        // The reminder ringtone row shows the title of the ringtone that reminders ring with; the
        // sound bundled in the app (android.resource) has the label the picker gives it, and one
        // that cannot be opened (removed from the device) has none, so the row has no subtitle.
        Uri ringtoneUri = NotificationHelper.getRingtoneUri(this);
        // The ringtone is looked up even for a bundled resource URI, but its title is used only
        // for other schemes.
        Ringtone ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
        settingsAdapter.addItem(new SettingsItem(
                R.drawable.settings_ringtone_icon,
                6,
                getString(R.string.settings_ringtone_title),
                ContentResolver.SCHEME_ANDROID_RESOURCE.equals(ringtoneUri.getScheme()) ? getString(R.string.app_name)
                        : ringtone == null ? null : ringtone.getTitle(this)));

        settingsAdapter.addItem(new SettingsItem(
                R.drawable.settings_snooze_duration_icon,
                1,
                getString(R.string.settings_snooze_duration_title),
                NotificationHelper.snoozeLabels[
                        getSharedPreferences("settings", MODE_PRIVATE).getInt("snooze_duration", 1)
                ]));

        settingsAdapter.addItem(new SettingsItem(
                R.drawable.settings_repeat_icon,
                2,
                getString(R.string.settings_repeat_missed_title),
                NotificationHelper.repeatLabels[
                        getSharedPreferences("settings", MODE_PRIVATE).getInt("repeat_missed", 2)
                ]));

        settingsAdapter.addItem(new SettingsItem(
                R.drawable.settings_choice_icon,
                3,
                getString(R.string.settings_repeat_choice_title),
                NotificationHelper.repeatChoiceLabels[
                        getSharedPreferences("settings", MODE_PRIVATE).getInt("repeat_declined", 1)
                ]));

        // The rate-us row has no subtitle.
        settingsAdapter.addItem(new SettingsItem(
                R.drawable.settings_rate_us_icon,
                0,
                getString(R.string.settings_rate_us_title),
                null));

        settingsAdapter.addItem(new SettingsItem(
                R.drawable.visit_us_icon,
                5,
                getString(R.string.settings_visit_us_title),
                "developer.example/apps/reminder/"));

        settingsAdapter.addItem(new SettingsItem(
                R.drawable.recycler_item_update_icon,
                4,
                getString(R.string.settings_check_for_update_title),
                "21 - Check for Updates"));

        // The three buttons share one listener class and differ by code: 0 for back, 1 for the
        // rate text, 2 for the action card.
        backButton.setOnClickListener(new SettingsButtonListener(this, 0));
        // Set only after every row is added. It is a PlayerController bound to this activity with
        // argument 2, where the reminder screen passes 1.
        settingsAdapter.helper = new PlayerController(2, this);
        rateText.setOnClickListener(new SettingsButtonListener(this, 1));
        actionCard.setOnClickListener(new SettingsButtonListener(this, 2));
    }

    @Override
    public final void onDestroy() {
        // Playback is stopped before the activity's own teardown runs.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Stops sound whenever the screen leaves the foreground, not only on destroy. audioPlayer
        // is not cleared here, so onDestroy may call stop on it a second time.
        super.onPause();
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }
}
