/*
 * Offers lyric actions for a single song: search online, pick a local lyric, enter lyrics by hand,
 * or reset the assigned lyric. The song travels as a Parcelable in the fragment arguments and is
 * restored into the music field when the view is created. Each click dismisses the dialog before
 * starting its action.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.activity.ActivityLyricEdit;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import ui.dialogs.BaseDialog;

import media.video.music.musicplayer.R;

import app.lyric.LyricHelper;

import app.ui2.LrcSearchHelper;

public class LyricMoreDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Restored from the arguments in onCreateContentView before the reset button check and the
     * click handlers use it.
     */
    private Music music;

    public static LyricMoreDialog newInstance(Music music) {
        LyricMoreDialog dialog = new LyricMoreDialog();
        Bundle args = new Bundle();
        // Stored in the arguments so the song is still available when the fragment is recreated.
        args.putParcelable("music", music);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            loadArguments(arguments);
        }
        
        View view = inflater.inflate(R.layout.dialog_lryic_more, null);
        view.findViewById(R.id.search_online).setOnClickListener(this);
        view.findViewById(R.id.add_local_lyric).setOnClickListener(this);
        view.findViewById(R.id.enter_lyric).setOnClickListener(this);
        
        View resetButton = view.findViewById(R.id.lrc_search_reset);
        // Reset is only offered when a lyric is actually assigned
        if (music.getLyricPath() == null || music.getLyricPath().startsWith("NONE")) {
            resetButton.setVisibility(View.GONE);
        } else {
            resetButton.setOnClickListener(this);
        }
        return view;
    }

    /**
     * Reads the same "music" key that newInstance writes.
     */
    public void loadArguments(Bundle args) {
        music = args.getParcelable("music");
    }

    @Override
    public void onClick(View view) {
        // The dialog closes first on every click, whichever action follows.
        dismiss();
        if (view.getId() == R.id.search_online) {
            // The song title is the initial search text. The host activity is cast to
            // BaseActivity.
            LrcSearchHelper.openLrcSearch((BaseActivity) activity, music, music.getTitle());
        } else if (view.getId() == R.id.add_local_lyric) {
            ActivityLyricList.start(activity, music);
        } else if (view.getId() == R.id.enter_lyric) {
            ActivityLyricEdit.start(activity, music);
        } else if (view.getId() == R.id.lrc_search_reset) {
            // Passing null as the path clears the song's lyric assignment through LyricHelper.
            LyricHelper.updateLyricPath(music, null);
        }
    }
}
