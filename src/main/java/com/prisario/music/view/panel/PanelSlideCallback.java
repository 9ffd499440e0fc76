package com.prisario.music.view.panel;

import android.view.View;
import android.view.ViewGroup;

/**
 * Fades the mini player (the panel's first child) out as the panel opens over it.
 */
public class PanelSlideCallback implements SlidingUpPanelLayout.PanelSlideListener {
    private final SlidingUpPanelLayout panelLayout;

    public PanelSlideCallback(SlidingUpPanelLayout panelLayout) {
        this.panelLayout = panelLayout;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        View content = panelLayout.getChildAt(0);
        if (panel instanceof ViewGroup && ((ViewGroup) panel).getChildCount() > 1) {
            ((ViewGroup) panel).getChildAt(0).setAlpha(1f - slideOffset);
        }
        // The content under an open panel is left out of accessibility.
        content.setImportantForAccessibility(slideOffset > 0 ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
    }
}
