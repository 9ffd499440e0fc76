package com.prisario.music.activity.base;

import com.prisario.base.activity.BActivity;

/** A music-side activity; BaseActivity carries the screen logic. */
public abstract class BMusicActivity extends BActivity {
}
