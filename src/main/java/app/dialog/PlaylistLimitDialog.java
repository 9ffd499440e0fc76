/*
 * Lets the user pick a playlist limit from a column of options or type a custom value. Each child
 * of the limit container is an option group, and the selected state of its first child marks the
 * choice. The dialog restores the saved index and custom value from PlaylistLimitPrefs, and OK
 * stores the choice back. Focusing the input selects the option group that holds it.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import util.ObjectUtils;
import util.EditTextHelper;
import util.KeyboardHelper;
import util.ToastUtil;

import media.video.music.musicplayer.R;

import ui.dialogs.ThemedDialog;

import data.PlaylistLimitPrefs;

import theme.ColorTheme;

public class PlaylistLimitDialog extends ThemedDialog implements View.OnClickListener {
    private ViewGroup limitContainer;
    private EditText editText;

    public static PlaylistLimitDialog newInstance() {
        return new PlaylistLimitDialog();
    }

    /**
     * Finds the index of the selected limit option, or 4 when none is selected.
     * Chinese: 获取当前选中的数量选项位置，未选中时返回4。
     */
    private int selectedLimitIndex() {
        // Returns the first option whose indicator (its first child) is selected.
        for (int i = 0; i < limitContainer.getChildCount(); i++) {
            if (((ViewGroup) limitContainer.getChildAt(i)).getChildAt(0).isSelected()) {
                return i;
            }
        }
        // When no indicator is selected, the dialog saves index 4.
        return 4;
    }

    /**
     * Applies dialog-specific skin styling to the custom limit edit text.
     * Chinese: 为歌单数量自定义输入框应用弹窗专属皮肤样式。
     */
    @Override
    public boolean applySkin(ColorTheme colorTheme, Object tag, View view) {
        if ("dialogEditText".equals(tag)) {
            EditText editText = (EditText) view;
            EditTextHelper.setLineColors(editText, colorTheme.getLineColor(), colorTheme.getAccentColor());
            // The hint color is picked by the theme's isDarkText flag.
            editText.setHintTextColor(colorTheme.isDarkText() ? 1291845632 : 1308622847);
            return true;
        }
        return super.applySkin(colorTheme, tag, view);
    }

    /**
     * Handles option selection, confirmation and cancellation actions.
     * Chinese: 处理选项选中、确定和取消操作。
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                break;
            case R.id.dialog_button_ok:
                int selectedIndex = selectedLimitIndex();
                // option 7 takes the limit typed into the input field
                if (selectedIndex != 7) {
                    // Preset options save -1 as the custom value.
                    PlaylistLimitPrefs.setLimit(selectedIndex, -1);
                    break;
                }
                // Empty or non-numeric text parses to the -1 fallback. For example, "abc" gives
                // -1, the error toast shows, and the return skips dismiss so the dialog stays
                // open.
                int customLimit = ObjectUtils.parseInt(EditTextHelper.getText(editText, true), -1);
                if (customLimit <= 0) {
                    ToastUtil.show(activity, R.string.input_error);
                    return;
                }
                PlaylistLimitPrefs.setLimit(selectedIndex, customLimit);
                break;
            default:
                for (int i = 0; i < limitContainer.getChildCount(); i++) {
                    ViewGroup optionGroup = (ViewGroup) limitContainer.getChildAt(i);
                    // Any other clicked view is treated as an option group. Only its indicator
                    // ends up selected, and the dialog stays open.
                    optionGroup.getChildAt(0).setSelected(view == optionGroup);
                }
                return;
        }
        dismiss();
    }

    /**
     * Creates the dialog and restores saved playlist limit state.
     * Chinese: 创建弹窗并恢复已保存的歌单数量状态。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_playlist_limit, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        this.limitContainer = view.findViewById(R.id.playlist_limit_container);
        int selectedIndex = PlaylistLimitPrefs.getLimitIndex();
        for (int i = 0; i < limitContainer.getChildCount(); i++) {
            ViewGroup optionGroup = (ViewGroup) limitContainer.getChildAt(i);
            optionGroup.getChildAt(0).setSelected(i == selectedIndex);
            optionGroup.setOnClickListener(this);
        }
        this.editText = view.findViewById(R.id.playlist_limit_edittext);
        this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            /**
             * Selects the custom option when the input receives focus.
             * Chinese: 输入框获得焦点时选中自定义数量选项。
             */
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // The input's parent is passed to onClick's default branch. The custom option
                    // is selected only if that parent is one of the container's option groups.
                    PlaylistLimitDialog.this.onClick((View) PlaylistLimitDialog.this.editText.getParent());
                }
            }
        });
        int customLimit = PlaylistLimitPrefs.getCustomLimit();
        // Only a positive saved custom limit pre-fills the input. Otherwise it stays empty.
        if (customLimit > 0) {
            this.editText.setText(String.valueOf(customLimit));
        }
        return view;
    }

    /**
     * Hides the keyboard when the dialog is dismissed.
     * Chinese: 弹窗关闭时隐藏键盘。
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the base dismissal, so the keyboard closes for OK, cancel and any other
        // dismissal.
        KeyboardHelper.hide(this.editText, activity);
    }
}
