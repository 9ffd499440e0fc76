/*
 * Singleton over the "music_preference" store, built on BasePreferences' get/put/contains helpers.
 * Building it deletes every obsolete key in one batched edit and then records the install version
 * once; that value later drives the default of getQueueForSearching. Most settings are a private
 * key builder, a getter with a fixed default and a setter, while the list sort and view-as keys
 * carry a list-type suffix so each list keeps its own value. The sort getters fall back to older
 * global keys when no per-list value exists. Key strings must stay exactly as written, because
 * stored values are found only under the same key.
 */
package app.music.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import util.App;
import util.AndroidVersion;
import util.DebugConfig;
import prefs.BasePreferences;

public class AppPreferences extends BasePreferences {

    /**
     * Entries here are deleted from the store every time the singleton is built, so adding a key
     * erases its stored value on the next launch.
     */
    private static final String[] obsoleteKeys = new String[]{
            "preference_clear_preference",
            "preference_music_set",
            "preference_music_id",

            "preference_last_version",
            "preference_sleep_time",
            "preference_sleep_end_time",
            "pref_show_lyric",

            "preference_open_count",
            "preference_recode_dialog_shown",
            "preference_last_tab",
            "preference_lrc_full",
            "preference_tab_index",

            "preference_widget2x2",
            "preference_widget4x1",
            "preference_widget4x1_Bg",
            "preference_widget4x2_Bg",
            "preference_widget4x1white"
    };
    /**
     * Volatile so that a thread reading it outside the lock sees a fully built instance.
     */
    private static volatile AppPreferences instance;

    private AppPreferences() {
        super("music_preference");
        // Runs inside the constructor, so cleanup is finished before checkInstallVersion reads the
        // store.
        removeObsoleteKeys();
    }

    public static AppPreferences getInstance() {
        // Double-checked locking: the unlocked check avoids taking the lock once the instance
        // exists, and the second check stops two threads from both building one.
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    // Built in a local and published only after checkInstallVersion, so no thread
                    // can get an instance whose install version has not yet been written.
                    AppPreferences preferences = new AppPreferences();
                    preferences.checkInstallVersion();
                    instance = preferences;
                }
            }
        }
        return instance;
    }

    private void checkInstallVersion() {
        // The key is written once and never overwritten here, so later app updates keep the first
        // recorded value.
        if (!contains("install_version")) {
            int version = 100;
            try {
                Context context = App.getInstance().getContext();
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // Equal first-install and last-update times mean no update has happened since
                // install, so the current versionCode is stored; for example a fresh install at
                // 330 stores 330, while an updated install keeps the fallback 100.
                if (info.firstInstallTime == info.lastUpdateTime) {
                    version = info.versionCode;
                }
            } catch (Exception e) {
                // Any failure is logged and the fallback 100 is still stored, so this check does
                // not run again.
                DebugConfig.logError(getClass().getSimpleName(), e);
            }
            putInt("install_version", version);
        }
    }

    private void removeObsoleteKeys() {
        SharedPreferences sp = getPreferences();
        // Without a store, nothing is removed.
        if (sp == null) {
            return;
        }
        boolean edited = false;
        // One editor collects all removals, and apply runs only if at least one obsolete key was
        // found, so a clean store causes no write.
        SharedPreferences.Editor editor = sp.edit();
        for (String key : obsoleteKeys) {
            if (contains(key)) {
                edited = true;
                editor.remove(key);
            }
        }
        if (edited) editor.apply();
    }


    public void resetSortPreference(int listType) {
        // With both per-list keys gone, getSortStyle and isSortReverse fall back to their legacy
        // or built-in defaults for that list.
        remove(keySortStyle(listType), keySortReverse(listType));
    }

    /* view_as */
    private String keyViewAs(int listType) {
        // The list type is appended as a suffix, so list type 2 reads and writes
        // "preference_view_as2".
        return "preference_view_as" + listType;
    }

    public int getViewAs(int listType) {
        return getInt(keyViewAs(listType), 0);
    }

    public void setViewAs(int listType, int type) {
        putInt(keyViewAs(listType), type);
    }

    /* end */

    /* install_version */
    public int getInstallVersion() {
        // 100 is also what checkInstallVersion stores when the real install version cannot be
        // known.
        return getInt("install_version", 100);
    }
    /* end */

    /* music_progress */
    private String keyMusicProgress() {
        return "preference_music_progress";
    }

    /**
     * Stored as musicId&position, so 3&15000 yields {3, 15000}. A missing value, or one without
     * exactly two parts, yields {-1, 0}.
     */
    public int[] getMusicProgress() {
        String value = getString(keyMusicProgress(), null);
        int[] result = new int[]{-1, 0};
        if (value != null) {
            String[] valueArray = value.split("&");
            if (valueArray.length == 2) {
                result[0] = Integer.parseInt(valueArray[0]);
                result[1] = Integer.parseInt(valueArray[1]);
            }
        }
        return result;
    }

    public void setMusicProgress(int musicPlayIndex, int currentPosition) {
        // The index is written first and the position second, the order in which getMusicProgress
        // reads them back.
        putString(keyMusicProgress(), musicPlayIndex + "&" + currentPosition);
    }
    /* end */

    /* lock_screen */
    private String keyLockScreen() {
        return "preference_lock_screen";
    }

    public boolean isLockScreen() {
        // Unset, this is true only below Android Q, so newer systems start with the feature off.
        return getBoolean(keyLockScreen(), !AndroidVersion.isAtLeastQ());
    }

    public void setLockScreen(boolean lockScreen) {
        putBoolean(keyLockScreen(), lockScreen);
    }
    /* end */

    /* lock_time_format */
    private String keyLockTimeFormat() {
        return "preference_lock_time_format";
    }

    public int getLockTimeFormat() {
        return getInt(keyLockTimeFormat(), 2);
    }

    public void setLockTimeFormat(int format) {
        putInt(keyLockTimeFormat(), format);
    }
    /* end */

    /* lock_permission */
    public boolean isLockPermission() {
        // Defaults to true until setLockPermission(false) is called.
        return getBoolean("preference_lock_permission", true);
    }

    public void setLockPermission(boolean value) {
        putBoolean("preference_lock_permission", value);
    }
    /* end */

    /* shortcut_permission */
    public boolean isShortcutPermission() {
        return getBoolean("preference_shortcut_permission", true);
    }

    public void setShortcutPermission(boolean value) {
        putBoolean("preference_shortcut_permission", value);
    }
    /* end */

    /* constant_zero */
    public int getConstantZero() {
        return 0;
    }
    /* end */

    /* volume_fade */
    private String keyVolumeFade() {
        return "preference_volume_fade";
    }

    public boolean isVolumeFade() {
        // This class has no setter for this key, so the value is only read here.
        return getBoolean(keyVolumeFade(), false);
    }
    /* end */

    /* play_mode */
    private String keyPlayMode() {
        return "preference_play_mode";
    }

    public int getPlayMode() {
        // Returns 1 until a play mode is stored.
        return getInt(keyPlayMode(), 1);
    }

    public void setPlayMode(int playMode) {
        putInt(keyPlayMode(), playMode);
    }
    /* end */

    /* sorts */

    private String keySortReverse(int listType) {
        return "pref_sort_reverse" + listType;
    }

    public boolean isSortReverse(int listType) {
        boolean defaultValue = false;
        // Order: for list type -3 a stored legacy recent-add value wins, otherwise a stored legacy
        // global value, otherwise false; a per-list value overrides all of these. Example: list -3
        // with no per-list key and legacy recent-add stored as false gives false.
        if (listType == -3 && contains("pref_sort_recent_add_reverse")) {
            defaultValue = getBoolean("pref_sort_recent_add_reverse", true);
        } else if (contains("pref_sort_reverse")) {
            defaultValue = getBoolean("pref_sort_reverse", false);
        }
        return getBoolean(keySortReverse(listType), defaultValue);
    }

    public void setSortReverse(int listType, boolean value) {
        putBoolean(keySortReverse(listType), value);
    }

    private String keySortStyle(int listType) {
        return "pref_sort_style" + listType;
    }

    public String getSortStyle(int listType) {
        String defaultValue = "title";
        // For list type -3 the legacy recent-add style wins, then the legacy global style for any
        // list, then the built-ins "track" for -5 and "date" for -3, else "title". Because the
        // global key is checked before the -5 case, a stored global "album" makes list -5 return
        // "album", not "track".
        if (listType == -3 && contains("pref_sort_recent_add_style")) {
            defaultValue = getString("pref_sort_recent_add_style", "date");
        } else if (contains("pref_sort_style")) {
            defaultValue = getString("pref_sort_style", "title");
        } else if (listType == -5) {
            defaultValue = "track";
        } else if (listType == -3) {
            defaultValue = "date";
        }
        return getString(keySortStyle(listType), defaultValue);
    }

    public void setSortStyle(int listType, String sortStyle) {
        putString(keySortStyle(listType), sortStyle);
    }

    /* end */


    /* folder_sort */
    private String keyFolderSortReverse() {
        return "pref_folder_sort_reverse";
    }

    public boolean isFolderSortReverse() {
        // Folder, album and artist sorting each use one unsuffixed key pair, unlike the per-list
        // track sorts.
        return getBoolean(keyFolderSortReverse(), false);
    }

    public void setFolderSortReverse(boolean folderReverse) {
        putBoolean(keyFolderSortReverse(), folderReverse);
    }

    private String keyFolderSortStyle() {
        return "pref_folder_sort_style";
    }

    public String getFolderSortStyle() {
        // Defaults to "name", just as albums default to "album" and artists to "artist".
        return getString(keyFolderSortStyle(), "name");
    }

    public void setFolderSortStyle(String folderStyle) {
        putString(keyFolderSortStyle(), folderStyle);
    }
    /* end */

    /* album_sort */
    private String keyAlbumSortReverse() {
        return "pref_album_sort_reverse";
    }

    public boolean isAlbumSortReverse() {
        return getBoolean(keyAlbumSortReverse(), false);
    }

    public void setAlbumSortReverse(boolean albumReverse) {
        putBoolean(keyAlbumSortReverse(), albumReverse);
    }

    private String keyAlbumSortStyle() {
        return "pref_album_sort_style";
    }

    public String getAlbumSortStyle() {
        return getString(keyAlbumSortStyle(), "album");
    }

    public void setAlbumSortStyle(String albumStyle) {
        putString(keyAlbumSortStyle(), albumStyle);
    }
    /* end */

    /* artist_sort */
    private String keyArtistSortReverse() {
        return "pref_artist_sort_reverse";
    }

    public boolean isArtistSortReverse() {
        return getBoolean(keyArtistSortReverse(), false);
    }

    public void setArtistSortReverse(boolean artistReverse) {
        putBoolean(keyArtistSortReverse(), artistReverse);
    }

    private String keyArtistSortStyle() {
        return "pref_artist_sort_style";
    }

    public String getArtistSortStyle() {
        return getString(keyArtistSortStyle(), "artist");
    }

    public void setArtistSortStyle(String artistStyle) {
        putString(keyArtistSortStyle(), artistStyle);
    }
    /* end */

    /* shake change music */
    private String keyShakeChangeMusic() {
        return "preference_shake_change_music";
    }

    public boolean isShakeChangeMusic() {
        // Read-only in this class; it defaults to off.
        return getBoolean(keyShakeChangeMusic(), false);
    }

    /* end */
    /* after_timer operation */
    private String keyAfterTimerOperation() {
        return "preference_after_timer_operation";
    }

    public int getAfterTimerOperation() {
        // Returns 1 until an operation is stored.
        return getInt(keyAfterTimerOperation(), 1);
    }

    public void setAfterTimerOperation(int afterTimerOperation) {
        putInt(keyAfterTimerOperation(), afterTimerOperation);
    }
    /* end */

    /* ignore 50K music, true: ignore others: no ignore */
    private String keyIgnore50kMusic() {
        return "pref_ignore_50K_music";
    }

    public boolean isIgnore50kMusic() {
        // Defaults to true, so the setting starts enabled.
        return getBoolean(keyIgnore50kMusic(), true);
    }

    public void setIgnore50kMusic(boolean value) {
        putBoolean(keyIgnore50kMusic(), value);
    }
    /* end */

    /* ignore 60 seconds music, true: ignore others: no ignore */
    private String keyIgnore60sMusic() {
        return "pref_ignore_60seconds_music";
    }

    public boolean isIgnore60sMusic() {
        return getBoolean(keyIgnore60sMusic(), false);
    }

    public void setIgnore60sMusic(boolean value) {
        putBoolean(keyIgnore60sMusic(), value);
    }
    /* end */

    /* view_drive warning , true: warning */
    private String keyDriveWarning() {
        return "preference_drive_warning";
    }

    public boolean isDriveWarning() {
        // Defaults to true until the warning is turned off with setDriveWarning(false).
        return getBoolean(keyDriveWarning(), true);
    }

    public void setDriveWarning(boolean warning) {
        putBoolean(keyDriveWarning(), warning);
    }
    /* end */

    /* theme_select_dialog_enable */
    private String keyThemeSelectDialogEnable() {
        return "preference_theme_select_dialog_enable";
    }

    public boolean isThemeSelectDialogEnable() {
        // Defaults to true until setThemeSelectDialogEnable(false) is called.
        return getBoolean(keyThemeSelectDialogEnable(), true);
    }

    public void setThemeSelectDialogEnable(boolean enable) {
        putBoolean(keyThemeSelectDialogEnable(), enable);
    }
    /* end */

    /* desk_lrc_position */
    private String keyDeskLrcPosition() {
        return "desk_lrc_position";
    }

    public int getDeskLrcPosition(int portraitPosition) {
        // The caller supplies the default, so an unset value follows whatever portrait position is
        // passed in.
        return getInt(keyDeskLrcPosition(), portraitPosition);
    }

    public void setDeskLrcPosition(int position) {
        putInt(keyDeskLrcPosition(), position);
    }
    /* end */

    /* desk_lrc_size */
    private String keyDeskLrcSize() {
        return "preference_desk_lrc_size";
    }

    public int getDeskLrcSize() {
        // Returns 16 until a size is stored.
        return getInt(keyDeskLrcSize(), 16);
    }

    public void setDeskLrcSize(int size) {
        putInt(keyDeskLrcSize(), size);
    }
    /* end */

    /* desk_lrc_alpha */
    private String keyDeskLrcAlpha() {
        return "preference_desk_lrc_alpha";
    }

    public float getDeskLrcAlpha() {
        // Returns 1.0f until an alpha is stored.
        return getFloat(keyDeskLrcAlpha(), 1.0f);
    }

    public void setDeskLrcAlpha(float alpha) {
        putFloat(keyDeskLrcAlpha(), alpha);
    }
    /* end */

    /* desk_lrc_lock */
    private String keyDeskLrcLock() {
        return "preference_desk_lrc_lock";
    }

    public boolean isDeskLrcLock() {
        return getBoolean(keyDeskLrcLock(), false);
    }

    public void setDeskLrcLock(boolean lock) {
        putBoolean(keyDeskLrcLock(), lock);
    }
    /* end */

    /* desk_lrc_preset_position */
    private String keyDeskLrcPresetColorPosition() {
        return "preference_desk_lrc_preset_color_position";
    }

    public int getDeskLrcPresetColorPosition() {
        // The preset index and the two custom colour indexes all default to 0.
        return getInt(keyDeskLrcPresetColorPosition(), 0);
    }

    public void setDeskLrcPresetColorPosition(int position) {
        putInt(keyDeskLrcPresetColorPosition(), position);
    }
    /* end */

    /* desk_lrc_custom_normal_position */
    private String keyDeskLrcCustomNormalColorPosition() {
        return "preference_desk_lrc_custom_normal_color_position";
    }

    public int getDeskLrcCustomNormalColorPosition() {
        return getInt(keyDeskLrcCustomNormalColorPosition(), 0);
    }

    public void setDeskLrcCustomNormalColorPosition(int position) {
        putInt(keyDeskLrcCustomNormalColorPosition(), position);
    }
    /* end */

    /* desk_lrc_custom_current_position */
    private String keyDeskLrcCustomCurrentColorPosition() {
        return "preference_desk_lrc_custom_current_color_position";
    }

    public int getDeskLrcCustomCurrentColorPosition() {
        return getInt(keyDeskLrcCustomCurrentColorPosition(), 0);
    }

    public void setDeskLrcCustomCurrentColorPosition(int position) {
        putInt(keyDeskLrcCustomCurrentColorPosition(), position);
    }
    /* end */

    /* show_desktop_lyrics */
    private String keyShowDesktopLyrics() {
        return "show_desktop_lyrics";
    }

    public boolean isShowDesktopLyrics() {
        return getBoolean(keyShowDesktopLyrics(), false);
    }

    public void setShowDesktopLyrics(boolean isShowDesktopLyrics) {
        putBoolean(keyShowDesktopLyrics(), isShowDesktopLyrics);
    }
    /* end */

    /* bluetooth_auto_start */
    private String keyBluetoothAutoStart() {
        return "preference_bluetooth_auto_start";
    }

    public boolean isBluetoothAutoStart() {
        // Read-only here; auto start defaults to off, while auto stop below defaults to on.
        return getBoolean(keyBluetoothAutoStart(), false);
    }
    /* end */

    /* bluetooth_auto_stop */
    private String keyBluetoothAutoStop() {
        return "preference_bluetooth_auto_stop";
    }

    public boolean isBluetoothAutoStop() {
        return getBoolean(keyBluetoothAutoStop(), true);
    }
    /* end */

    /* use_english */
    private String keyUseEnglish() {
        return "preference_use_english";
    }

    public boolean isUseEnglish() {
        return getBoolean(keyUseEnglish(), false);
    }
    /* end */

    /* click_add_queue */
    private String keyClickAddQueue() {
        return "preference_click_add_queue";
    }

    public boolean isClickAddQueue() {
        return getBoolean(keyClickAddQueue(), false);
    }

    /* end */

    /* pager_index */
    private String keyPagerIndex() {
        return "preference_pager_index";
    }

    public int getPagerIndex() {
        return getInt(keyPagerIndex(), 1);
    }

    public void setPagerIndex(int pagerIndex) {
        putInt(keyPagerIndex(), pagerIndex);
    }
    /* end */

    public int getQueueForSearching() {
        // The default depends on the stored install version: above 320 it is 1, otherwise 0. An
        // install recorded as 330 gets 1, and an updated install stored as the fallback 100 gets
        // 0.
        return getInt("queue_for_searching", getInstallVersion() > 320 ? 1 : 0);
    }

    /* trackClickOperation */
    public String keyTrackClickOperation() {
        // Public, unlike the other key builders, so callers can use the raw key.
        return "preference_track_click_operation";
    }

    public boolean isTrackClickOperation() {
        return getBoolean(keyTrackClickOperation(), false);
    }

    /* end */

    /* headset_control_allow */
    private String keyHeadsetControlAllow() {
        return "preference_headset_control_allow";
    }

    public boolean isHeadsetControlAllow() {
        // Headset control and headset-out stop default to true, while headset-in play defaults to
        // false; none has a setter here.
        return getBoolean(keyHeadsetControlAllow(), true);
    }

    /* end */

    /* headset_in_play */
    private String keyHeadsetInPlay() {
        return "preference_headset_in_play";
    }

    public boolean isHeadsetInPlay() {
        return getBoolean(keyHeadsetInPlay(), false);
    }

    /* end */

    /* headset_out_stop */
    private String keyHeadsetOutStop() {
        return "preference_headset_out_stop";
    }

    public boolean isHeadsetOutStop() {
        return getBoolean(keyHeadsetOutStop(), true);
    }

    /* end */

    /* Equalizer */
    private String keyEffectEnable() {
        return "preference_effect_enable";
    }

    public boolean isEffectEnable() {
        return getBoolean(keyEffectEnable(), false);
    }

    public void setEffectEnable(boolean enable) {
        putBoolean(keyEffectEnable(), enable);
    }

    private String keyEffectType() {
        return "preference_effect_type";
    }

    public int getEffectType() {
        // Returns 2 until an effect type is stored; enabling is tracked separately by the two
        // boolean keys below.
        return getInt(keyEffectType(), 2);
    }

    public void setEffectType(int effectType) {
        putInt(keyEffectType(), effectType);
    }

    private String keySetEffectEnable() {
        return "preference_set_effect_enable";
    }

    public boolean isSetEffectEnable() {
        return getBoolean(keySetEffectEnable(), false);
    }

    public void setSetEffectEnable(boolean setEffect) {
        putBoolean(keySetEffectEnable(), setEffect);
    }

    /* end */

    /* lyric */
    private String keyLyricTextSize() {
        return "preference_lyric_text_size";
    }

    public int getLyricTextSize() {
        // Returns 18 until a size is stored.
        return getInt(keyLyricTextSize(), 18);
    }

    public void setLyricTextSize(int size) {
        putInt(keyLyricTextSize(), size);
    }

    private String keyLyricColor() {
        return "preference_lyric_color";
    }

    public int getLyricColor() {
        // The colour is kept as a packed int, with -9371 returned until one is stored.
        return getInt(keyLyricColor(), -9371);
    }

    public void setLyricColor(int color) {
        putInt(keyLyricColor(), color);
    }
    /* end */

    /* gl_visualizer */
    private String keyGlVisualizer() {
        return "preference_gl_visualizer";
    }

    public int getGlVisualizer() {
        // Returns 7 until a visualizer position is stored.
        return getInt(keyGlVisualizer(), 7);
    }

    public void setGlVisualizer(int pos) {
        putInt(keyGlVisualizer(), pos);
    }
    /* end */

    /* shake_level */
    private String keyShakeLevel() {
        return "preference_shake_level";
    }

    public float getShakeLevel() {
        // Returns 0.5f until a level is stored.
        return getFloat(keyShakeLevel(), 0.5f);
    }

    public void setShakeLevel(float level) {
        putFloat(keyShakeLevel(), level);
    }
    /* end */

    /* slidingSwitch */
    private String keySlidingSwitch() {
        return "preference_sliding_switch";
    }

    public boolean isSlidingSwitch() {
        return getBoolean(keySlidingSwitch(), true);
    }

    public void setSlidingSwitch(boolean slidingSwitch) {
        putBoolean(keySlidingSwitch(), slidingSwitch);
    }

    /* end */

    private String keyPlayPitch() {
        return "preference_play_pitch";
    }

    public float getPlayPitch() {
        // Pitch and speed both default to 1.0f.
        return getFloat(keyPlayPitch(), 1.0f);
    }

    public void setPlayPitch(float pitch) {
        putFloat(keyPlayPitch(), pitch);
    }

    private String keyPlaySpeed() {
        return "preference_play_speed";
    }

    public float getPlaySpeed() {
        return getFloat(keyPlaySpeed(), 1.0f);
    }

    public void setPlaySpeed(float speed) {
        putFloat(keyPlaySpeed(), speed);
    }

    private String keyPlaylistAddPosition() {
        return "preference_playlist_add_position";
    }

    public int getPlaylistAddPosition() {
        // Returns 1 until a position is stored.
        return getInt(keyPlaylistAddPosition(), 1);
    }

    public void setPlaylistAddPosition(int position) {
        putInt(keyPlaylistAddPosition(), position);
    }

    private String keyMaxPlaylistTime() {
        return "preference_max_playlist_time";
    }

    public long getMaxPlaylistTime() {
        // Stored as a long, with 0 returned until a time is set.
        return getLong(keyMaxPlaylistTime(), 0);
    }

    public void setMaxPlaylistTime(long time) {
        putLong(keyMaxPlaylistTime(), time);
    }

    private String keyIgnoreRingtone() {
        return "pref_ignore_rington";
    }

    public boolean isIgnoreRingtone() {
        return getBoolean(keyIgnoreRingtone(), false);
    }

    public void setIgnoreRingtone(boolean ignoreRingtone) {
        putBoolean(keyIgnoreRingtone(), ignoreRingtone);
    }

    private String keyExcludeMusicSize() {
        return "pref_exclude_music_size";
    }

    public int getExcludeMusicSize() {
        // The default is 50 * 1024 = 51200.
        return getInt(keyExcludeMusicSize(), 50 * 1024);
    }

    public void setExcludeMusicSize(int size) {
        putInt(keyExcludeMusicSize(), size);
    }

    private String keyExcludeMusicDuration() {
        return "pref_exclude_music_duration";
    }

    public int getExcludeMusicDuration() {
        // The default is 60 * 1000 = 60000.
        return getInt(keyExcludeMusicDuration(), 60 * 1000);
    }

    public void setExcludeMusicDuration(int duration) {
        putInt(keyExcludeMusicDuration(), duration);
    }

    private String keyTimerAfterPlay() {
        return "preference_timer_after_play";
    }

    public boolean isTimerAfterPlay() {
        return getBoolean(keyTimerAfterPlay(), false);
    }

    public void setTimerAfterPlay(boolean timerAfterPlay) {
        putBoolean(keyTimerAfterPlay(), timerAfterPlay);
    }

    private String keyGuide() {
        return "preference_gide";
    }

    public boolean isGuide() {
        // Defaults to true until setGuide(false) is called.
        return getBoolean(keyGuide(), true);
    }

    public void setGuide(boolean guide) {
        putBoolean(keyGuide(), guide);
    }

    private String keyFirstStart() {
        return "preference_first_start";
    }

    public boolean isFirstStart() {
        // Returns true until setFirstStart(false) is stored.
        return getBoolean(keyFirstStart(), true);
    }

    public void setFirstStart(boolean firstStart) {
        putBoolean(keyFirstStart(), firstStart);
    }

    public boolean isReplaySong() {
        return getBoolean("preference_replay_song", false);
    }
}
