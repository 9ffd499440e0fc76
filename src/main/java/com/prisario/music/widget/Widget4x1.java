/*
 * Another home-screen widget size, updated and deleted through MusicWidgetProvider.
 */
package com.prisario.music.widget;

public class Widget4x1 extends MusicWidgetProvider {
}
