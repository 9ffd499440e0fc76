/*
 * Manages launcher shortcuts and the intents that reach the player from outside. refreshShortcuts
 * installs four dynamic shortcuts that point at ActivityShortcutLauncher. addToHomeScreen checks
 * the shortcut permission and loads a cover, and pinShortcut pins a shortcut that carries the
 * music set as JSON. handleShortcutIntent sorts incoming intents: share intents go to the video
 * screen, pinned-shortcut intents go back to ActivityShortcutLauncher, and other intents with data
 * go to openIntentMedia. openIntentMedia turns them into video or song playback, scanning the file
 * first when the library does not know it.
 */
package app.music.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import androidx.core.graphics.drawable.IconCompat;

import app.image.transform.MusicImageLoader;
import app.image.transform.MusicSetCoverTarget;
import app.image.transform.ShortcutIconMapper;
import app.permission.PermissionAdapter;
import app.permission.ShortcutState;

import com.prisario.music.activity.ActivityShortcutLauncher;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.video.activity.VideoMainActivity;

import res.BitmapUtils;

import util.AndroidVersion;
import util.ContextUtil;
import util.DebugConfig;
import util.FileUtil;
import util.ScreenUtil;
import util.ToastUtil;

import dialog.ConfirmDialog;
import dialog.DialogHaptics;

import playback.control.AudioController;

import java.util.ArrayList;
import java.util.List;

import media.video.music.musicplayer.R;

import video.hide.ShareIntentUtil;

import intent.IntentParser;

import data.MusicLibrary;

import scanner.MusicScanner;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

public class ShortcutUtil {

    public static void refreshShortcuts(Context context) {
        // Dynamic app shortcuts need API 25, so older systems get none.
        if (!AndroidVersion.isAtLeast(25)) {
            return;
        }
        try {
            // 检查当前 App Shortcut 是否匹配
            List<ShortcutInfoCompat> shortcuts = ShortcutManagerCompat.getDynamicShortcuts(context);
            if (!shortcuts.isEmpty()) {
                ComponentName id = shortcuts.get(0).getActivity();
                // The first dynamic shortcut serves as a marker. If it already targets
                // ActivityShortcutLauncher, the set is left alone; otherwise every dynamic
                // shortcut is removed and rebuilt.
                if (id != null && ActivityShortcutLauncher.class.getName().equals(id.getClassName())) {
                    return;
                }
                // 不匹配，进行更新
                ShortcutManagerCompat.removeAllDynamicShortcuts(context);
            }

            // 开始初始化 Shortcut
            List<ShortcutInfoCompat> shortcutInfos = new ArrayList<ShortcutInfoCompat>(4);
            // Each shortcut opens ActivityShortcutLauncher with its own action and hideEnterAd
            // set. The shuffle and continue-play intents also replace their flags with
            // FLAG_ACTIVITY_CLEAR_TASK, while the recent-added and search intents keep the default
            // flags.
            shortcutInfos.add(new ShortcutInfoCompat.Builder(context, "shortcut_shuffle_all").setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_shuffle_all)).setShortLabel(context.getString(R.string.shortcut_shuffle_all)).setLongLabel(context.getString(R.string.shortcut_shuffle_all)).setIntent(new Intent(context, ActivityShortcutLauncher.class).setAction("com.prisario.music.ACTION_SHUFFLE").putExtra("hideEnterAd", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)).build());
            shortcutInfos.add(new ShortcutInfoCompat.Builder(context, "shortcut_continue_play").setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_continue_play)).setShortLabel(context.getString(R.string.shortcut_continue_play)).setLongLabel(context.getString(R.string.shortcut_continue_play)).setIntent(new Intent(context, ActivityShortcutLauncher.class).setAction("com.prisario.music.ACTION_PLAY").putExtra("hideEnterAd", true).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)).build());
            shortcutInfos.add(new ShortcutInfoCompat.Builder(context, "shortcut_recent_added").setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_recent_added)).setShortLabel(context.getString(R.string.shortcut_recent_added)).setLongLabel(context.getString(R.string.shortcut_recent_added)).setIntent(new Intent(context, ActivityShortcutLauncher.class).setAction("com.prisario.music.ACTION_RECENT_ADDED").putExtra("hideEnterAd", true)).build());
            shortcutInfos.add(new ShortcutInfoCompat.Builder(context, "shortcut_search_songs").setIcon(IconCompat.createWithResource(context, R.drawable.shortcut_search_songs)).setShortLabel(context.getString(R.string.shortcut_search_songs)).setLongLabel(context.getString(R.string.shortcut_search_songs)).setIntent(new Intent(context, ActivityShortcutLauncher.class).setAction("com.prisario.music.ACTION_SEARCH").putExtra("hideEnterAd", true)).build());
            ShortcutManagerCompat.addDynamicShortcuts(context, shortcutInfos);
        } catch (Exception e) {
            // Any failure from the shortcut manager is only logged, and whatever shortcuts exist
            // stay in place.
            DebugConfig.logError("ShortcutUtil", e);
        }
    }

    public static void addToHomeScreen(Activity activity, MusicSet musicSet) {
        if (DebugConfig.enabled) {
            Log.e("ShortcutUtil", "addToHomeScreen:" + musicSet.getName());
        }
        PermissionAdapter channel = PermissionAdapter.createForDevice();
        // Asks the device-specific adapter for the shortcut permission state, passing 16 as given.
        ShortcutState state = channel.checkPermission(activity, 16);
        // 未知或者显示权限弹窗
        if (state.getStatus() == 1 || (state.getStatus() == 2 && AppPreferences.getInstance().isShortcutPermission())) {
            // Status 1, or status 2 while the saved flag is set, shows the dialog and stops here.
            // The dialog's confirm button clears that flag, so status 2 does not bring the dialog
            // back.
            showPermissionDialog(activity, channel, state);
            return;
        }
        // 获取对应大小的封面
        final int size = ScreenUtil.getScreenWidth(activity) / 5;
        MusicSetCoverTarget target = new MusicSetCoverTarget(musicSet);
        // The cover is loaded at size by size, with the application context, into a target built
        // for this set.
        MusicImageLoader.loadMusicSetCover(activity.getApplicationContext(), target, musicSet, size);
    }

    public static void pinShortcut(Context context, MusicSet musicSet, Bitmap bitmap) {
        // Without a supplied bitmap, the set's id picks a fallback icon, drawn at the same
        // fifth-of-screen size.
        if (bitmap == null) {
            int size = ScreenUtil.getScreenWidth(context) / 5;
            int resId = ShortcutIconMapper.getIcon(musicSet.getId());
            bitmap = createIconBitmap(context, resId, size);
        }
        // createIconBitmap returns null when the bitmap could not be allocated, and that ends with
        // the failure toast.
        if (bitmap == null) {
            ToastUtil.show(context, R.string.failed);
            return;
        }
        IconCompat icon = IconCompat.createWithBitmap(bitmap);
        Intent intent = new Intent(context, ActivityShortcutLauncher.class);
        intent.putExtra("hideEnterAd", true);
        intent.putExtra("extra_type", "music_set");
        // handleShortcutIntent reads extra_type and extra_data back and hands them to
        // ActivityShortcutLauncher.startWithExtras.
        intent.putExtra("extra_data", MusicSetUtil.musicSetToJson(musicSet));
        try {
            // Sets with id -6 show only the file name of the path stored as their name.
            String name = musicSet.getId() == -6 ? FileUtil.getFileName(musicSet.getName()) : musicSet.getName();
            intent.setAction("com.prisario.music.ACTION_SHORTCUT");
            // The shortcut id joins set id, name and description, so a null description becomes
            // the text null, for example music_set-6/sdcard/Musicnull. If requestPinShortcut
            // returns false, as when the launcher cannot pin, the failure toast is shown.
            if (!ShortcutManagerCompat.requestPinShortcut(context, new ShortcutInfoCompat.Builder(context, "music_set" + musicSet.getId() + musicSet.getName() + musicSet.getDes()).setIcon(icon).setShortLabel(name).setIntent(intent).build(), null)) {
                ToastUtil.show(context, R.string.failed);
            }
        } catch (Exception e) {
            DebugConfig.logError("ShortcutUtil", e);
        }
    }

    private static Bitmap createIconBitmap(Context context, int drawableId, int size) {
        Bitmap bitmap = null;
        try {
            // RGB_565 has no alpha, so the canvas is filled with opaque dark grey before the
            // drawable is drawn over it.
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            Drawable drawable = BitmapUtils.getDrawable(context, drawableId);
            drawable.setBounds(0, 0, size, size);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xFF252525);
            drawable.draw(canvas);
        } catch (Exception | OutOfMemoryError e) {
            // Out-of-memory errors are caught as well. If allocation succeeded before a later step
            // failed, the partly drawn bitmap is still returned.
            DebugConfig.logError("ShortcutUtil", e);
        }
        return bitmap;
    }

    /**
     * Returns true when the intent was consumed here, and false when the caller should handle it.
     */
    public static boolean handleShortcutIntent(BaseActivity activity, Intent intent, boolean isOverlay) {
        if (intent == null || intent.getAction() == null) {
            return false;
        }
        if (DebugConfig.enabled) {
            Log.e("ShortcutUtil", "handleShortcutIntent action:" + intent.getAction() + " data:" + intent.getData());
        }
        // Intents replayed from the recent-tasks list are refused, so an old share or file intent
        // is not handled a second time.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) > 0) {
            if (DebugConfig.enabled) {
                Log.e("ShortcutUtil", "handleShortcutIntent error: Start from recent");
            }
            return false;
        }


        // 视频内部分享
        if (ShareIntentUtil.isShareIntent(intent)) {
            // Share intents are forwarded to VideoMainActivity with every extra copied.
            Intent videoIntent = new Intent(activity, VideoMainActivity.class);
            videoIntent.putExtras(intent);
            ContextUtil.startActivity(activity, videoIntent);
            return true;
        }
        // 打开音乐文件
        switch (intent.getAction()) {
            case Intent.ACTION_SEND:
                // A send without EXTRA_STREAM is consumed with nothing done; one with a stream
                // falls through to openIntentMedia.
                boolean result = !intent.hasExtra(Intent.EXTRA_STREAM);
                if (result) {
                    return true;
                }
                break;
            case "com.prisario.music.ACTION_SHORTCUT":
                String type = intent.getStringExtra("extra_type");
                String data = intent.getStringExtra("extra_data");
                // Missing extras still count as consumed. With both extras present the launcher
                // starts and the pending launch state is cleared.
                if (type != null && data != null) {
                    ActivityShortcutLauncher.startWithExtras(activity, type, data);
                    LaunchState.setPending(false);
                }
                return true;
            default:
                // Any other action needs a data URI before there is anything to open.
                if (intent.getData() == null) {
                    return false;
                }
                break;
        }
        // The result of openIntentMedia is dropped, so reaching this point always returns true.
        openIntentMedia(activity, intent, isOverlay);
        return true;
    }


    /**
     * 打开外部打开音频的intent
     */
    private static boolean openIntentMedia(final Context context, Intent intent, boolean isOverlay) {
        // Parses the intent into a URI, a path and a MIME type, using the default filter and mode
        // 2.
        IntentParser.ParsedIntent params = IntentParser.parse(context, intent, new IntentParser.IntentParserBuilder().setFilter(IntentParser.getDefaultFilter()).setMode(2));
        if (DebugConfig.enabled) {
            Log.e("ShortcutUtil", "Intent uri:" + params.getUri());
            Log.e("ShortcutUtil", "Intent path:" + params.getPath());
        }
        Uri uri = params.getUri();
        if (uri == null) {
            return false;
        }
        String path = params.getPath();
        // Video is chosen by MIME type or, failing that, by file extension. The path is preferred
        // over the URI string, and an overlay activity closes after starting the video.
        if (params.isMimeType("video") || isVideo(path)) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                ShareIntentUtil.openVideo(activity, path != null ? path : uri.toString());
                if(isOverlay){
                    activity.finish();
                }
            }
            // Also returned when the context is not an Activity, in which case nothing is opened.
            return true;
        }
        // Sources that are not local files are not played; they end with the not-scanned toast.
        if (!params.isLocalFile()) {
            ToastUtil.show(context, R.string.music_not_scanned);
            return false;
        } else {
            int photoId = MusicLibrary.getInstance().findMusicIdByPath(path);
            // -1 means the library has no song at this path. The file is then scanned as audio,
            // and the scan callback plays it if the scanner can query it afterwards.
            if (photoId == -1) {
                MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Music music = MusicScanner.getInstance().queryMusic(context, uri);
                        if (music == null) {
                            ToastUtil.show(context, R.string.music_not_scanned);
                        } else {
                            AudioController.getInstance().setMusicAndPlay(MusicSetUtil.createSongsSet(context), null, music, 5);
                        }
                    }
                });
            } else {
                // A known song is played by its id, inside a songs set built on the spot.
                AudioController.getInstance().setMusicAndPlay(MusicSetUtil.createSongsSet(context), null, new Music(photoId), 5);
            }
        }
        return true;
    }

    /**
     * action 符合条件
     */
    public static boolean isActionMatched(Intent intent) {
        // Runs the same null and recent-tasks checks as handleShortcutIntent, then matches
        // ACTION_SEND, the MUSIC_PLAYER action or any data URI. The custom shortcut action alone
        // does not match.
        if (intent == null || intent.getAction() == null) {
            return false;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) > 0) {
            if (DebugConfig.enabled) {
                Log.e("ShortcutUtil", "isActionMatched error: Start from recent");
            }
            return false;
        }
        String action = intent.getAction();
        return Intent.ACTION_SEND.equals(action) || "android.intent.action.MUSIC_PLAYER".equals(action) || intent.getData() != null;
    }

    /** A video file by its extension. */
    private static boolean isVideo(String path) {
        // Lowercased with Locale.ROOT, so CLIP.MP4 matches. matches() covers the whole string, so
        // the extension must end the path, and a.mp4.txt does not match.
        return path != null && path.toLowerCase(java.util.Locale.ROOT).matches(".*\\.(mp4|mkv|3gp|webm|avi|mov|flv|wmv|m4v|ts)");
    }

    /**
     * 权限弹窗
     */
    private static void showPermissionDialog(final Activity activity, final PermissionAdapter permission, final ShortcutState state) {
        ConfirmDialog.ConfirmDialogBuilder builder = ThemeConfigFactory.createDefaultMiniConfig(activity);
        builder.title = activity.getString(R.string.permission_title);
        builder.message = activity.getString(R.string.permission_shortcut, state.getPermissionName());
        builder.positiveText = activity.getString(R.string.permission_open);
        builder.negativeText = activity.getString(R.string.cancel);
        // Confirming requests the permission, clears the saved flag that lets status 2 open this
        // dialog, and triggers haptic feedback; cancel has no listener.
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permission.requestPermission(activity, state);
                AppPreferences.getInstance().setShortcutPermission(false);
                DialogHaptics.performHaptic();
            }
        };
        ConfirmDialog.show(activity, builder);
    }

}
