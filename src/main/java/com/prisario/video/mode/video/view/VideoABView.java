/*
 * A text view for the player's A-B loop. refresh hides it while PlayerManager reports a negative A
 * point. Otherwise it shows A's time, and adds B's time once the end is above 0.
 */
package com.prisario.video.mode.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import player.PlayerManager;
import util.MusicTextFormatter;

/** Shows the A-B loop's points while one is set. */
public class VideoABView extends AppCompatTextView {

    public VideoABView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        PlayerManager pm = PlayerManager.getInstance();
        if (pm.getABStart() < 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        setText("A " + MusicTextFormatter.formatDuration(pm.getABStart())
                + (pm.getABEnd() > 0 ? "  B " + MusicTextFormatter.formatDuration(pm.getABEnd()) : ""));
    }
}
