package menu;

import android.view.View;

import base.BaseFragment;

import com.prisario.video.activity.base.VideoBaseActivity;

/** A video home list that opens the home's "more" menu from the toolbar. */
public abstract class MoreMenuFragment extends BaseFragment<VideoBaseActivity> {

    /** Shows the more menu for this list at the toolbar's anchor. */
    public abstract void showMenu(View anchor);
}
