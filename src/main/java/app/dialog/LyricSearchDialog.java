/*
 * Offers lyric actions for one track: search online with a typed query, clear the linked lyric
 * path, edit or add lyrics, or open the lyric list. While the view is built, the dialog asks
 * LyricManager to load the track's lyric and passes itself as the callback. The loaded lyric's
 * type sets the label of the edit button and makes it visible. The callback accepts every request,
 * but is treated as available only while the hosting activity is the given context.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.activity.ActivityLyricEdit;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.entity.Music;

import util.EditTextHelper;
import util.ToastUtil;

import media.video.music.musicplayer.R;

import app.lyric.LyricCallback;
import app.lyric.LyricHelper;
import app.lyric.LyricRequest;

import app.ui2.LrcSearchHelper;

import lyricstore.LyricManager;

import lyricdata.LyricInfo;

import ui.dialogs.ThemedDialog;

public class LyricSearchDialog extends ThemedDialog implements View.OnClickListener, LyricCallback {
    private EditText lyricEdit;
    /**
     * Read from the arguments in onCreateView, which then dereferences it with no null check.
     */
    private Music music;
    private TextView searchEditButton;
    private LyricInfo selectedLyric;

    /**
     * Stores the track under the key "music", which onCreateView reads back.
     */
    public static LyricSearchDialog newInstance(Music music) {
        LyricSearchDialog dialog = new LyricSearchDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", music);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onLyricLoaded(LyricRequest lyricRequest, LyricInfo lyricInfo) {
        if (searchEditButton != null) {
            // Only PLAIN and TIMED keep the lyric and label the button as edit. Any other type
            // labels it as add.
            if (lyricInfo.getType() == LyricInfo.PLAIN || lyricInfo.getType() == LyricInfo.TIMED) {
                searchEditButton.setText(R.string.equalizer_edit);
                selectedLyric = lyricInfo;
            } else {
                searchEditButton.setText(R.string.add);
            }
            searchEditButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLyricRequested(LyricRequest lyricRequest) {

    }

    /**
     * Accepts any request, so every result delivered to this dialog is applied.
     */
    @Override
    public boolean isCurrentRequest(LyricRequest lyricRequest) {
        return true;
    }

    /**
     * Compares by identity, so results count only while the given context is this dialog's own
     * activity.
     */
    @Override
    public boolean isAvailable(Context context) {
        return activity == context;
    }

    @Override
    public void onClick(View view) {
        // Every button closes the dialog first, except search online, which stays open when
        // the query is empty.
        int id = view.getId();
        if (id != R.id.dialog_button_search_online) {
            dismiss();
        }
        if (id == R.id.dialog_button_search_online) {
            String inputText = EditTextHelper.getText(lyricEdit, false);
            // An empty query shows a toast and leaves the dialog open so the user can type one.
            if (!TextUtils.isEmpty(inputText)) {
                dismiss();
                LrcSearchHelper.openLrcSearch(activity, music, inputText);
            } else {
                ToastUtil.show(activity, R.string.equalizer_edit_input_error, 0);
            }
        } else if (id == R.id.lrc_search_reset) {
            // Passing null clears the track's lyric link. This button is wired only when a real
            // path exists.
            LyricHelper.updateLyricPath(music, null);
        } else if (id == R.id.dialog_button_search_edit) {
            dismiss();
            ActivityLyricEdit.start(activity, music);
        } else if (id == R.id.dialog_button_ok) {
            // The ok button opens the lyric list for the track instead of just closing the dialog.
            ActivityLyricList.start(activity, music);
        }

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (getArguments() != null) {
            music = (Music) getArguments().getParcelable("music");
        }
        View view = layoutInflater.inflate(R.layout.dialog_music_play_search_lrc, null);
        view.findViewById(R.id.dialog_button_search_online).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        View resetLyricButton = view.findViewById(R.id.lrc_search_reset);
        // Hides reset when there is no path, or when the path starts with "NONE"; only otherwise
        // is a click listener attached.
        if (music.getLyricPath() == null || music.getLyricPath().startsWith("NONE")) {
            resetLyricButton.setVisibility(View.GONE);
        } else {
            resetLyricButton.setOnClickListener(this);
        }
        searchEditButton = (TextView) view.findViewById(R.id.dialog_button_search_edit);
        searchEditButton.setVisibility(View.GONE);
        searchEditButton.setOnClickListener(this);
        lyricEdit = (EditText) view.findViewById(R.id.edittext);
        // Prefills the query with the track title and selects it, so typing replaces it.
        lyricEdit.setText(music.getTitle());
        Selection.selectAll(lyricEdit.getText());
        // The load starts last, after searchEditButton has been assigned, because onLyricLoaded
        // writes to that button.
        LyricManager.getInstance().load(new LyricRequest(music), 3, this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focuses the query field each time the dialog resumes.
        lyricEdit.requestFocus();
    }
}
