package controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.video.activity.VideoPlayActivity;

import page.PageFragment;

/** A panel over the playing video (in video_play_controller_container); a tap on its empty part closes it. */
public abstract class ControllerFragment extends PageFragment<VideoPlayActivity> {

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        view.setOnClickListener(v -> close());
    }

    protected void close() {
        if (activity != null) {
            activity.removeControllerFragment();
        }
    }
}
