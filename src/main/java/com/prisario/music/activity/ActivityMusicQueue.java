/*
 * Hosts the play-queue screen: start launches it, getLayoutId supplies its layout, and initView
 * fills the list container with the queue fragment and the banner container with the queue control
 * fragment.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.fragment.QueueControlFragment;
import app.fragment.QueueFragment;

import com.prisario.music.activity.base.BaseActivity;

import media.video.music.musicplayer.R;

public class ActivityMusicQueue extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityMusicQueue.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_queue;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Fragments are added only on first creation; after recreation the fragment manager
        // restores them itself. commitAllowingStateLoss commits even after state was saved, and
        // such a commit may then be lost.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main_fragment_container, QueueFragment.newInstance(), QueueFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner, QueueControlFragment.newInstance(), QueueControlFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }
}
