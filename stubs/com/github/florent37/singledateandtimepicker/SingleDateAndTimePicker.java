// Stand-in for the SingleDateAndTimePicker library's picker view (not served by the registry): a
// small working date-time picker made of NumberPicker wheels (day, hour, minute, and AM/PM in
// 12-hour form).
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.github.florent37.singledateandtimepicker.widget.WheelPicker;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SingleDateAndTimePicker extends LinearLayout {

    // The day wheel covers one year back to one year ahead of the day the picker was made
    public static final int DAYS = 731;

    /**
     * Told whenever a wheel is turned, with the wheels' labels and the date they show.
     */
    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    // Day at position 0 of the day wheel
    public final LocalDate firstDay;
    public final WheelPicker dayWheel, hourWheel, minuteWheel, amPmWheel;
    // The wheels shown, left to right
    public final List<WheelPicker> pickers = new ArrayList<>();
    public final List<OnDateChangedListener> listeners = new ArrayList<>();
    // Set to keep the wheels at or after minDate when enforceMinDate() is called
    public boolean mustBeOnFuture;
    public boolean isAmPm;
    public Date minDate;

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        firstDay = LocalDate.now().minusDays(DAYS / 2);
        dayWheel = new WheelPicker(context, this, WheelPicker.DAY);
        hourWheel = new WheelPicker(context, this, WheelPicker.HOUR);
        minuteWheel = new WheelPicker(context, this, WheelPicker.MINUTE);
        amPmWheel = new WheelPicker(context, this, WheelPicker.AM_PM);
        addWheel(dayWheel, 2f);
        addWheel(hourWheel, 1f);
        addWheel(minuteWheel, 1f);
        select(new Date());
    }

    private void addWheel(WheelPicker wheel, float weight) {
        pickers.add(wheel);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
    }

    /**
     * 12-hour form with an AM/PM wheel, or 24-hour form; the date shown stays the same.
     */
    public void setIsAmPm(boolean amPm) {
        Date date = getDate();
        isAmPm = amPm;
        hourWheel.showLabels();
        if (amPm && !pickers.contains(amPmWheel)) {
            addWheel(amPmWheel, 1f);
        } else if (!amPm && pickers.remove(amPmWheel)) {
            removeView(amPmWheel);
        }
        select(date);
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    /**
     * The date the wheels show, to the minute (seconds and milliseconds 0).
     */
    public Date getDate() {
        int hour = hourWheel.getValue();
        if (isAmPm) {
            hour += amPmWheel.getValue() * 12;
        }
        LocalDateTime time = firstDay.plusDays(dayWheel.getValue()).atTime(hour, minuteWheel.getValue());
        return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * Turns every wheel to the date.
     */
    public void select(Date date) {
        for (WheelPicker wheel : pickers) {
            wheel.setSelectedItemPosition(wheel.findIndexOfDate(date));
        }
    }

    /**
     * Moves the wheels up to the minimum date (its next whole minute) when they show an earlier
     * one.
     */
    public void enforceMinDate() {
        if (getDate().before(minDate)) {
            select(new Date((minDate.getTime() + 59999L) / 60000L * 60000L));
            onWheelChanged();
        }
    }

    /**
     * A wheel turned: tells the listeners.
     */
    public void onWheelChanged() {
        StringBuilder displayed = new StringBuilder();
        for (WheelPicker wheel : pickers) {
            if (displayed.length() > 0) {
                displayed.append(' ');
            }
            displayed.append(wheel.label());
        }
        Date date = getDate();
        for (OnDateChangedListener listener : listeners) {
            listener.onDateChanged(displayed.toString(), date);
        }
    }
}
