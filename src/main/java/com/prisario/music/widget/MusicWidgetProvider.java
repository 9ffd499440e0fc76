package com.prisario.music.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

import app.player.AppWidgetsHelper;

import playback.control.AudioController;

/**
 * Base of the home-screen player widgets: the launcher's updates and deletions are handed to the
 * player's widget helper for this provider's size class, which draws the current state.
 */
public abstract class MusicWidgetProvider extends AppWidgetProvider {

    private String classify(Context context) {
        return AppWidgetsHelper.classifyOf(new ComponentName(context, getClass()));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AudioController.getInstance().getWidgetsHelper().onWidgetUpdate(classify(context));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AudioController.getInstance().getWidgetsHelper().refreshWidgetIds(classify(context));
    }
}
