/*
 * A home-screen widget size relying wholly on MusicWidgetProvider's handling.
 */
package com.prisario.music.widget;

public class Widget4x2Large extends MusicWidgetProvider {
}
