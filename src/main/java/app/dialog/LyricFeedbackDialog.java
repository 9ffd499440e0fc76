/*
 * Shows two lyric feedback choices. Either choice closes the dialog and shows the same success
 * toast. applySkin gives views tagged "dialogItem" the theme text color and a bordered background
 * whose fill depends on whether the theme is dark.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import util.ToastUtil;
import util.DensityUtil;
import util.DrawableUtil;
import util.ViewUtil;

import theme.ColorTheme;

import ui.dialogs.BaseDialog;

import media.video.music.musicplayer.R;

public class LyricFeedbackDialog extends BaseDialog implements View.OnClickListener {

    public static LyricFeedbackDialog newInstance() {
        return new LyricFeedbackDialog();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lyric_feedback, null);
        // Both choices share one click handler, and onClick does not tell them apart.
        view.findViewById(R.id.lyric_feedback_1).setOnClickListener(this);
        view.findViewById(R.id.lyric_feedback_2).setOnClickListener(this);
        return view;
    }

    @Override
    public boolean applySkin(ColorTheme theme, Object tag, View view) {
        if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
                // The stroke is 2 dp converted to pixels. The border uses the theme accent color,
                // and the fill is one of two constants chosen by theme.isDark().
                int strokeWidth = DensityUtil.dp2px(view.getContext(), 2.0f);
                int fillColor = theme.isDark() ? 218103808 : 234881023;
                ViewUtil.setBackground(view, DrawableUtil.createStrokeDrawable(fillColor, theme.getAccentColor(), strokeWidth));
            }
            // Returns true for this tag even when the view is not a TextView, so the base class
            // leaves it alone.
            return true;
        }
        return super.applySkin(theme, tag, view);
    }

    @Override
    public void onClick(View view) {
        // The toast uses the clicked view's context, so it does not depend on the dialog after
        // dismissal.
        dismiss();
        ToastUtil.show(view.getContext(), R.string.lyric_feedback_succeed);
    }
}
