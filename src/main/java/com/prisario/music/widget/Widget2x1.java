/*
 * One size class of home-screen widget, handled entirely by MusicWidgetProvider.
 */
package com.prisario.music.widget;

public class Widget2x1 extends MusicWidgetProvider {
}
