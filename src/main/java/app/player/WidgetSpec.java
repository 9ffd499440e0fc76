/*
 * Describes a widget kind by name, provider class, width and height. getSpecNames returns the
 * fixed category names, and WidgetsHelper builds one WidgetGroup for each entry; every call
 * allocates a new array.
 */
package app.player;

import android.appwidget.AppWidgetProvider;

public class WidgetSpec {
    private Class<? extends AppWidgetProvider> providerClass;
    private int width;
    private int height;
    private String name;

    public WidgetSpec(String name, Class<? extends AppWidgetProvider> providerClass, int width, int height) {
        this.name = name;
        this.providerClass = providerClass;
        this.width = width;
        this.height = height;
    }

    public static String[] getSpecNames() {
        String[] specNames = { "2*1", "3*2", "4*1", "4*2", "4*3", "4*4", "List" };
        return specNames;

    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Class<? extends AppWidgetProvider> getProviderClass() {
        return providerClass;
    }

    public String getName() {
        return name;
    }
}
