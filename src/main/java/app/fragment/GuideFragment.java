/*
 * A guide overlay that shows two sample list items, each with a playlist icon and a "0" song
 * count. The two items slide in opposite directions for as long as the fragment is started. The
 * root view consumes every touch so nothing underneath reacts. The guide button closes it through
 * the activity's back press. Animations are cleared and restarted in onStart and cleared in
 * onStop, so they never stack or keep running while the fragment is hidden.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.transform.MusicImageLoader;

import util.ClickGuard;
import util.StatusBarUtil;

import media.video.music.musicplayer.R;

import ui.dialogs.BaseMusicFragment;

public class GuideFragment extends BaseMusicFragment implements View.OnClickListener {
    private View firstItem;
    private View secondItem;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gide;
    }

    @Override
    public void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // swallow touches so nothing below the guide reacts
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        StatusBarUtil.fitStatusBar(view.findViewById(R.id.status_bar_space));
        firstItem = view.findViewById(R.id.gide_item_1);
        secondItem = view.findViewById(R.id.gide_item_2);
        MusicImageLoader.loadResource((ImageView) view.findViewById(R.id.music_item_album1), R.drawable.vector_icon_playlist);
        MusicImageLoader.loadResource((ImageView) view.findViewById(R.id.music_item_album2), R.drawable.vector_icon_playlist);
        // One label, the number 0 followed by the localized word for song, is shared by both
        // sample items.
        String numberString = "0 " + activity.getResources().getString(R.string.song);
        ((TextView) view.findViewById(R.id.music_item_extra_1)).setText(numberString);
        ((TextView) view.findViewById(R.id.music_item_artist)).setText(numberString);
        view.findViewById(R.id.gide_button).setOnClickListener(this);
    }

    protected void startAnimations() {
        // Offsets are relative to the view, so a toY of -1.0 slides it up by its own height and
        // 1.0 slides it down. Both loop forever, with a 1500 ms duration and a 2000 ms start offset.
        TranslateAnimation topToBottomAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        topToBottomAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        topToBottomAnim.setRepeatCount(Animation.INFINITE);
        topToBottomAnim.setDuration(1500L);
        topToBottomAnim.setStartOffset(2000L);
        TranslateAnimation bottomToTopAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        bottomToTopAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        bottomToTopAnim.setDuration(1500L);
        bottomToTopAnim.setRepeatCount(Animation.INFINITE);
        bottomToTopAnim.setStartOffset(2000L);
        // The first item gets the downward slide and the second the upward one, so the two appear
        // to trade places.
        firstItem.startAnimation(bottomToTopAnim);
        secondItem.startAnimation(topToBottomAnim);
    }

    /**
     * ClickGuard drops rapid repeat taps so the guide is not popped twice.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isAllowed()) {
            activity.onBackPressed();
        }
    }

    /**
     * Clearing first means a restart after onStop begins fresh animations rather than layering new
     * ones over old ones.
     */
    @Override
    public void onStart() {
        super.onStart();
        firstItem.clearAnimation();
        secondItem.clearAnimation();
        startAnimations();
    }

    @Override
    public void onStop() {
        // Stopped before super.onStop so the infinite animations do not run while the guide is not
        // visible.
        firstItem.clearAnimation();
        secondItem.clearAnimation();
        super.onStop();
    }
}
