/*
 * Shows a small menu for one theme. The theme travels through PendingIntentFlags under
 * "colorTheme" rather than through arguments. newInstance stores it, onCreateContentView reads it,
 * and onSaveInstanceState stores it again before recreation. The delete action is offered only for
 * item id 100, and it passes the theme to the hosting ActivityTheme.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.model.theme.PictureColorTheme;

import util.PendingIntentFlags;

import media.video.music.musicplayer.R;

import ui.dialogs.BaseDialog;

import theme.ColorTheme;

public class SkinMenuDialog extends BaseDialog implements View.OnClickListener {
    private PictureColorTheme theme;

    public static SkinMenuDialog newInstance(ColorTheme colorTheme) {
        SkinMenuDialog skinMenuDialog = new SkinMenuDialog();
        PendingIntentFlags.put("colorTheme", colorTheme);
        return skinMenuDialog;
    }

    /**
     * Creates the skin context menu dialog.
     * Chinese: 创建皮肤上下文菜单弹窗。
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the stored value to be a PictureColorTheme. The key is shared with
        // newInstance and onSaveInstanceState.
        this.theme = (PictureColorTheme) PendingIntentFlags.get("colorTheme", true);
        View view = inflater.inflate(R.layout.dialog_skin_menu, null);
        // For any item id other than 100, the delete view is hidden and never gets a click
        // listener.
        if (this.theme.getItemId() != 100) {
            view.findViewById(R.id.skin_delete).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.skin_delete).setOnClickListener(this);
        }
        return view;
    }

    /**
     * Applies the selected skin action.
     * Chinese: 执行所选皮肤操作。
     */
    @Override
    public void onClick(View view) {
        dismiss();
        // The host activity must be an ActivityTheme for this cast.
        if (view.getId() == R.id.skin_delete) {
            ((ActivityTheme) activity).deleteTheme(theme);
        }
    }

    /**
     * Takes the theme held under the shared key when the dialog resumes.
     * Chinese: 弹窗恢复显示时取出暂存的主题。
     */
    @Override
    public void onResume() {
        super.onResume();
        PendingIntentFlags.get("colorTheme", true);
    }

    /**
     * Saves the selected theme state before recreation.
     * Chinese: 重建前保存当前选中的主题状态。
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The theme is stored again under the shared key, so onCreateContentView can read it when
        // the dialog is recreated.
        PendingIntentFlags.put("colorTheme", this.theme);
    }
}
