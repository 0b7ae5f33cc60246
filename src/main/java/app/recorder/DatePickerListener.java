package app.recorder;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.util.Date;

/**
 * Date-changed listener of the recording dialog's date picker. The chosen date is read from the
 * picker when the schedule is saved, so a change needs no action here.
 */
public final class DatePickerListener implements SingleDateAndTimePicker.OnDateChangedListener {

    public DatePickerListener() {
    }

    /**
     * Empty because saving reads the date from the picker, so nothing is kept here.
     */
    @Override
    public final void onDateChanged(String displayed, Date date) {
    }
}
