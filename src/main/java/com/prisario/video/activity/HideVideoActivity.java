/*
 * Runs one screen in four modes: a lock form, whose fields setMode shows or hides per mode, and a
 * hidden-video list shown only in OPEN. The confirm button runs onConfirm, which checks the typed
 * text against the password, question and answer kept by ThemeStore. It moves SETUP or LOCKED to
 * OPEN, and FORGOT back to SETUP. Entering OPEN reloads the list, and onLoadFinished refills the
 * adapter from the loaded result. Videos handed over by open are hidden only in the SETUP branch
 * of onConfirm.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.video.activity.base.VideoBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.video.music.musicplayer.R;
import playback.control.MusicListUtil;
import popup.menu.VideoMainMenu;
import util.StatusBarUtil;
import util.ToastUtil;
import video.hide.HideMediaManager;
import video.hide.HideSetup;
import video.hide.VideoConstants;
import videoutil.ThemeStore;

/**
 * The safe box of hidden videos. The first time it asks a password and a security question with
 * its answer; afterwards the password opens it (the answer lets a new password be set). Opened to
 * hide videos, it hides them once it is set up. A hidden video plays on a tap; a long press
 * moves it back. Once open, its toolbar's more menu leads to the security settings.
 */
public class HideVideoActivity extends VideoBaseActivity {
    /**
     * The modes setMode switches between; only OPEN shows the list.
     */
    private static final int SETUP = 0, LOCKED = 1, FORGOT = 2, OPEN = 3;
    private final List<MediaItem> videos = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    /**
     * Read by onConfirm to decide which check the confirm button runs, and by onDataChanged to
     * skip reloads while locked.
     */
    private int mode;
    private View lockLayout;
    private View listLayout;
    private View emptyView;
    private TextView promptView;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private EditText questionEdit;
    private EditText answerEdit;
    private View forgotView;
    private MenuItem moreItem;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, HideVideoActivity.class));
    }

    /** Opens the safe box to hide these videos (after the set-up, when it is not set up yet). */
    public static void open(Activity activity, ArrayList<MediaItem> items) {
        // The items ride in the intent extra until onConfirm hides them and removes the extra.
        activity.startActivity(new Intent(activity, HideVideoActivity.class).putParcelableArrayListExtra(VideoConstants.keyHideMedias, items));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_hide;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.inflateMenu(R.menu.video_menu_activity_hide);
        moreItem = toolbar.getMenu().findItem(R.id.menu_more);
        // The more menu is reachable only in OPEN, because setMode hides this item in every other
        // mode.
        moreItem.getActionView().setOnClickListener(v -> new VideoMainMenu(this, 6).show(v));
        lockLayout = rootView.findViewById(R.id.hide_lock_layout);
        listLayout = rootView.findViewById(R.id.hide_list_layout);
        emptyView = rootView.findViewById(R.id.layout_list_empty);
        promptView = rootView.findViewById(R.id.hide_prompt);
        passwordEdit = rootView.findViewById(R.id.hide_password);
        confirmEdit = rootView.findViewById(R.id.hide_password_confirm);
        questionEdit = rootView.findViewById(R.id.hide_question);
        answerEdit = rootView.findViewById(R.id.hide_answer);
        forgotView = rootView.findViewById(R.id.hide_forgot);
        forgotView.setOnClickListener(v -> setMode(FORGOT));
        rootView.findViewById(R.id.hide_ok).setOnClickListener(v -> onConfirm());
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The box counts as set up only when HideSetup reports both a password and a question;
        // otherwise the user starts in SETUP.
        setMode(HideSetup.isPasswordSet() && HideSetup.isQuestionSet() ? LOCKED : SETUP);
    }

    private void setMode(int mode) {
        this.mode = mode;
        // Each mode shows its own subset of fields: SETUP shows all four inputs, LOCKED only the
        // password plus the forgot link, and FORGOT only the answer under the stored question as
        // prompt.
        lockLayout.setVisibility(mode == OPEN ? View.GONE : View.VISIBLE);
        listLayout.setVisibility(mode == OPEN ? View.VISIBLE : View.GONE);
        moreItem.setVisible(mode == OPEN);
        passwordEdit.setVisibility(mode == FORGOT ? View.GONE : View.VISIBLE);
        confirmEdit.setVisibility(mode == SETUP ? View.VISIBLE : View.GONE);
        questionEdit.setVisibility(mode == SETUP ? View.VISIBLE : View.GONE);
        answerEdit.setVisibility(mode == SETUP || mode == FORGOT ? View.VISIBLE : View.GONE);
        forgotView.setVisibility(mode == LOCKED ? View.VISIBLE : View.GONE);
        if (mode == FORGOT) {
            promptView.setText(ThemeStore.getInstance().getQuestion());
        } else {
            promptView.setText(mode == SETUP ? R.string.video_hide_setup_prompt : R.string.video_hide_password_prompt);
        }
        // The question field is not cleared here, so the question that FORGOT copies into it
        // survives the switch back to SETUP.
        passwordEdit.setText(null);
        confirmEdit.setText(null);
        answerEdit.setText(null);
        if (mode == OPEN) {
            // The list is loaded only once the box is opened, never while it is locked.
            reloadData();
        }
    }

    /**
     * Every check compares trimmed text, so leading or trailing spaces never count.
     */
    private static String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    private void onConfirm() {
        ThemeStore store = ThemeStore.getInstance();
        if (mode == SETUP) {
            // The confirm field is not in the emptiness check; an empty confirm field is caught by
            // the mismatch check below unless the password is also empty.
            if (TextUtils.isEmpty(text(passwordEdit)) || TextUtils.isEmpty(text(questionEdit)) || TextUtils.isEmpty(text(answerEdit))) {
                ToastUtil.show(this, R.string.video_hide_fill_all);
            } else if (!text(passwordEdit).equals(text(confirmEdit))) {
                ToastUtil.show(this, R.string.video_hide_password_mismatch);
            } else {
                store.setPassword(text(passwordEdit));
                store.setQuestion(text(questionEdit));
                store.setAnswer(text(answerEdit));
                ArrayList<MediaItem> items = getIntent().getParcelableArrayListExtra(VideoConstants.keyHideMedias);
                if (items != null && !items.isEmpty()) {
                    // Removing the extra means that a later pass through SETUP, such as after
                    // FORGOT, does not hide the same videos again.
                    getIntent().removeExtra(VideoConstants.keyHideMedias);
                    HideMediaManager.hideMedia(this, items, 1, false);
                }
                setMode(OPEN);
            }
        } else if (mode == LOCKED) {
            // The password must match exactly, case included.
            if (text(passwordEdit).equals(store.getPassword())) {
                setMode(OPEN);
            } else {
                ToastUtil.show(this, R.string.video_hide_password_wrong);
            }
        } else if (mode == FORGOT) {
            // Unlike the password, the answer matches ignoring case, so "Blue" opens the box for
            // "blue".
            if (text(answerEdit).equalsIgnoreCase(store.getAnswer())) {
                // Pre-fills the old question so that SETUP can save it with the new password and
                // answer without retyping it.
                questionEdit.setText(store.getQuestion());
                setMode(SETUP);
            } else {
                ToastUtil.show(this, R.string.video_hide_answer_wrong);
            }
        }
    }

    @Override
    public void onDataChanged(Object obj) {
        // Changes reported while locked are ignored; entering OPEN reloads anyway.
        if (mode == OPEN) {
            reloadData();
        }
    }

    @Override
    protected Object loadInBackground(Object arg) {
        return HideMediaManager.loadHiddenVideo();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onLoadFinished(Object arg, Object result) {
        videos.clear();
        // Replaces the whole list with the loaded videos rather than merging, and the empty view
        // follows the new size.
        videos.addAll((List<MediaItem>) result);
        emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView info;
        MediaItem item;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.image_video_frame);
            name = view.findViewById(R.id.tv_video_name);
            info = view.findViewById(R.id.tv_video_time);
            // Plays the tapped video within a copy of the current list, so later reloads do not
            // change the list being played.
            view.setOnClickListener(v -> VideoPlayOpener.doVideoItemClicked(HideVideoActivity.this, new ArrayList<>(videos), item));
            view.setOnLongClickListener(v -> {
                // Unhides only this one video; the list itself is refreshed only through
                // onDataChanged or a reload.
                HideMediaManager.unhideMedia(HideVideoActivity.this, Collections.singletonList(item), 1);
                return true;
            });
        }
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item_video, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            holder.item = videos.get(position);
            holder.name.setText(holder.item.getTitle());
            holder.info.setText(MusicListUtil.formatTime(holder.item.getDuration()));
            // The same default image serves as placeholder while loading and as fallback when the
            // path cannot be loaded.
            Glide.with(holder.image).load(holder.item.getPath()).placeholder(R.drawable.video_item_ablum_default).error(R.drawable.video_item_ablum_default).into(holder.image);
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
