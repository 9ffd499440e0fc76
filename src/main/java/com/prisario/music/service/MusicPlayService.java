/*
 * Runs playback as a foreground service with a media notification. Other code reaches it through
 * sendAction, which starts the service with an action string. onStartCommand maps that action onto
 * AudioController and then rebuilds the notification, which also pushes now-playing state into
 * MediaSessionManager. onCreate and onDestroy are a pair: they set and clear the static running
 * flag, activate and deactivate the session, start and stop AudioEngine, and register and
 * unregister the receiver. The receiver reacts to headphone unplug and plug, screen off and
 * Bluetooth car links as AppPreferences allows.
 */
package com.prisario.music.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.prisario.music.activity.LockActivity;
import com.prisario.music.entity.Music;

import app.music.util.AppPreferences;
import app.player.MediaSessionManager;
import media.video.music.musicplayer.R;
import playback.control.AudioController;
import playback.control.AudioEngine;
import util.App;
import util.PendingIntentFlags;

/**
 * Keeps playback alive in the foreground with a media notification while a song plays, and
 * follows the headset, a Bluetooth car and the notification's buttons.
 */
public class MusicPlayService extends Service {

    /**
     * The channel created in onCreate and the builder in updateNotification must use this same id.
     */
    private static final String CHANNEL_ID = "music_playback";
    /**
     * One id is used by startForeground and by cancel in the close branch, so each update replaces
     * the same notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 10086;
    /**
     * onStartCommand has no branch for this action, so it falls through to a plain notification
     * refresh.
     */
    private static final String ACTION_UPDATE = "ACTION_UPDATE_NOTIFICATION";
    private static final String ACTION_EXIT = "opraton_action_exit";

    /**
     * Set in onCreate and cleared in onDestroy. sendAction reads it so that a stopped service is
     * started again only for an update while music plays.
     */
    private static boolean running;

    /**
     * Registered in onCreate for noisy audio, headset plug, screen off and the two ACL Bluetooth
     * actions, and unregistered in onDestroy.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AudioController controller = AudioController.getInstance();
            AppPreferences prefs = AppPreferences.getInstance();
            String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                if (prefs.isHeadsetOutStop()) controller.pause();
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // A state extra of 1 means a headset was plugged in. isInitialStickyBroadcast
                // filters out the sticky plug broadcast delivered at registration, so starting the
                // service with a headset already in does not start playback.
                if (intent.getIntExtra("state", 0) == 1 && !isInitialStickyBroadcast() && prefs.isHeadsetInPlay()) {
                    controller.play();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (prefs.isLockScreen()) LockActivity.start(context);
            } else {
                // Only the two ACL actions reach this branch. A device without a class, or with a
                // class other than car audio, returns early. Any action other than ACL_CONNECTED
                // (here, the disconnect) counts as a disconnect.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                BluetoothClass type = device == null ? null : device.getBluetoothClass();
                if (type == null || type.getDeviceClass() != BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO) return;
                boolean connected = BluetoothDevice.ACTION_ACL_CONNECTED.equals(action);
                MediaSessionManager.getInstance().setCarBluetoothConnected(connected);
                if (connected && prefs.isBluetoothAutoStart()) {
                    controller.play();
                } else if (!connected && prefs.isBluetoothAutoStop()) {
                    controller.pause();
                }
            }
        }
    };

    public static boolean isRunning() {
        return running;
    }

    /** Hands an action to the service; an update starts it only while music plays. */
    public static void sendAction(Context context, String action) {
        boolean playing = AudioController.getInstance().isPlaying();
        // Example traces: not running, playing and ACTION_UPDATE goes on; not running and paused
        // returns; once running, every action goes on.
        if (!running && !(playing && ACTION_UPDATE.equals(action))) return;
        Intent intent = new Intent(context, MusicPlayService.class).setAction(action);
        try {
            // While playing, the service is started as a foreground service because
            // updateNotification will call startForeground. When paused, a plain start is used.
            if (playing) {
                ContextCompat.startForegroundService(context, intent);
            } else {
                context.startService(intent);
            }
        } catch (RuntimeException e) {
            util.DebugConfig.logError("MusicPlayService", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        App.getInstance().onServiceCreate(this);
        MediaSessionManager.getInstance().activate();
        AudioEngine.getInstance().start();
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // The RECEIVER_NOT_EXPORTED flag exists from API 33. These are system broadcasts, so they
        // still arrive with it set.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        // Notification channels exist only from API 26. IMPORTANCE_LOW posts without sound.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.notification_channel_playback),
                    NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent matches no branch, so it only refreshes the notification.
        String action = intent == null ? null : intent.getAction();
        AudioController controller = AudioController.getInstance();
        if (ACTION_EXIT.equals(action)) {
            // Exit removes the notification with the foreground state and stops the service
            // without calling the player.
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        } else if ("music_action_play_pause".equals(action)) {
            controller.playOrPause();
        } else if ("music_action_previous".equals(action)) {
            controller.previous();
        } else if ("music_action_next".equals(action)) {
            controller.next();
        } else if ("opraton_action_change_favourite".equals(action)) {
            controller.toggleFavorite(controller.getCurrentMusic());
        } else if ("music_action_close".equals(action)) {
            // Playback is stopped before the service, so nothing keeps playing once the
            // notification is gone.
            controller.stop();
            stopForeground(true);
            // A paused notification was detached from the service, so stopForeground leaves it.
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
            stopSelf();
            return START_NOT_STICKY;
        }
        // Every non-exit action ends here, including ACTION_UPDATE, unknown actions and null, so
        // the notification always matches the new player state.
        updateNotification();
        // START_NOT_STICKY tells the system not to recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private void updateNotification() {
        AudioController controller = AudioController.getInstance();
        Music music = controller.getCurrentMusic();
        boolean playing = controller.isPlaying();
        MediaSessionManager session = MediaSessionManager.getInstance();
        // The session is updated before the canShowNotification check, so it stays current even
        // when no notification is posted.
        session.updateNowPlaying(music, null);
        session.setPlaying(playing);
        if (!session.canShowNotification()) return;
        // The launch intent can be null, in which case the notification gets no content intent.
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // setOngoing(playing) makes only a paused notification swipeable, and a swipe fires the
        // close action through the delete intent. setShowActionsInCompactView(0, 1, 2) picks
        // previous, play/pause and next by the order of the addAction calls, so reordering them
        // changes the compact view.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.vector_notify_small)
                .setContentTitle(music.getTitle())
                .setContentText(music.getArtist())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setOngoing(playing)
                .setDeleteIntent(action("music_action_close"))
                .addAction(R.drawable.vector_notify_previous, getString(R.string.notification_previous), action("music_action_previous"))
                .addAction(playing ? R.drawable.vector_notify_pause : R.drawable.vector_notify_play,
                        getString(playing ? R.string.notification_pause : R.string.notification_play), action("music_action_play_pause"))
                .addAction(R.drawable.vector_notify_next, getString(R.string.notification_next), action("music_action_next"))
                .addAction(music.isFavorite() ? R.drawable.vector_notify_favorite : R.drawable.vector_notify_unfavorite,
                        getString(R.string.notification_favorite), action("opraton_action_change_favourite"))
                .addAction(R.drawable.vector_notify_close, getString(R.string.notification_close), action("music_action_close"))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(session.getSession() == null ? null : session.getSession().getSessionToken())
                        .setShowActionsInCompactView(0, 1, 2));
        if (open != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntentFlags.getFlags()));
        }
        Notification notification = builder.build();
        // From API 29 the media-playback service type is passed together with the notification.
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        // When paused, the service leaves the foreground while its notification stays on screen.
        if (!playing) stopForeground(STOP_FOREGROUND_DETACH);
    }

    /**
     * Each action string gets its own service PendingIntent, using its hashCode as the request
     * code.
     */
    private PendingIntent action(String action) {
        return PendingIntent.getService(this, action.hashCode(),
                new Intent(this, MusicPlayService.class).setAction(action), PendingIntentFlags.getFlags());
    }

    @Override
    public void onDestroy() {
        running = false;
        // Undoes onCreate: the receiver, engine, session and App registration are released, and
        // the running flag is cleared first.
        unregisterReceiver(receiver);
        AudioEngine.getInstance().stop();
        MediaSessionManager.getInstance().deactivate();
        App.getInstance().onServiceDestroy(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
