/*
 * Tests that AppPreferences keeps values across a re-created singleton, and that the preference
 * file is cleaned up at start. Each test reaches the underlying SharedPreferences file directly
 * and resets the singleton by reflection to act as a fresh process.
 */
package app.music.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import util.App;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    private SharedPreferences file;

    @Before
    public void setUp() throws Exception {
        App.getInstance().init(RuntimeEnvironment.getApplication());
        // The raw file is opened by the name the assertions expect AppPreferences to write to, so
        // keys can be planted and checked around it.
        file = RuntimeEnvironment.getApplication().getSharedPreferences("music_preference", Context.MODE_PRIVATE);
        newInstance();
    }

    /** Drops the singleton, as a new process start would. */
    private static AppPreferences newInstance() throws Exception {
        Field field = AppPreferences.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        return AppPreferences.getInstance();
    }

    @Test
    public void valueIsReadBackByNewInstance() throws Exception {
        AppPreferences.getInstance().setSortStyle(2, "album");
        assertEquals("album", newInstance().getSortStyle(2));
    }

    @Test
    public void startDropsObsoleteKeysAndSortFallsBackToSharedKey() throws Exception {
        // commit() writes synchronously, so the new instance built next reads both keys.
        file.edit().putInt("preference_last_tab", 3).putString("pref_sort_style", "artist").commit();
        AppPreferences prefs = newInstance();
        // Building the instance removes the obsolete tab key.
        assertFalse(file.contains("preference_last_tab"));
        prefs.setSortStyle(2, "album");
        // After the per-list sort is reset, the shared "artist" key is used again instead of the
        // "album" set just before.
        prefs.resetSortPreference(2);
        assertEquals("artist", prefs.getSortStyle(2));
    }
}
