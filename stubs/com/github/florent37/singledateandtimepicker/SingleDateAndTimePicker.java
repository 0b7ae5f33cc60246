// Stand-in for the SingleDateAndTimePicker library's picker view (not served by the registry): a
// small working date-time picker made of NumberPicker wheels (day, hour, minute, and AM/PM in
// 12-hour form).
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import X0.l_2;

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
    public final l_2 dayWheel, hourWheel, minuteWheel, amPmWheel;
    // The wheels shown, left to right
    public final List<l_2> x = new ArrayList<>();
    public final List<OnDateChangedListener> y = new ArrayList<>();
    // Set to keep the wheels at or after minDate when e() is called
    public boolean F;
    public boolean isAmPm;
    public Date minDate;

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        firstDay = LocalDate.now().minusDays(DAYS / 2);
        dayWheel = new l_2(context, this, l_2.DAY);
        hourWheel = new l_2(context, this, l_2.HOUR);
        minuteWheel = new l_2(context, this, l_2.MINUTE);
        amPmWheel = new l_2(context, this, l_2.AM_PM);
        addWheel(dayWheel, 2f);
        addWheel(hourWheel, 1f);
        addWheel(minuteWheel, 1f);
        select(new Date());
    }

    private void addWheel(l_2 wheel, float weight) {
        x.add(wheel);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
    }

    /**
     * 12-hour form with an AM/PM wheel, or 24-hour form; the date shown stays the same.
     */
    public void setIsAmPm(boolean amPm) {
        Date date = getDate();
        isAmPm = amPm;
        hourWheel.showLabels();
        if (amPm && !x.contains(amPmWheel)) {
            addWheel(amPmWheel, 1f);
        } else if (!amPm && x.remove(amPmWheel)) {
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
        for (l_2 wheel : x) {
            wheel.setSelectedItemPosition(wheel.g(date));
        }
    }

    /**
     * Moves the wheels up to the minimum date (its next whole minute) when they show an earlier
     * one.
     */
    public void e() {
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
        for (l_2 wheel : x) {
            if (displayed.length() > 0) {
                displayed.append(' ');
            }
            displayed.append(wheel.label());
        }
        Date date = getDate();
        for (OnDateChangedListener listener : y) {
            listener.onDateChanged(displayed.toString(), date);
        }
    }
}
