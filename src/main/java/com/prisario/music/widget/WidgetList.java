/*
 * A home-screen widget variant whose updates MusicWidgetProvider routes as-is.
 */
package com.prisario.music.widget;

public class WidgetList extends MusicWidgetProvider {
}
