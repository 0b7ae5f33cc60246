/*
 * Keeps the dialog's weekday, day and repeat radios mutually exclusive: checking one clears the
 * other two and redraws the options. The default kind instead forwards the new state to a Chip.
 */
package app.recorder;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * 0, 1 and 2 stand for weekdayRadio, dayRadio and repeatRadio; any other value means the
     * target is a Chip.
     */
    public final int kind;

    public final Object target;

    public CheckedChangeListener(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                RecordingDialog recordingDialog = (RecordingDialog) target;
                // Clearing the other radios fires their own listeners with checked false.
                if (checked) {
                    recordingDialog.dayRadio.setChecked(false);
                    recordingDialog.repeatRadio.setChecked(false);
                    recordingDialog.updateOptions();
                } else {
                    // Unchecking only does a null check, so clearing the other radios above does
                    // not cascade into further updates.
                    recordingDialog.getClass();
                }
                break;
            case 1:
                RecordingDialog recordingDialog2 = (RecordingDialog) target;
                if (checked) {
                    recordingDialog2.weekdayRadio.setChecked(false);
                    recordingDialog2.repeatRadio.setChecked(false);
                    recordingDialog2.updateOptions();
                } else {
                    recordingDialog2.getClass();
                }
                break;
            case 2:
                RecordingDialog recordingDialog3 = (RecordingDialog) target;
                if (checked) {
                    recordingDialog3.weekdayRadio.setChecked(false);
                    recordingDialog3.dayRadio.setChecked(false);
                    recordingDialog3.updateOptions();
                } else {
                    recordingDialog3.getClass();
                }
                break;
            default:
                // The default kind needs a Chip target. The change is handed to the Chip, whose own
                // stored listener then hears it; an unchanged state is dropped.
                ((Chip) target).setChecked(checked);
                break;
        }
    }
}
