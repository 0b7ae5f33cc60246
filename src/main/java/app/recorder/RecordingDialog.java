/*
 * Drives a bottom sheet that cannot be cancelled, in which a voice take is recorded or
 * text-to-speech entry is used, followed by date and repeat options. createDraft picks an unused
 * random file in the app's documents/draft folder. It then either starts the microphone or, with
 * ttsEnabled set, goes to the text path through stopRecording. While recording, the shared handler
 * reposts updateTask every 30 ms to scroll a 32-bar waveform and refresh the timer.
 * showRecordingSetup switches to the playback and scheduling view, updateOptions redraws the
 * choices from mode and the radio buttons, and release tears everything down. Listeners and tasks
 * reach back into the public fields directly.
 */
package app.recorder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.widget.WheelPicker;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import audio.AudioPlayer;
import format.TimeFormat;
import obvevio.apps.remindme.R;
import app.reminder.adapter.ChoiceAdapter;
import app.reminder.model.ChoiceItem;
import app.reminder.ui.MainActivityCallback;

public final class RecordingDialog {
    public final Context context;
    public final AppCompatImageView doneIcon, micIcon, actionIcon;
    public final CircularProgressIndicator progressSpinner;
    public final LinearLayoutCompat waveformLayout, recordingLayout, idleLayout, playbackLayout;
    /**
     * Pixel height of each waveform bar, kept index-aligned with barViews; UiUpdateTask shifts
     * these values left by one slot per tick.
     */
    public final LinkedList<Integer> barHeights;
    public final LinkedList<View> barViews;
    /**
     * The waveform-and-timer loop (mode 1). It reposts itself on handler after every run, so
     * handler.removeCallbacks(updateTask) is what stops it.
     */
    public final UiUpdateTask updateTask;
    /**
     * Created in the constructor, so every post runs on the Looper of the thread that built the
     * dialog.
     */
    public final Handler handler;
    public final MaterialTextView timerText, weekdayLabel, dayOfMonthLabel;
    public final TextInputLayout inputLayout;
    public final LinearLayoutCompat dateLayout, timeLayout;
    public final MaterialRadioButton weekdayRadio, dayRadio, repeatRadio;
    public final LinearProgressIndicator progressBar;
    public final TextInputEditText inputField;
    public final MaterialButton confirmButton;
    public final AppCompatSpinner hourSpinner, minuteSpinner;
    public final MaterialCardView recordCard, discardCard, ttsCard, weekdayCard, dayOfMonthCard, minuteCard, hourCard;
    public final ChoiceAdapter weekdayAdapter, dayAdapter;
    public final BottomSheetDialog dialog;
    public final SingleDateAndTimePicker datePicker, timePicker;
    public MainActivityCallback callback;
    public TextToSpeech tts;
    public MediaRecorder recorder;
    /**
     * Random ten-character name of the current draft file, as chosen by createDraft.
     */
    public String draftName;
    /**
     * The current draft under documents/draft. The recorder writes it, CopyRecordingTask copies
     * and then deletes it, and stopRecording deletes it when switching to text.
     */
    public File outputFile;
    public AudioManager audioManager;
    public AudioPlayer player;
    /**
     * ttsEnabled decides which path createDraft takes after naming the draft.
     */
    public boolean setupShown = false, visible = false, ttsEnabled, paused;
    /**
     * elapsedBase and startTime feed the timer as now + elapsedBase - startTime. mode picks the
     * options page: 0 shows the date layout, 1 the repeat layout.
     */
    public long elapsedBase = 0, startTime = 0, mode;

    /**
     * Inflates the layout, binds the views, wires listeners with numeric action codes, and builds
     * the handler and waveform loop. Nothing is recorded until createDraft runs.
     */
    public RecordingDialog(Context context, long mode) {
        this.context = context;
        this.mode = mode;

        final NumberFormat number = NumberFormat.getInstance();
        number.setMaximumFractionDigits(0);
        number.setMinimumFractionDigits(0);
        ttsEnabled = false;

        // Uses the Material 3 alert dialog overlay unless the current theme resolves
        // alert_dialog_style, whose resource then replaces it.
        int theme = com.google.android.material.R.style.ThemeOverlay_Material3_MaterialAlertDialog;
        final TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.alert_dialog_style, value, true))
            theme = value.resourceId;

        this.dialog = new BottomSheetDialog(context, theme);
        dialog.setContentView(R.layout.recording_dialog);
        // Back presses and outside taps cannot close the sheet, so leaving it depends on the
        // listeners wired below.
        dialog.setCancelable(false);

        weekdayAdapter = new ChoiceAdapter(context);
        dayAdapter = new ChoiceAdapter(context);

        playbackLayout = dialog.findViewById(R.id.waveformOverlay);
        recordingLayout = dialog.findViewById(R.id.recordingInfo);
        idleLayout = dialog.findViewById(R.id.idleLayout);
        waveformLayout = dialog.findViewById(R.id.waveformLayout);
        inputField = dialog.findViewById(R.id.inputField);
        recordCard = dialog.findViewById(R.id.action);
        discardCard = dialog.findViewById(R.id.discard);
        ttsCard = dialog.findViewById(R.id.tts_card);
        actionIcon = dialog.findViewById(R.id.actionIcon);
        final AppCompatImageView close = dialog.findViewById(R.id.dismiss);
        inputLayout = dialog.findViewById(R.id.inputLayout);
        micIcon = dialog.findViewById(R.id.micIcon);
        timerText = dialog.findViewById(R.id.timer);
        progressSpinner = dialog.findViewById(R.id.progressSpinner);
        doneIcon = dialog.findViewById(R.id.doneIcon);
        progressBar = dialog.findViewById(R.id.progressBar);
        datePicker = dialog.findViewById(R.id.datePicker);
        timePicker = dialog.findViewById(R.id.timePicker);
        confirmButton = dialog.findViewById(R.id.time_confirm);
        weekdayCard = dialog.findViewById(R.id.weekdayCard);
        dayOfMonthCard = dialog.findViewById(R.id.dayOfMonthCard);
        weekdayLabel = dialog.findViewById(R.id.weekdayText);
        dayOfMonthLabel = dialog.findViewById(R.id.dayOfMonthText);
        dateLayout = dialog.findViewById(R.id.dateLayout);
        timeLayout = dialog.findViewById(R.id.timeLayout);
        final RecyclerView weekdays = dialog.findViewById(R.id.weekdayRecyclerView);
        final RecyclerView days = dialog.findViewById(R.id.dayRecyclerView);
        weekdayRadio = dialog.findViewById(R.id.weekdayRadio);
        dayRadio = dialog.findViewById(R.id.dayRadio);
        repeatRadio = dialog.findViewById(R.id.repeatRadio);
        hourSpinner = dialog.findViewById(R.id.hourSpinner);
        minuteSpinner = dialog.findViewById(R.id.minuteSpinner);
        hourCard = dialog.findViewById(R.id.hourCard);
        minuteCard = dialog.findViewById(R.id.minuteCard);

        // Both choice rows scroll horizontally and never reverse their order.
        weekdays.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        days.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        weekdays.setAdapter(weekdayAdapter);
        days.setAdapter(dayAdapter);

        recordCard.setOnClickListener(new ActionClickListener(this, 1));
        discardCard.setOnClickListener(new ActionClickListener(this, 4));
        weekdayCard.setOnClickListener(new ActionClickListener(this, 5));
        dayOfMonthCard.setOnClickListener(new ActionClickListener(this, 6));
        weekdayRadio.setOnCheckedChangeListener(new CheckedChangeListener(0, this));
        dayRadio.setOnCheckedChangeListener(new CheckedChangeListener(1, this));
        repeatRadio.setOnCheckedChangeListener(new CheckedChangeListener(2, this));

        // Item taps go to a ChoiceDialog tagged 0 for the weekday row and 1 for the day-of-month
        // row.
        weekdayAdapter.listener = new ChoiceDialog(this, 0);
        dayAdapter.listener = new ChoiceDialog(this, 1);

        ttsCard.setOnClickListener(new CardClickListener(this, context));
        close.setOnClickListener(new ActionClickListener(this, 2));
        micIcon.setOnClickListener(new ActionClickListener(this, 3));

        // The handler and the bar lists must exist before startRecording posts updateTask and
        // fills the lists.
        handler = new Handler();
        barViews = new LinkedList<>();
        barHeights = new LinkedList<>();
        updateTask = new UiUpdateTask(this, 1);
    }

    /**
     * Hides the mic icon and live waveform, shows the playback overlay and progress bar, and
     * re-enables the action card. It then primes the date picker and the confirm button.
     */
    public final void showRecordingSetup() {
        micIcon.setVisibility(View.GONE);
        recordCard.setEnabled(true);
        discardCard.setVisibility(View.GONE);
        recordingLayout.setVisibility(View.VISIBLE);
        waveformLayout.setVisibility(View.GONE);
        idleLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        playbackLayout.setVisibility(View.VISIBLE);
        setupShown = true;
        visible = true;
        // The take is not playing yet, so the first tap on the action card starts its playback.
        paused = true;

        actionIcon.setImageResource(R.drawable.icon_loop);
        final Calendar calendar = Calendar.getInstance();
        // The default selection is ten minutes from now, so 14:05 becomes 14:15, while the
        // earliest allowed date is the current moment.
        calendar.add(Calendar.MINUTE, 10);
        datePicker.setIsAmPm(!DateFormat.is24HourFormat(context));
        datePicker.setMinDate(new Date(System.currentTimeMillis()));
        final Date defaultDate = calendar.getTime();
        // Each wheel is scrolled separately to the index matching the default date.
        for (final WheelPicker wheel : datePicker.pickers) {
            wheel.setSelectedItemPosition(wheel.findIndexOfDate(defaultDate));
        }
        // Runs only when the picker is set to accept future dates alone.
        if (datePicker.mustBeOnFuture)
            datePicker.enforceMinDate();
        final DatePickerListener listener = new DatePickerListener();
        datePicker.listeners.add(listener);
        final ActionClickListener clickListener = new ActionClickListener(this, 0);
        confirmButton.setOnClickListener(clickListener);
        // Brings the option cards and layouts in line with mode before the user sees them.
        updateOptions();
    }

    /**
     * Stops playback, frees the recorder, halts the waveform loop, shuts down TTS and dismisses
     * the sheet. Each step has its own try, so one step that throws does not skip the later ones.
     * The nested try means dismiss still runs if shutdown throws.
     */
    public final void release() {
        try {
            if (player != null)
                player.stop();
        } catch (final Exception ignored) {
        }
        try {
            if (recorder != null) {
                recorder.reset();
                recorder.release();
            }
        } catch (final Exception ignored) {
        }
        try {
            handler.removeCallbacks(updateTask);
            if (tts != null) {
                try {
                    tts.shutdown();
                } catch (final Exception ignored) {
                }
            }
            dialog.dismiss();
        } catch (final Exception ignored) {
        }
    }

    /**
     * Draws ten characters from 26 letters and 10 digits, giving a name such as Q7K2M0ZB4X, and
     * retries until no file of that name exists in documents/draft. Both folders are created on
     * the way if missing.
     */
    public final void createDraft() {
        File draftFolder;
        do {
            final StringBuilder filename = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                final int index = (int) (Math.random() * 36);
                filename.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(index));
            }
            draftName = filename.toString();
            final File documentsFolder = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (!documentsFolder.exists())
                documentsFolder.mkdir();
            draftFolder = new File(documentsFolder, "draft");
            if (!draftFolder.exists())
                draftFolder.mkdir();
        } while ((outputFile = new File(draftFolder, draftName)).exists());

        // With text-to-speech on, stopRecording is used to switch to the text layout and start
        // TTS. Its recorder block is skipped while recorder is null.
        if (ttsEnabled) {
            micIcon.setImageResource(R.drawable.icon_keyboard);
            stopRecording();
        } else {
            micIcon.setImageResource(R.drawable.icon_mic);
            startRecording();
        }
    }

    /**
     * Rebuilds the waveform bars and configures a fresh MediaRecorder for outputFile. Once the
     * recorder starts, it launches the 30 ms update loop.
     */
    public final void startRecording() {
        final LinearLayoutCompat barContainer = waveformLayout;
        // Old views and heights are cleared, so the container's children, barViews and barHeights
        // stay index-aligned at 32 entries each.
        barContainer.removeAllViews();
        barViews.clear();
        barHeights.clear();

        for (int i = 0; i < 32; i++) {
            final View bar = new View(context);
            // Bar colour blends from onSurfaceVariant toward outline by i/32. Bar 0 is pure
            // onSurfaceVariant, bar 16 an even mix, and bar 31 almost pure outline.
            final float progress = (float) i / 32;
            final int color = ColorUtils.blendARGB(context.getColor(R.color.md_theme_onSurfaceVariant), context.getColor(R.color.md_theme_outline), progress);
            bar.setBackgroundColor(color);
            // Unit 1 is density-independent pixels, so each bar gets 1.5 dp of space on both
            // sides.
            final int horizontalMargin = (int) TypedValue.applyDimension(1, 1.5f, context.getResources().getDisplayMetrics());
            // Zero width with weight 1 splits the row evenly among the 32 bars. The 1 px starting
            // height is overwritten by UiUpdateTask on each tick.
            final ViewGroup.MarginLayoutParams layout = new LinearLayoutCompat.LayoutParams(0, 1, 1.0f);
            layout.setMarginEnd(horizontalMargin);
            layout.setMarginStart(horizontalMargin);
            bar.setLayoutParams(layout);
            barContainer.addView(bar);
            barViews.add(bar);
            barHeights.add(0);
        }

        // Text entry is locked while the microphone is live.
        inputField.setEnabled(false);
        micIcon.setVisibility(View.VISIBLE);
        recordingLayout.setVisibility(View.VISIBLE);
        idleLayout.setVisibility(View.GONE);
        playbackLayout.setVisibility(View.GONE);
        // An engine left from an earlier text session is shut down before the microphone takes
        // over.
        if (tts != null)
            try {
                tts.shutdown();
            } catch (final Exception ignored) {
            }

        // The Context-taking constructor exists from API 31; older devices fall back to the
        // no-argument one.
        if (Build.VERSION.SDK_INT >= 31)
            recorder = new MediaRecorder(context);
        else
            //noinspection deprecation
            recorder = new MediaRecorder();

        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // MediaRecorder needs the output format set before the encoder and output file, and all of
        // them set before prepare.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(outputFile);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setAudioEncodingBitRate(705600);
        recorder.setAudioSamplingRate(44100);

        try {
            recorder.prepare();
            // The timer base is reset right before start, so the display counts this take from
            // zero.
            elapsedBase = 0;
            startTime = System.currentTimeMillis();
            recorder.start();
            // Posted rather than run directly, so the first waveform tick happens on the handler's
            // next pass.
            handler.post(updateTask);
        } catch (final IOException | RuntimeException exception) {
            // prepare() fails with an IOException; start() throws when the microphone is busy.
            Toast.makeText(context, "Recording failed: " + exception.getMessage(), Toast.LENGTH_SHORT).show();
            // A failed prepare or start tears down the whole dialog, not just the recorder.
            release();
        }
    }

    /**
     * Switches to text entry: it ends the waveform loop, stops and frees any recorder, deletes the
     * take, and starts a TextToSpeech engine. That engine's listener later enables the tts card.
     */
    public final void stopRecording() {
        final TextInputEditText input = inputField;
        input.setEnabled(true);
        micIcon.setVisibility(View.VISIBLE);
        recordingLayout.setVisibility(View.GONE);
        idleLayout.setVisibility(View.VISIBLE);
        playbackLayout.setVisibility(View.GONE);
        // The tts card stays greyed and disabled, with the spinner showing, until TtsInitListener
        // reports the engine ready.
        ttsCard.setCardBackgroundColor(context.getColor(R.color.md_theme_surface));
        ttsCard.setEnabled(false);
        progressSpinner.setVisibility(View.VISIBLE);
        doneIcon.setVisibility(View.GONE);
        // Ends the self-reposting loop; without this, UiUpdateTask would keep ticking after the
        // recorder is gone.
        handler.removeCallbacks(updateTask);

        if (recorder != null) {
            // stop() throws RuntimeException when no valid data was recorded yet; the take is
            // thrown away below either way, so the recorder is still reset and released.
            try {
                recorder.stop();
            } catch (final RuntimeException ignored) {
            }
            recorder.reset();
            recorder.release();
            // Nulling the field lets later calls such as release and createDraft's TTS path skip
            // this block.
            recorder = null;
        }

        // The audio file is not kept on the text path.
        outputFile.delete();
        // The field is assigned before initialization finishes, and TtsInitListener reads
        // controller.tts when onInit arrives.
        tts = new TextToSpeech(context, new TtsInitListener(this));
        input.requestFocus();
        // The keyboard request comes 100 ms after requestFocus, on a new handler tied to the
        // calling thread's Looper.
        new Handler().postDelayed(new UiUpdateTask(this, 0), 100);
    }

    /**
     * Counts whole seconds only. 42500 ms shows 42s, and 75000 ms gives 1 minute 15 seconds, shown
     * as 1: followed by TimeFormat.pad(15). Minutes are never folded into hours.
     */
    public final void updateTimer(final long milliseconds) {
        final long seconds = milliseconds / 1000;
        final long totalMinutes = seconds / 60;
        final long remainingSeconds = seconds % 60;
        if (totalMinutes == 0)
            timerText.setText(remainingSeconds + "s");
        else
            timerText.setText(totalMinutes + ":" + TimeFormat.pad(remainingSeconds));
    }

    /**
     * Tints the card that matches mode as selected and shows its layout. Mode 0 returns right
     * after showing the date layout, and mode 1 rebuilds both choice lists. Any other mode leaves
     * both cards unselected and the layouts untouched.
     */
    public final void updateOptions() {
        final int onCard = context.getColor(R.color.md_theme_primary), onBackground = context.getColor(R.color.md_theme_surfaceBright), onFill = context.getColor(R.color.md_theme_onPrimary), onOutline = context.getColor(R.color.md_theme_outline);
        weekdayCard.setCardBackgroundColor(mode == 0 ? onCard : onBackground);
        dayOfMonthCard.setCardBackgroundColor(mode == 1 ? onCard : onBackground);
        weekdayLabel.setTextColor(mode == 0 ? onFill : onOutline);
        dayOfMonthLabel.setTextColor(mode == 1 ? onFill : onOutline);
        if (mode == 0) {
            dateLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);
            return;
        }
        if (mode == 1) {
            dateLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.VISIBLE);
            // The lists are cleared first, so repeated calls do not append a second set of items.
            weekdayAdapter.items.clear();
            dayAdapter.items.clear();
            final String[] weekdayNames = {"M", "T", "W", "T", "F", "S", "S"};
            for (final String s : weekdayNames) {
                // Each of the seven weekday items gets the weekday radio's current checked state
                // as its second argument.
                final ChoiceItem dayItem = new ChoiceItem(s, weekdayRadio.isChecked());
                weekdayAdapter.items.add(dayItem);
            }

            // Thirty day-of-month items labelled 1 to 30, each taking the day radio's checked
            // state.
            for (int i = 1; i <= 30; i++) {
                final ChoiceItem dayItem = new ChoiceItem(String.valueOf(i), dayRadio.isChecked());
                dayAdapter.items.add(dayItem);
            }

            // A full refresh, because every item was replaced.
            weekdayAdapter.notifyDataSetChanged();
            dayAdapter.notifyDataSetChanged();
            // The hour and minute spinners are enabled, and their cards tinted onPrimary, only
            // while the repeat radio is checked.
            final boolean enabled = repeatRadio.isChecked();
            hourCard.setCardBackgroundColor(enabled ? onFill : onBackground);
            minuteCard.setCardBackgroundColor(enabled ? onFill : onBackground);
            hourSpinner.setEnabled(enabled);
            minuteSpinner.setEnabled(enabled);
        }
    }
}
