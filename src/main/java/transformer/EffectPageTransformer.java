/*
 * Shrinks and fades pages by their distance from the centre, capped at one page; e.g. at position
 * 0.5 a page scales to 0.925 with alpha 0.75, and from 1 on it stays at 0.85 and 0.5.
 */
package transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Side pages of the effect pager shrink and fade. */
public class EffectPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        page.setScaleX(1f - 0.15f * distance);
        page.setScaleY(1f - 0.15f * distance);
        page.setAlpha(1f - 0.5f * distance);
    }
}
