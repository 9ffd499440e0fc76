/*
 * Shows how many scan folders are chosen, lets the user change them through ScanSettingActivity
 * (request 1), and runs MusicScanner's scan on a background task. Each scan first checks the
 * read-audio permission; when it is missing, the request is made and a grant starts the scan
 * again. When the scan ends, AudioController is told the playlist changed and the count is shown.
 */
package com.prisario.music.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;

import data.BackgroundTask;
import media.video.music.musicplayer.R;
import playback.control.AudioController;
import scanner.MusicScanner;
import util.StatusBarUtil;

/** Scans the device's audio into the library, in the folders chosen in ScanSettingActivity (all when none). */
public class ScanMusicActivity extends BaseActivity implements View.OnClickListener {
    /**
     * API 33 and up read audio through READ_MEDIA_AUDIO; older versions need
     * READ_EXTERNAL_STORAGE.
     */
    private static final String PERMISSION = Build.VERSION.SDK_INT >= 33
            ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
    private TextView messageText;
    private TextView foldersText;
    private View startButton;

    /** Opens the scan screen; with autoScan the scan starts at once. */
    public static void start(Activity activity, boolean autoScan) {
        activity.startActivity(new Intent(activity, ScanMusicActivity.class).putExtra("autoScan", autoScan));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_music;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.fitStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.scan_music);
        messageText = rootView.findViewById(R.id.scan_music_text);
        foldersText = rootView.findViewById(R.id.scan_music_folders);
        startButton = rootView.findViewById(R.id.scan_music_start);
        foldersText.setOnClickListener(this);
        startButton.setOnClickListener(this);
        showFolders();
        // The saved-state check keeps a recreated screen, e.g. after rotation, from starting a
        // second scan.
        if (savedInstanceState == null && getIntent().getBooleanExtra("autoScan", false)) {
            startScan();
        }
    }

    private void showFolders() {
        int count = MusicScanner.getInstance().getScanFolders().size();
        // An empty list means every folder is scanned, so the text says all; three chosen folders
        // give the chosen text with 3.
        foldersText.setText(count == 0 ? getString(R.string.scan_folders_all) : getString(R.string.scan_folders_chosen, count));
    }

    @Override
    public void onClick(View v) {
        // Only two views use this listener, so any click not on the folders text is the start
        // button.
        if (v == foldersText) {
            // Request 1 comes back in onActivityResult with the new folder list.
            ScanSettingActivity.start(this, MusicScanner.getInstance().getScanFolders(), 1);
        } else {
            startScan();
        }
    }

    private void startScan() {
        if (ContextCompat.checkSelfPermission(this, PERMISSION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{PERMISSION}, 1);
            return;
        }
        // The button stays disabled until the result is posted, so a second scan cannot start
        // while one is running.
        startButton.setEnabled(false);
        messageText.setText(R.string.scan_music_scanning);
        BackgroundTask.execute(() -> {
            int count = MusicScanner.getInstance().scan(getApplicationContext());
            runOnUiThread(() -> {
                // The playlist notice comes before the destroyed check, so it still happens if the
                // screen closed during the scan; only the views are skipped.
                AudioController.getInstance().notifyPlaylistChanged();
                if (isDestroyed()) return;
                messageText.setText(getString(R.string.scan_music_result, count));
                startButton.setEnabled(true);
            });
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result (a cancelled request) or a denial leaves the scan unstarted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("selectPaths");
            // A missing extra becomes an empty list, which again means all folders.
            MusicScanner.getInstance().setScanFolders(paths == null ? new ArrayList<>() : paths);
            showFolders();
        }
    }
}
