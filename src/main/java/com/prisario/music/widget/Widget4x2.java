/*
 * Home-screen widget size; the shared MusicWidgetProvider base does all the work.
 */
package com.prisario.music.widget;

public class Widget4x2 extends MusicWidgetProvider {
}
