/*
 * Turns media-key broadcasts into AudioController commands. The broadcast path goes through
 * onReceive, while code holding an Intent can call the static handleIntent directly and use its
 * boolean result to learn whether the key was consumed. Every key is ignored while the
 * headset-control preference is off.
 */
package com.prisario.music.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import app.music.util.AppPreferences;
import playback.control.AudioController;
import playback.control.MusicListUtil;

/** Headset and Bluetooth media keys, from the MEDIA_BUTTON broadcast or the media session. */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast receiver has nowhere to report the result, so it is dropped here.
        handleIntent(context, intent);
    }

    /** Returns whether the key was one of the player's. */
    public static boolean handleIntent(Context context, Intent intent) {
        // A null intent, a different action or the preference turned off each end handling with
        // false, so a caller can pass the key on.
        if (intent == null || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())
                || !AppPreferences.getInstance().isHeadsetControlAllow()) {
            return false;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only the first ACTION_DOWN of a press acts. The matching ACTION_UP and the auto-repeat
        // downs of a held key (repeat count above 0) are dropped, so one press gives exactly one
        // command.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0) {
            return false;
        }
        AudioController controller = AudioController.getInstance();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                controller.play();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                controller.pause();
                return true;
            // A single-button headset sends HEADSETHOOK, so it shares the toggle with PLAY_PAUSE.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                controller.playOrPause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                controller.next();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                controller.previous();
                return true;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                controller.stop();
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                controller.seekBy(MusicListUtil.getForwardStep(), false);
                return true;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                controller.seekBy(MusicListUtil.getBackwardStep(), false);
                return true;
            // Any other key, a volume key for example, is left unhandled and reported as false.
            default:
                return false;
        }
    }
}
