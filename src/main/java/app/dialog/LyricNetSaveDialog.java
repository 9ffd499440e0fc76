/*
 * Lets the user edit lyric text in a scrollable field and submit it to the host
 * ActivityLrcNetSearch. newInstance stores the text in PendingIntentFlags under a fixed key, and
 * onCreateContentView reads it back into the EditText. The scroll view is capped at 52% of screen
 * height, and touch interception is switched on and off around each drag. OK rejects empty text
 * with a toast. Otherwise it dismisses the dialog and calls startLrcSearch with the text.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.view.LyricScrollView;

import util.ToastUtil;
import util.EditTextHelper;
import util.PendingIntentFlags;

import util.DensityUtil;
import util.ScreenUtil;
import util.ViewUtil;
import theme.ColorTheme;

import ui.dialogs.BaseDialog;

import media.video.music.musicplayer.R;

public class LyricNetSaveDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Filled from PendingIntentFlags when the view is created, then shown in the edit field.
     */
    private String lyricContent;
    private EditText lyricEditText;

    /**
     * The bundle is empty, but setting it makes getArguments non-null, which onCreateContentView
     * relies on before reading the stored text.
     */
    public static LyricNetSaveDialog newInstance(String content) {
        LyricNetSaveDialog dialog = new LyricNetSaveDialog();
        Bundle arguments = new Bundle();
        // The lyric text is kept outside the bundle and picked up when the view is created
        PendingIntentFlags.put("DialogLyricNetSave_lyricContent", content);
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * setInterceptTouch is turned on when a gesture starts and off on up or cancel. Moves in
     * between leave it on for the whole drag.
     */
    private void onTouchScroll(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            setInterceptTouch(true);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            setInterceptTouch(false);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Reached whenever the dialog was built with newInstance, because that always sets an
            // arguments bundle.
            this.lyricContent = (String) PendingIntentFlags.get("DialogLyricNetSave_lyricContent", true);
        }
        View view = inflater.inflate(R.layout.dialog_lrc_net_save, null);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        
        LyricScrollView scrollView = view.findViewById(R.id.lrc_edit_scroll_view);
        // For example, a 2000 px tall screen gives a maximum height of 1040 px.
        scrollView.setMaxHeight((int) (0.52f * ((float) ScreenUtil.getScreenHeight(activity))));
        scrollView.setOnDispatchTouchListener((v, event) -> LyricNetSaveDialog.this.onTouchScroll(v, event));
        
        lyricEditText = view.findViewById(R.id.lrc_edit_input);
        lyricEditText.setText(this.lyricContent);
        return view;
    }

    @Override
    protected int getDialogType() {
        return 16;
    }

    @Override
    public boolean applySkin(ColorTheme theme, Object tag, View view) {
        // The hint color is set twice, and the second call replaces the theme hint with a constant
        // chosen by theme.isDark(). The background is made fully transparent.
        if ("dialogEditText".equals(tag)) {
            EditText editText = (EditText) view;
            editText.setTextColor(theme.getTextColor());
            editText.setHintTextColor(theme.getHintColor());
            int hintColor = theme.isDark() ? 1291845632 : 1308622847;
            editText.setHintTextColor(hintColor);
            ViewUtil.setBackground(view, new ColorDrawable(0));
            return true;
        } else if ("dialogEditTextBackground".equals(tag)) {
            // Outline drawn behind the edit field: a 1 dp stroke whose color depends on
            // theme.isDark(), with 2 dp rounded corners.
            GradientDrawable drawable = new GradientDrawable();
            int strokeColor = theme.isDark() ? 436207616 : 654311423;
            drawable.setStroke(DensityUtil.dp2px(view.getContext(), 1.0f), strokeColor);
            drawable.setCornerRadius(DensityUtil.dp2px(view.getContext(), 2.0f));
            ViewUtil.setBackground(view, drawable);
            return true;
        }
        return super.applySkin(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        // Cancel always dismisses. OK dismisses only after the text check passes. Any other id
        // does nothing.
        int viewId = view.getId();
        if (viewId != R.id.dialog_button_cancel) {
            if (viewId == R.id.dialog_button_ok) {
                String searchText = EditTextHelper.getText(lyricEditText, true);
                // When the text is empty the dialog stays open, so the user can fix the input.
                if (TextUtils.isEmpty(searchText)) {
                    ToastUtil.show(activity, R.string.equalizer_edit_input_error, 0);
                    return;
                }
                dismiss();
                ((ActivityLrcNetSearch) activity).startLrcSearch(searchText);
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lyricEditText.requestFocus();
    }
}
