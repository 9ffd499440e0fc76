/*
 * Picks an hour and a minute on two cyclic wheels and hands the total, in minutes, to the sleep
 * screen. newInstance stores the starting time in the arguments. onCreateView clamps that time,
 * fills the wheels and positions them. OK reads the wheels back and falls back to the starting
 * values if an item does not parse.
 */
package app.dialog;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.view.wheelview.WheelView;

import theme.ColorTheme;

import util.ObjectUtils;

import ui.dialogs.ThemedDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.video.music.musicplayer.R;

public class TimePickerDialog extends ThemedDialog implements View.OnClickListener {
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private int defaultHour = 0;
    private int defaultMinute = 0;

    public static TimePickerDialog newInstance(int hour, int minute) {
        TimePickerDialog dialog = new TimePickerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("hours", hour);
        bundle.putInt("minutes", minute);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Both lists start with the ten zero-padded entries, so index i holds the text for value i: 24
     * hour entries "00" to "23" and 60 minute entries "00" to "59". This lets onCreateView use the
     * value itself as the default position.
     */
    private void fillWheels() {
        List<String> values2 = Arrays.asList("00", "01", "02", "03", "04", "05", "06", "07", "08", "09");
        List<String> hours = new ArrayList<>(24);
        hours.addAll(values2);
        for (int i = 10; i <= 23; i++) {
            hours.add(String.valueOf(i));
        }
        List<String> minutes = new ArrayList<>(60);
        minutes.addAll(values2);
        for (int i = 10; i <= 59; i++) {
            minutes.add(String.valueOf(i));
        }
        this.hourWheel.setData(hours);
        this.minuteWheel.setData(minutes);
    }

    @Override
    public boolean applySkin(ColorTheme theme, Object type, View view) {
        if (!"wheelView".equals(type) || !(view instanceof WheelView)) {
            return super.applySkin(theme, type, view);
        }
        WheelView wheelView = (WheelView) view;
        wheelView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        wheelView.setSelectedTextColor(theme.getTextColor());
        wheelView.setVisibleItemCount(3);
        wheelView.setIndicatorColor(0);
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.dialog_button_cancel) {
            if (id == R.id.dialog_button_ok) {
                dismiss();
                int hour = ObjectUtils.parseInt((String) this.hourWheel.getCurrentItem(), this.defaultHour);
                int minute = ObjectUtils.parseInt((String) this.minuteWheel.getCurrentItem(), this.defaultMinute);
                if (this.activity instanceof ActivitySleep) {
                    ((ActivitySleep) this.activity).setSleepMinutes((hour * 60) + minute);
                }
            }
        } else { // 取消
            dismiss();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.defaultHour = bundle.getInt("hours");
            this.defaultMinute = bundle.getInt("minutes");
        }
        // Out-of-range arguments are clamped, so 25 becomes 23 and -3 becomes 0, and the default
        // position always exists on the wheel. Without arguments both values stay 0.
        this.defaultHour = Math.max(0, Math.min(23, this.defaultHour));
        this.defaultMinute = Math.max(0, Math.min(59, this.defaultMinute));
        View view = inflater.inflate(R.layout.dialog_time_picker, container, false);

        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        this.hourWheel = (WheelView) view.findViewById(R.id.wheel_hour);
        this.minuteWheel = (WheelView) view.findViewById(R.id.wheel_minute);
        this.hourWheel.setCyclicEnabled(true);
        this.minuteWheel.setCyclicEnabled(true);
        fillWheels();
        this.hourWheel.setDefaultPosition(this.defaultHour);
        this.minuteWheel.setDefaultPosition(this.defaultMinute);
        return view;
    }
}
