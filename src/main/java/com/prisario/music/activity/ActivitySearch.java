/*
 * Screen that hosts SearchFragment in its container.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import media.video.music.musicplayer.R;

import app.fragment.SearchFragment;

public class ActivitySearch extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The fragment is added only on first creation, since after recreation the fragment
        // manager restores the existing one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, SearchFragment.newInstance(), SearchFragment.class.getSimpleName())
                    .commit();
        }
    }

    public static void start(Context context) {
        AndroidUtil.start(context, ActivitySearch.class);
    }
}
