// Stand-in for a wheel of the SingleDateAndTimePicker library (not served by the registry): one
// NumberPicker wheel of the picker; its kind picks what it shows (day, hour, minute or AM/PM).
package com.github.florent37.singledateandtimepicker.widget;

import android.content.Context;
import android.widget.NumberPicker;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.text.DateFormatSymbols;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Locale;

/**
 * Unlike the library's WheelPicker, a generic View that draws its own wheel, this one is a
 * NumberPicker.
 */
public final class WheelPicker extends NumberPicker implements NumberPicker.OnValueChangeListener {

    public static final int DAY = 0, HOUR = 1, MINUTE = 2, AM_PM = 3;

    public final SingleDateAndTimePicker picker;
    public final int kind;

    public WheelPicker(Context context, SingleDateAndTimePicker picker, int kind) {
        super(context);
        this.picker = picker;
        this.kind = kind;
        // Chosen by turning the wheel only, not by typing.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(this);
        showLabels();
    }

    /**
     * Sets the labels the wheel shows; the hour wheel shows 12 or 24 hours as the picker's AM/PM
     * setting says.
     */
    public void showLabels() {
        String[] labels;
        switch (kind) {
            case DAY:
                labels = new String[SingleDateAndTimePicker.DAYS];
                DateTimeFormatter format = DateTimeFormatter.ofPattern("EEE d MMM", Locale.getDefault());
                for (int index = 0; index < labels.length; index++) {
                    labels[index] = format.format(picker.firstDay.plusDays(index));
                }
                break;
            case HOUR:
                labels = new String[picker.isAmPm ? 12 : 24];
                for (int index = 0; index < labels.length; index++) {
                    // In 12-hour form position 0 is 12 o'clock.
                    labels[index] = picker.isAmPm ? String.valueOf(index == 0 ? 12 : index) : String.format(Locale.getDefault(), "%02d", index);
                }
                break;
            case MINUTE:
                labels = new String[60];
                for (int index = 0; index < labels.length; index++) {
                    labels[index] = String.format(Locale.getDefault(), "%02d", index);
                }
                break;
            default:
                labels = DateFormatSymbols.getInstance().getAmPmStrings();
                break;
        }
        // The old labels go first, so a shorter list never meets a larger maximum.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
        setWrapSelectorWheel(kind == HOUR || kind == MINUTE);
    }

    public void setSelectedItemPosition(int position) {
        setValue(position);
    }

    /**
     * The position at which this wheel shows the date.
     */
    public int findIndexOfDate(Date date) {
        LocalDateTime time = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
        switch (kind) {
            case DAY:
                return (int) ChronoUnit.DAYS.between(picker.firstDay, time.toLocalDate());
            case HOUR:
                return picker.isAmPm ? time.getHour() % 12 : time.getHour();
            case MINUTE:
                return time.getMinute();
            default:
                return time.getHour() < 12 ? 0 : 1;
        }
    }

    /**
     * The label at the selected position.
     */
    public String label() {
        return getDisplayedValues()[getValue()];
    }

    @Override
    public void onValueChange(NumberPicker wheel, int oldValue, int newValue) {
        picker.onWheelChanged();
    }
}
