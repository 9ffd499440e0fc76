package page;

import androidx.fragment.app.FragmentActivity;

import base.BaseFragment;

/** A page that a screen swaps in with showFragment / pushFragment. */
public abstract class PageFragment<T extends FragmentActivity> extends BaseFragment<T> {
}
