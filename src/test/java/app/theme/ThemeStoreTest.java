/*
 * Checks that ThemeStore brings a saved picture theme back intact, and that it reads a legacy
 * "background" preference once before falling back to the default theme. Each test first
 * initialises App on the Robolectric application, which is the only setup ThemeStore gets here.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prisario.music.model.theme.DarkTheme;
import com.prisario.music.model.theme.PictureColorTheme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.App;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {

    @Before
    public void setUp() {
        App.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedThemeComesBackAfterRestart() {
        DarkTheme dark = new DarkTheme(7, 0xFF2D76A5, "/sdcard/a.jpg", "/sdcard/a.jpg");
        dark.setAlpha(30);
        dark.setMaskColor(0x44000000);
        ThemeStore.getInstance().saveTheme(dark);

        // loadTheme is cast to PictureColorTheme, and the instanceof check shows that the
        // DarkTheme subclass itself comes back, not only its fields.
        PictureColorTheme loaded = (PictureColorTheme) ThemeStore.getInstance().loadTheme();
        assertTrue(loaded instanceof DarkTheme);
        assertEquals(7, loaded.getItemId());
        assertEquals(0xFF2D76A5, loaded.getDefaultColorValue());
        assertEquals("/sdcard/a.jpg", loaded.getPath());
        assertEquals(30, loaded.getAlpha());
        assertEquals(0x44000000, loaded.getMaskColor());
    }

    @Test
    public void legacyBackgroundIsReadOnceThenDefaultsApply() {
        SharedPreferences legacy = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The legacy value joins three parts with "&&"; the asserts below read the first part, 5,
        // as the item id and the first URL as the path.
        legacy.edit().putString("background", "5&&http://host/i.jpg&&http://host/t.jpg").apply();

        PictureColorTheme old = (PictureColorTheme) ThemeStore.getInstance().loadTheme();
        assertEquals(5, old.getItemId());
        assertEquals("http://host/i.jpg", old.getPath());
        // The key is gone after the first load, so the second load falls back to the default
        // theme: not dark, colour 0xFF18D35C, alpha 70.
        assertFalse(legacy.contains("background"));

        PictureColorTheme fresh = (PictureColorTheme) ThemeStore.getInstance().loadTheme();
        assertFalse(fresh instanceof DarkTheme);
        assertEquals(0xFF18D35C, fresh.getDefaultColorValue());
        assertEquals(70, fresh.getAlpha());
    }
}
