/*
 * Lets the user change the password, and the security question with its answer, kept in
 * ThemeStore, after typing the current password. launch opens the screen for a result. initView
 * binds the four fields and fills in the stored question. save checks the old password and then
 * writes only the parts that were filled in. It then returns RESULT_OK and closes the screen.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.prisario.video.activity.base.VideoBaseActivity;

import media.video.music.musicplayer.R;
import util.ToastUtil;
import videoutil.ThemeStore;
import util.StatusBarUtil;

/** The safe box's security settings: with the old password, a new password and/or a new question with its answer. */
public class VideoActivitySetting extends VideoBaseActivity {
    private EditText oldPassword;
    private EditText newPassword;
    private EditText question;
    private EditText answer;

    /**
     * Opened for a result, so the caller learns through RESULT_OK that something was saved;
     * leaving by back sets no result.
     */
    public static void launch(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VideoActivitySetting.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_setting;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        oldPassword = rootView.findViewById(R.id.setting_old_password);
        newPassword = rootView.findViewById(R.id.setting_new_password);
        question = rootView.findViewById(R.id.setting_question);
        answer = rootView.findViewById(R.id.setting_answer);
        // Filled in from the store, so the user can keep the current question and type only a new
        // answer.
        question.setText(ThemeStore.getInstance().getQuestion());
        rootView.findViewById(R.id.setting_save).setOnClickListener(v -> save());
    }

    private void save() {
        ThemeStore store = ThemeStore.getInstance();
        String password = newPassword.getText().toString().trim();
        String q = question.getText().toString().trim();
        String a = answer.getText().toString().trim();
        // Both sides are compared after trimming the typed text, so spaces around the old password
        // are ignored.
        if (!oldPassword.getText().toString().trim().equals(store.getPassword())) {
            ToastUtil.show(this, R.string.video_hide_password_wrong);
        } else if (password.isEmpty() && a.isEmpty() || !a.isEmpty() && q.isEmpty()) {
            ToastUtil.show(this, R.string.video_hide_fill_all);
        } else {
            // An empty field keeps its stored value; the question and answer are written together,
            // and only when an answer is given.
            if (!password.isEmpty()) {
                store.setPassword(password);
            }
            if (!a.isEmpty()) {
                store.setQuestion(q);
                store.setAnswer(a);
            }
            ToastUtil.show(this, R.string.video_setting_saved);
            setResult(RESULT_OK);
            finish();
        }
    }
}
