/*
 * Application listener. On create it sets up logging and initialization, registers the playback
 * and statistics modules, and configures the theme manager and a process checker. On exit it
 * registers a callback, closes all components and stops audio and the player. The callback kills
 * the process once no activity or service remains.
 */
package app.ui2;

import android.app.Application;
import android.os.Process;

import startup.Bootstrap;

import com.lb.library.AndroidUtil;

import theme.ThemeManager;

import util.App;
import common.ComponentInitializer;
import util.DebugConfig;

import process.ProcessHelper;

import app.music.util.AppPreferences;

import app.theme.OnlineThemeProvider;

import statistics.StatisticsModule;

import playback.control.AudioController;
import playback.control.PlaybackModule;

import player.PlayerManager;

public class AppLifecycle implements App.Listener {

	private final App.ExitCallback exitCallback = status -> exitIfIdle(status);

	/**
	 * Kills the process only when the activity and service counts sum to zero; other status
	 * updates are ignored.
	 */
	private static void exitIfIdle(App.Status status) {
		if (status.getActivityCount() + status.getServiceCount() == 0) {
			Process.killProcess(Process.myPid());
		}
	}

	@Override
	public void onCreate(Application application) {
		Bootstrap.init();
		// Forced off here, so App gets debug false and the ComponentInitializer branch below
		// always runs.
		DebugConfig.enabled = false;
		AndroidUtil.init(application, -692810451);
		App.getInstance().setDebug(DebugConfig.enabled);
		App.getInstance().register(new PlaybackModule());
		App.getInstance().register(new StatisticsModule());
		if (!DebugConfig.enabled) {
			ComponentInitializer.getInstance().init(application);
		}
		ThemeManager.getInstance().init(OnlineThemeProvider.getInstance(), true);
		// The checker answers with the English-language preference.
		ProcessHelper.setChecker(new ProcessHelper.Checker() {
			@Override
			public boolean check() {
				return AppPreferences.getInstance().isUseEnglish();
			}
		});
	}

	/**
	 * Unregisters all modules and stops audio, without closing activities or ending the process as
	 * exitApp does.
	 */
	public void releaseServices() {
		App.getInstance().unregisterAll();
		AudioController.getInstance().stop();
	}

	public void exitApp() {
		App.getInstance().register(exitCallback);
		App.getInstance().closeAll();
		AudioController.getInstance().stop();
		PlayerManager.getInstance().release();
	}
}
