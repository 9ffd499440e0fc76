/*
 * Robolectric tests that check two things. First, a screen's tagged text view takes the current
 * theme colour when the screen is set up, and it takes the new colour when the theme changes.
 * Second, a theme-change event reaches both the screen's data callback and an EventBus subscriber.
 * setUp initialises App with the Robolectric application before it initialises ThemeManager with
 * the online provider, so every test starts from a set theme.
 */
package theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.theme.OnlineThemeProvider;
import app.theme.ThemeChangeEvent;
import com.prisario.music.model.theme.PictureColorTheme;
import media.video.music.musicplayer.R;
import playback.control.AudioController;
import util.App;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    /** A screen whose item text takes the theme colour through the per-view callback. */
    public static class SkinActivity extends BaseActivity {
        /**
         * Records the last object handed to onDataChanged, so a test can check that a dispatched
         * event reached this screen.
         */
        Object event;

        @Override
        protected int getLayoutId() {
            return R.layout.dialog_base_bottom_list_item_2;
        }

        @Override
        public boolean applySkin(ColorTheme theme, Object tag, View view) {
            // Only views tagged "dialogItemText" are coloured here, and the method returns true
            // for them. Every other tag goes on to the base class.
            if ("dialogItemText".equals(tag)) {
                ((TextView) view).setTextColor(theme.getThemeColor());
                return true;
            }
            return super.applySkin(theme, tag, view);
        }

        @Override
        public void onDataChanged(Object obj) {
            event = obj;
        }
    }

    public static class Subscriber {
        Object event;

        /**
         * With MAIN thread mode, EventBus delivers on the main thread even when the post comes
         * from another thread, so the test must idle the main looper before the field is set.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ThemeChangeEvent e) {
            event = e;
        }
    }

    @Before
    public void setUp() {
        App.getInstance().init(RuntimeEnvironment.getApplication());
        ThemeManager.getInstance().init(OnlineThemeProvider.getInstance(), false);
    }

    @Test
    public void taggedViewsTakeTheThemeAndFollowItsChange() {
        SkinActivity activity = Robolectric.buildActivity(SkinActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.menu_item_text);
        // The text already shows the current theme colour right after setup, before any change is
        // made.
        assertEquals(ThemeManager.getInstance().getCurrentTheme().getThemeColor(), text.getCurrentTextColor());

        PictureColorTheme theme = OnlineThemeProvider.themeFromPath("/sdcard/own.jpg");
        // After changeTheme the text must read exactly 0xFF2D76A5. This shows that a view laid out
        // earlier follows the new theme.
        theme.setDefaultColor(0xFF2D76A5);
        ThemeManager.getInstance().changeTheme(theme);
        assertSame(theme, ThemeManager.getInstance().getCurrentTheme());
        assertEquals(0xFF2D76A5, text.getCurrentTextColor());
    }

    @Test
    public void eventsReachScreensAndBusSubscribers() throws Exception {
        SkinActivity activity = Robolectric.buildActivity(SkinActivity.class).setup().get();
        ThemeChangeEvent event = new ThemeChangeEvent();
        AudioController.getInstance().dispatchEvent(event);
        assertSame(event, activity.event);

        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        // The post comes from a worker thread, and join waits for it to finish. Idling the main
        // looper then runs the MAIN-mode delivery. Unregistering before the assertion keeps the
        // subscriber from staying on the default bus for later tests.
        Thread worker = new Thread(() -> EventBus.getDefault().post(event));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(subscriber);
        assertSame(event, subscriber.event);
    }
}
