/*
 * Rebuilds the full preset list on every call: built-ins from a fixed level table, followed by
 * user presets parsed from one JSON preference string. Each add, rename or remove rewrites that
 * string from a fresh list, and save skips ids at or below the built-in count, so only user
 * presets are stored.
 */
package effect;

import android.content.Context;

import com.prisario.mediaplayer.equalizer.Effect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.music.util.AppPreferences;
import media.video.music.musicplayer.R;
import util.App;

/**
 * The equalizer presets: the built-in ones (ids 1..n, names from equalizer_preset_names) and those
 * the user saved, kept as JSON in the preferences. Names are unique.
 */
public class EffectRepository {
    private static final String KEY = "equalizer_user_effects";
    /**
     * Ten presets of five band levels each; row i becomes id i + 1.
     */
    private static final int[][] LEVELS = {
            {300, 0, 0, 0, 300}, {500, 300, -200, 400, 400}, {600, 0, 200, 400, 100}, {0, 0, 0, 0, 0},
            {300, 0, 0, 200, -100}, {400, 100, 900, 300, 0}, {500, 300, 0, 100, 300},
            {400, 200, -200, 200, 500}, {-100, 200, 500, 100, -200}, {500, 300, -100, 300, 500}};

    public static int getBuiltInCount() {
        return LEVELS.length;
    }

    public static List<Effect> getEffects() {
        Context context = App.getInstance().getContext();
        String[] names = context.getResources().getStringArray(R.array.equalizer_preset_names);
        List<Effect> list = new ArrayList<>();
        for (int i = 0; i < LEVELS.length; i++) {
            // The names array must have at least as many entries as the table has rows.
            list.add(new Effect(i + 1, names[i], LEVELS[i]));
        }
        try {
            JSONArray array = new JSONArray(AppPreferences.getInstance().getString(KEY, "[]"));
            // A bad entry stops parsing, but user presets read before it stay in the list.
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                JSONArray l = o.getJSONArray("levels");
                int[] levels = new int[l.length()];
                for (int j = 0; j < levels.length; j++) levels[j] = l.getInt(j);
                list.add(new Effect(o.getInt("id"), o.getString("name"), levels));
            }
        } catch (JSONException e) {
            // a damaged list leaves the built-in presets
        }
        return list;
    }

    public static Effect getEffect(int id) {
        for (Effect effect : getEffects()) {
            if (effect.getId() == id) return effect;
        }
        return null;
    }

    public static Effect getDefaultPreset() {
        return getEffect(1);
    }

    /** Stores the effect under a new id; false if its name is taken. */
    public static boolean addEffect(Effect effect) {
        List<Effect> list = getEffects();
        // New ids are one above the largest id in use and never below 11. With user ids 11 and 14
        // the next is 15; with no user presets it is 11.
        int id = LEVELS.length;
        for (Effect e : list) {
            // The name check is exact and case-sensitive, and it covers built-in names too.
            if (e.getName().equals(effect.getName())) return false;
            id = Math.max(id, e.getId());
        }
        // The passed effect gets the new id, so the caller can use it afterwards.
        effect.setId(id + 1);
        list.add(new Effect(effect.getId(), effect.getName(), effect.getLevels()));
        save(list);
        return true;
    }

    /** Renames a stored user effect; false if another effect has that name. */
    public static boolean updateEffect(Effect effect) {
        List<Effect> list = getEffects();
        for (int i = 0; i < list.size(); i++) {
            Effect e = list.get(i);
            if (e.getId() != effect.getId() && e.getName().equals(effect.getName())) return false;
            // Only the name changes and the stored levels are kept. An unknown id saves the list
            // unchanged.
            if (e.getId() == effect.getId()) list.set(i, new Effect(e.getId(), effect.getName(), e.getLevels()));
        }
        save(list);
        return true;
    }

    public static void removeEffect(Effect effect) {
        List<Effect> list = getEffects();
        // Walks backwards, so removing an entry does not skip the next one.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId() == effect.getId()) list.remove(i);
        }
        save(list);
    }

    private static void save(List<Effect> list) {
        JSONArray array = new JSONArray();
        try {
            for (Effect e : list) {
                if (e.getId() <= LEVELS.length) continue;
                JSONArray levels = new JSONArray();
                for (int level : e.getLevels()) levels.put(level);
                array.put(new JSONObject().put("id", e.getId()).put("name", e.getName()).put("levels", levels));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AppPreferences.getInstance().putString(KEY, array.toString());
    }
}
