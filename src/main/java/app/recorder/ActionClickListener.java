/*
 * Handles taps on the buttons of a recording dialog, with one listener per button and kind
 * choosing the action. Every branch works on the shared RecordingDialog fields: it reads views and
 * flags from it and writes back mode, paused, elapsedBase, recorder, player and ttsEnabled. Saving
 * first checks the chosen schedule. It then writes the schedule under keys built from draftName
 * into a "schedules" preferences editor, and hands that editor and the target .mp3 file to
 * CopyRecordingTask on a new single-thread executor. The pause, stop and discard kinds drive
 * either the recorder and its timer or, when visible is true, an AudioPlayer over outputFile.
 */
package app.recorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import app.reminder.adapter.ChoiceAdapter;

import audio.AudioPlayer;

import app.reminder.model.AudioSource;

import storage.StorageUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.concurrent.Executors;

import obvevio.apps.remindme.R;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Chooses the action: 0 saves the schedule, 1 toggles pause, 2 discards, 3 toggles typed-text
     * input, 4 stops recording and 5 selects one-time mode. Any other value selects repeating
     * mode.
     */
    public final int kind;

    /**
     * The dialog whose views and fields every branch reads and changes; the listener keeps no
     * state of its own.
     */
    public final RecordingDialog screen;

    public ActionClickListener(RecordingDialog recordingDialog, int kind) {
        this.kind = kind;
        this.screen = recordingDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                RecordingDialog recordingDialog = this.screen;
                AdapterView minuteSpinner = recordingDialog.minuteSpinner;
                AdapterView hourSpinner = recordingDialog.hourSpinner;
                CompoundButton repeatRadio = recordingDialog.repeatRadio;
                CompoundButton dayRadio = recordingDialog.dayRadio;
                CompoundButton weekdayRadio = recordingDialog.weekdayRadio;
                ChoiceAdapter dayAdapter = recordingDialog.dayAdapter;
                ChoiceAdapter weekdayAdapter = recordingDialog.weekdayAdapter;
                Context context = recordingDialog.context;
                View confirmButton = recordingDialog.confirmButton;
                // Disabled first so a second tap cannot start another save while this one is
                // pending; each validation failure below turns it back on before returning.
                confirmButton.setEnabled(false);
                long mode = recordingDialog.mode;
                // Mode 0 is a single moment: the full epoch-millisecond time is stored, with type
                // 0.
                if (mode == 0) {
                    Date date = recordingDialog.datePicker.getDate();
                    // A moment already past is rejected, compared against the clock at the time of
                    // the tap.
                    if (date.before(new Date())) {
                        confirmButton.setEnabled(true);
                        Toast.makeText(context, context.getString(R.string.select_future_date), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // All keys share the draftName prefix in the private "schedules" preferences.
                    // The bare name holds the time and name_type holds 0 or 1; for repeating
                    // schedules, name_pattern and name_at are added below.
                    SharedPreferences.Editor editor = context.getSharedPreferences("schedules", 0).edit();
                    editor.putLong(recordingDialog.draftName, date.getTime());
                    editor.putLong(recordingDialog.draftName + "_type", 0L);
                    // The editor is not committed here. It goes to CopyRecordingTask, run on a new
                    // single-thread executor, together with the destination file draftName.mp3 in
                    // StorageUtil's audio directory and a Handler bound to this thread's looper.
                    File file = new File(StorageUtil.getAudioDir(context), recordingDialog.draftName + ".mp3");
                    Handler handler = new Handler();
                    Executors.newSingleThreadExecutor().execute(new CopyRecordingTask(recordingDialog, file, handler, editor, 0));
                    return;
                }
                // Mode 1 is repeating; any other mode saves nothing.
                if (mode != 1) {
                    return;
                }
                // The checked radio picks the pattern; the weekday and day patterns need at least
                // one checked item in their adapter.
                if (weekdayRadio.isChecked()) {
                    boolean anyChecked = false;
                    for (int index = 0; index < weekdayAdapter.items.size(); index++) {
                        if (weekdayAdapter.getItem(index).checked) {
                            anyChecked = true;
                            break;
                        }
                    }
                    if (!anyChecked) {
                        confirmButton.setEnabled(true);
                        Toast.makeText(context, context.getString(R.string.pick_weekday), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (dayRadio.isChecked()) {
                    boolean anyChecked = false;
                    for (int index = 0; index < dayAdapter.items.size(); index++) {
                        if (dayAdapter.getItem(index).checked) {
                            anyChecked = true;
                            break;
                        }
                    }
                    if (!anyChecked) {
                        confirmButton.setEnabled(true);
                        Toast.makeText(context, context.getString(R.string.pick_day), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (repeatRadio.isChecked()) {
                    // Positions are read as month 1 to 12 from hourSpinner and day 1 to 31 from
                    // minuteSpinner, with position 0 meaning nothing picked yet.
                    int monthPosition = hourSpinner.getSelectedItemPosition();
                    int dayPosition = minuteSpinner.getSelectedItemPosition();
                    if (monthPosition == 0 || dayPosition == 0) {
                        confirmButton.setEnabled(true);
                        Toast.makeText(context, context.getString(R.string.pick_yearly_date), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Months that have no 31st day
                    int[] shortMonths = {2, 4, 6, 9, 11};
                    String[] shortMonthNames = {"February", "April", "June", "September", "November"};
                    // Example: month position 4 with day 31 matches shortMonths[1], and the
                    // message names April. February 29 passes both this check and the next.
                    for (int index = 0; index < 5; index++) {
                        if (monthPosition == shortMonths[index] && dayPosition == 31) {
                            confirmButton.setEnabled(true);
                            Toast.makeText(context, context.getString(R.string.invalid_day_of_month, "31st", shortMonthNames[index]), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (monthPosition == 2 && dayPosition == 30) {
                        confirmButton.setEnabled(true);
                        Toast.makeText(context, context.getString(R.string.invalid_day_of_month, "30th", "February"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    confirmButton.setEnabled(true);
                    Toast.makeText(context, context.getString(R.string.pick_pattern), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the time of day from timePicker is kept, as milliseconds since midnight.
                // Fields 11, 12 and 13 are Calendar's HOUR_OF_DAY, MINUTE and SECOND, so 07:30:15
                // gives 30 * 60 + 7 * 3600 + 15 = 27015 seconds, stored as 27015000.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(recordingDialog.timePicker.getDate());
                int hourOfDay = calendar.get(11);
                long secondsOfDay = calendar.get(12) * 60L + hourOfDay * 3600L + calendar.get(13);
                SharedPreferences.Editor editor = context.getSharedPreferences("schedules", 0).edit();
                editor.putLong(recordingDialog.draftName, secondsOfDay * 1000L);
                editor.putLong(recordingDialog.draftName + "_type", 1L);
                // The pattern codes are 0 for weekdays, 1 for days and 2 for a yearly date.
                // name_at holds the checked positions as strings, so checked items 0 and 2 give
                // {"0", "2"}.
                if (weekdayRadio.isChecked()) {
                    LinkedHashSet checkedWeekdays = new LinkedHashSet();
                    for (int index = 0; index < weekdayAdapter.items.size(); index++) {
                        if (weekdayAdapter.getItem(index).checked) {
                            checkedWeekdays.add(String.valueOf(index));
                        }
                    }
                    editor.putLong(recordingDialog.draftName + "_pattern", 0L);
                    editor.putStringSet(recordingDialog.draftName + "_at", checkedWeekdays);
                } else if (dayRadio.isChecked()) {
                    LinkedHashSet checkedDays = new LinkedHashSet();
                    for (int index = 0; index < dayAdapter.items.size(); index++) {
                        if (dayAdapter.getItem(index).checked) {
                            checkedDays.add(String.valueOf(index));
                        }
                    }
                    editor.putLong(recordingDialog.draftName + "_pattern", 1L);
                    editor.putStringSet(recordingDialog.draftName + "_at", checkedDays);
                } else if (repeatRadio.isChecked()) {
                    int monthPosition = hourSpinner.getSelectedItemPosition();
                    int dayPosition = minuteSpinner.getSelectedItemPosition();
                    LinkedHashSet yearlyDate = new LinkedHashSet();
                    // The month is stored zero-based and the day as its position: month position 3
                    // and day 15 give "_month_2" and "_day_15".
                    yearlyDate.add("_month_" + (monthPosition - 1));
                    yearlyDate.add("_day_" + dayPosition);
                    editor.putLong(recordingDialog.draftName + "_pattern", 2L);
                    editor.putStringSet(recordingDialog.draftName + "_at", yearlyDate);
                }
                File file = new File(StorageUtil.getAudioDir(context), recordingDialog.draftName + ".mp3");
                Handler handler = new Handler();
                Executors.newSingleThreadExecutor().execute(new CopyRecordingTask(recordingDialog, file, handler, editor, 1));
                return;
            case 1:
                RecordingDialog recordingDialog2 = this.screen;
                UiUpdateTask uiUpdateTask = recordingDialog2.updateTask;
                Handler handler2 = recordingDialog2.handler;
                AppCompatImageView actionIcon = recordingDialog2.actionIcon;
                // paused is flipped at once, and wasPaused keeps the old value, so true here means
                // this tap resumes.
                boolean wasPaused = recordingDialog2.paused;
                recordingDialog2.paused = !wasPaused;
                // When visible is true the tap controls playback of outputFile through an
                // AudioPlayer; otherwise it controls the recorder.
                if (recordingDialog2.visible) {
                    if (wasPaused) {
                        actionIcon.setImageResource(R.drawable.icon_pause);
                        AudioPlayer audioPlayer = recordingDialog2.player;
                        // The player is created on the first resume and reused by later ones.
                        if (audioPlayer == null) {
                            Context context3 = recordingDialog2.context;
                            recordingDialog2.audioManager = (AudioManager) context3.getSystemService("audio");
                            AudioPlayer audioPlayer2 = new AudioPlayer(context3, 2, 1, true);
                            recordingDialog2.player = audioPlayer2;
                            audioPlayer2.setSource(new AudioSource(Uri.fromFile(recordingDialog2.outputFile)));
                            // Warns when the music stream is below 40 percent of its maximum, in
                            // integer arithmetic: 5 of 15 gives 33 and warns, while 6 of 15 gives
                            // 40 and does not.
                            if ((recordingDialog2.audioManager.getStreamVolume(3) * 100) / recordingDialog2.audioManager.getStreamMaxVolume(3) < 40) {
                                Toast.makeText(context3, context3.getString(R.string.volume_low), Toast.LENGTH_SHORT).show();
                            }
                            AudioPlayer audioPlayer3 = recordingDialog2.player;
                            // ChoiceDialog receives playback progress and updates the progress bar
                            // and timer text.
                            audioPlayer3.progressListener = new ChoiceDialog(recordingDialog2, 2);
                            audioPlayer3.start(0);
                            return;
                        }
                        audioPlayer.resume();
                        return;
                    }
                    actionIcon.setImageResource(R.drawable.icon_play);
                    recordingDialog2.player.pause();
                    return;
                }
                if (wasPaused) {
                    actionIcon.setImageResource(R.drawable.icon_pause);
                    // Resuming restarts the clock for the new segment and reposts updateTask,
                    // which pausing removed.
                    recordingDialog2.startTime = System.currentTimeMillis();
                    recordingDialog2.recorder.resume();
                    handler2.post(uiUpdateTask);
                    return;
                }
                actionIcon.setImageResource(R.drawable.icon_play);
                recordingDialog2.recorder.pause();
                handler2.removeCallbacks(uiUpdateTask);
                // Pausing folds the running segment into elapsedBase. Started at 10000 and paused
                // at 14500 with elapsedBase 3000, it becomes 7500, which the timer then shows.
                long elapsed = recordingDialog2.elapsedBase;
                recordingDialog2.elapsedBase = (System.currentTimeMillis() - recordingDialog2.startTime) + elapsed;
                recordingDialog2.updateTimer(recordingDialog2.elapsedBase);
                return;
            case 2:
                RecordingDialog recordingDialog3 = this.screen;
                // Discard deletes the recorded file and releases the dialog, then reports -1 and
                // -1L to the callback.
                recordingDialog3.outputFile.delete();
                recordingDialog3.release();
                recordingDialog3.callback.recordTrigger(-1, -1L);
                return;
            case 3:
                RecordingDialog recordingDialog4 = this.screen;
                AppCompatImageView micIcon = recordingDialog4.micIcon;
                boolean wasEnabled = recordingDialog4.ttsEnabled;
                recordingDialog4.ttsEnabled = !wasEnabled;
                // Turning the flag on stops recording for typed text, as in createDraft, and turning
                // it off starts recording again, each with its own icon.
                if (!wasEnabled) {
                    micIcon.setImageResource(R.drawable.icon_keyboard);
                    recordingDialog4.stopRecording();
                    return;
                } else {
                    micIcon.setImageResource(R.drawable.icon_mic);
                    recordingDialog4.startRecording();
                    return;
                }
            case 4:
                RecordingDialog recordingDialog5 = this.screen;
                // Both cards are disabled and timer updates removed before the recorder is
                // stopped.
                recordingDialog5.recordCard.setEnabled(false);
                recordingDialog5.discardCard.setEnabled(false);
                recordingDialog5.handler.removeCallbacks(recordingDialog5.updateTask);
                try {
                    recordingDialog5.recorder.stop();
                } catch (RuntimeException exception) {
                    // No audio was recorded yet, so there is no take: the dialog ends as when
                    // recording fails to start.
                    Toast.makeText(recordingDialog5.context, "Recording failed: " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                    recordingDialog5.release();
                    return;
                }
                // When paused, elapsedBase already holds every segment, so only a running segment
                // is added.
                if (!recordingDialog5.paused) {
                    long elapsedBefore = recordingDialog5.elapsedBase;
                    recordingDialog5.elapsedBase = (System.currentTimeMillis() - recordingDialog5.startTime) + elapsedBefore;
                    recordingDialog5.updateTimer(recordingDialog5.elapsedBase);
                }
                // The recorder is reset, released and cleared before the setup view is shown.
                recordingDialog5.recorder.reset();
                recordingDialog5.recorder.release();
                recordingDialog5.recorder = null;
                recordingDialog5.showRecordingSetup();
                return;
            case 5:
                RecordingDialog recordingDialog6 = this.screen;
                // Mode changes, and the options are redrawn, only when the tap picks a different
                // mode.
                if (recordingDialog6.mode != 0) {
                    recordingDialog6.mode = 0L;
                    recordingDialog6.updateOptions();
                    return;
                }
                return;
            default:
                RecordingDialog recordingDialog7 = this.screen;
                // Same as kind 5, but for mode 1.
                if (recordingDialog7.mode != 1) {
                    recordingDialog7.mode = 1L;
                    recordingDialog7.updateOptions();
                    return;
                }
                return;
        }
    }
}
