/*
 * Turns broadcasts from home-screen widget controls into calls on the shared AudioController
 * singleton. The intent's action string is matched against a fixed set, and any other action is
 * ignored. Most branches pass no data. The favourite toggle reads a Music parcelable and the
 * queue-row branch reads an int position, both under the "music_action_data" extra key.
 */
package com.prisario.music.model.player.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import playmode.PlayModeHelper;

import com.prisario.music.entity.Music;

import util.DebugConfig;

import playback.control.AudioController;

/*
 *	处理 widget 中的点击事件
 * */
public class WidgetClickEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DebugConfig.enabled) {
            Log.e("lebing", "onReceive :" + action);
        }
        // Each comparison puts the literal first, so a null action falls through every branch
        // without throwing.
        if ("music_action_play_pause".equals(action)) {
            AudioController.getInstance().playOrPause();
        } else if ("music_action_previous".equals(action)) {
            AudioController.getInstance().previous();
        } else if ("music_action_next".equals(action)) {
            AudioController.getInstance().next();
        } else if ("opraton_action_change_mode".equals(action)) {
            AudioController.getInstance().setPlayMode(PlayModeHelper.getNextMode());
        } else if ("ACTION_MODE_RANDOM".equals(action)) {
            AudioController.getInstance().setPlayMode(PlayModeHelper.randomPlayMode());
        } else if ("ACTION_MODE_LOOP".equals(action)) {
            AudioController.getInstance().setPlayMode(PlayModeHelper.loopPlayMode());
        } else if ("opraton_action_change_favourite".equals(action)) {
            // When the sender attaches no Music, the toggle applies to whatever AudioController
            // reports as currently playing.
            Music music = (Music) intent.getParcelableExtra("music_action_data");
            if (music == null) {
                music = AudioController.getInstance().getCurrentMusic();
            }
            AudioController.getInstance().toggleFavorite(music);
        } else if ("music_action_change_music2".equals(action)) {
            // A missing extra yields -1, which is skipped, and a position at or past the live
            // queue count is also skipped; with 3 queued items, position 3 is ignored. The index
            // comes from the row fill-in intent built in WidgetQueueFactory.getViewAt.
            int intExtra = intent.getIntExtra("music_action_data", -1);
            if (intExtra != -1 && intExtra < AudioController.getInstance().getQueueCount()) {
                AudioController.getInstance().setMusicList(null, intExtra);
            }
        }
    }
}
