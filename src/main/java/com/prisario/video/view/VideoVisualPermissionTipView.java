/*
 * A text view shown on API 34 and above while READ_MEDIA_VISUAL_USER_SELECTED is granted but
 * READ_MEDIA_VIDEO is not. A tap asks for both with request code 12301. The host must pass
 * permission results to onPermissionResult, which checks again and hides the tip once full access
 * is given.
 */
package com.prisario.video.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import theme.ColorTheme;

/**
 * Shown while the user let the app see only some of the videos (Android 14 partial media access):
 * a tap asks again for all of them.
 */
public class VideoVisualPermissionTipView extends AppCompatTextView implements View.OnClickListener {
    private static final int REQUEST_CODE = 12301;

    public VideoVisualPermissionTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // Checked at inflation, so the tip starts with the right visibility.
        refresh();
    }

    public void refresh() {
        // Both checks are needed: with READ_MEDIA_VIDEO granted, access is full, and with neither
        // granted there is no partial access to widen.
        boolean partial = Build.VERSION.SDK_INT >= 34
                && granted(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) && !granted(Manifest.permission.READ_MEDIA_VIDEO);
        setVisibility(partial ? VISIBLE : GONE);
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void onPermissionResult(int requestCode) {
        if (requestCode == REQUEST_CODE) {
            refresh();
        }
    }

    public void applyTheme(ColorTheme theme) {
        setTextColor(theme.getTextColor());
    }

    @Override
    public void onClick(View v) {
        // The cast requires the view to have been inflated with an Activity as its context.
        ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED}, REQUEST_CODE);
    }
}
