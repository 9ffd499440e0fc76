package com.prisario.video.activity.base;

import android.content.pm.PackageManager;
import android.os.Bundle;

import base.BaseFragment;

import com.prisario.music.activity.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.state.PlayModeFilter;
import page.PageFragment;

/**
 * The video screens share the music screens' base; they swap pages with showFragment. They are on
 * the event bus while they live (video list changes reach onDataChanged), and get the answer to a
 * permission request as onPermissionsGranted (all granted) or onPermissionDenied (the refused ones).
 */
public abstract class VideoBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On the bus before the content is built: results of loads started in initView must not be lost.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDataChanged(PlayModeFilter filter) {
        onDataChanged(filter);
    }

    public void showFragment(BaseFragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack, false);
    }

    public void showFragment(BaseFragment fragment, boolean addToBackStack, boolean animate) {
    }

    public void showFragment(PageFragment fragment, boolean addToBackStack, boolean animate) {
    }

    /** Shows the page with the slide animation. */
    public void pushFragment(PageFragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (denied.isEmpty() && grantResults.length > 0) {
            onPermissionsGranted(requestCode, granted);
        } else {
            onPermissionDenied(requestCode, denied);
        }
    }

    public void onPermissionsGranted(int requestCode, List<String> permissions) {
    }

    public void onPermissionDenied(int requestCode, List<String> permissions) {
    }
}
