/*
 * A controller page that shows the gesture guide layout and closes itself when its OK button is
 * tapped.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import controller.ControllerFragment;
import media.video.music.musicplayer.R;

/** The player's first page: the gesture guide shown on the first play. */
public class HomeFragments extends ControllerFragment {

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static HomeFragments createHome() {
        return new HomeFragments();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment_guide;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Base setup runs first, then the OK button is wired to close.
        super.initView(view, inflater, savedInstanceState);
        view.findViewById(R.id.video_guide_ok).setOnClickListener(v -> close());
    }
}
