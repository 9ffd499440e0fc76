/*
 * Home-screen widget size class with no behaviour beyond MusicWidgetProvider's.
 */
package com.prisario.music.widget;

public class Widget4x4 extends MusicWidgetProvider {
}
