/*
 * Robolectric tests for the theme screens: the gallery's tabs and pages, previewing and using a
 * theme, cropping an own picture, deleting own themes, editing the mask, the skin dialog, and
 * downloading an online theme from a local HTTP server. setUp clears the OnlineThemeProvider and
 * OkHttpHelper singletons, then starts ThemeManager on the provider. The helpers open the gallery
 * and wait for its tabs, open the select screen from a theme list, write solid-colour PNGs, and
 * poll with waitFor. Work that runs off the main thread is awaited through waitFor, which advances
 * the main looper and also sleeps in real time.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.crop.CropActivity;
import com.prisario.music.model.theme.DarkTheme;
import com.prisario.music.model.theme.PictureColorTheme;
import com.prisario.music.view.SeekBar;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dialog.SkinDialog;
import app.dialog.SkinMenuDialog;
import app.theme.OnlineThemeProvider;
import app.theme.ThemeStore;
import download.DownloadStateHelper;
import media.video.music.musicplayer.R;
import request.ThemeLoadOptions;
import theme.ThemeManager;
import ui.adapter.ThemeListAdapter;
import ui.adapter.ThemePagerAdapter;
import util.App;
import util.PendingIntentFlags;

@RunWith(RobolectricTestRunner.class)
public class ThemeJobsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Only the online-theme test starts a server; tearDown stops it when it is set.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        App.getInstance().init(RuntimeEnvironment.getApplication());
        // Clearing the provider singleton means themes saved or loaded by earlier tests are not
        // kept in memory.
        java.lang.reflect.Field instance = OnlineThemeProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // A client made by another test may still go through that test's proxy.
        java.lang.reflect.Field client = app.network.OkHttpHelper.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, null);
        // The theme manager is set up on a fresh provider before any screen is built.
        ThemeManager.getInstance().init(OnlineThemeProvider.getInstance(), false);
    }

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without waiting for exchanges in progress.
        if (server != null) server.stop(0);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 300 rounds; each advances the main looper by 50 ms of fake time and sleeps
        // 10 ms of real time so background threads can progress, at most about 3 s of real time. A
        // final 100 ms idle runs follow-up work, and the assertion fails if the condition is still
        // false.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(condition.getAsBoolean());
    }

    private static PictureColorTheme current() {
        // Casts the manager's current theme; the tests rely on it being a PictureColorTheme.
        return (PictureColorTheme) ThemeManager.getInstance().getCurrentTheme();
    }

    private ActivityTheme openGallery() throws InterruptedException {
        ActivityTheme gallery = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        TabLayout tabs = gallery.findViewById(R.id.tab_layout);
        // The tabs fill in after the categories load, so the gallery is not handed back until at
        // least one tab exists.
        waitFor(() -> tabs.getTabCount() > 0);
        return gallery;
    }

    private static ThemePagerAdapter pages(ActivityTheme gallery) {
        return (ThemePagerAdapter) ((ViewPager) gallery.findViewById(R.id.view_pager)).getAdapter();
    }

    private ActivityThemeSelect openSelect(ActivityTheme gallery, List<PictureColorTheme> themes, int index) throws InterruptedException {
        // start only records an intent in Robolectric, so the select screen is built from that
        // intent, and idle lets its pages bind.
        ActivityThemeSelect.start(gallery, themes, index);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        ActivityThemeSelect select = Robolectric.buildActivity(ActivityThemeSelect.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return select;
    }

    private File picture(String name, int color) throws Exception {
        File file = tmp.newFile(name);
        // A 40 by 40 bitmap filled with one colour gives a small PNG that decodes as a real
        // picture.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void galleryShowsCategoriesWithBuiltInOwnAndColourThemesAndMarksTheCurrent() throws Exception {
        // An own skin path is stored before the gallery opens so it appears on the first tab.
        ThemeStore.getInstance().setSkinUris("/sdcard/own.jpg");
        ActivityTheme gallery = openGallery();
        TabLayout tabs = gallery.findViewById(R.id.tab_layout);
        assertEquals(6, tabs.getTabCount());
        assertEquals("Local", tabs.getTabAt(0).getText().toString());
        assertEquals("Colors", tabs.getTabAt(5).getText().toString());

        RecyclerView page = (RecyclerView) ((ViewPager) gallery.findViewById(R.id.view_pager)).getChildAt(0);
        ThemeListAdapter local = (ThemeListAdapter) page.getAdapter();
        // Position 0 on the local page holds no theme; the own-picture test clicks this row to
        // start picking a picture.
        assertNull(local.getItem(0));
        assertEquals("skin/res/bg_011.jpg", local.getItem(1).getPath());
        // The registered own picture follows the built-in entries, at position 6.
        assertEquals("/sdcard/own.jpg", local.getItem(6).getPath());
        // The page is given a 480 by 1600 size by hand so view holders exist for the check-mark
        // assertions.
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 1600);
        // Only the current theme's row, bg_011 at position 1, shows the check mark.
        assertEquals(View.VISIBLE, page.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.theme_check).getVisibility());
        assertEquals(View.GONE, page.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.theme_check).getVisibility());
        assertEquals(6, pages(gallery).getThemes().size());
    }

    @Test
    public void usingAPreviewedThemeReskinsOpenScreensAndIsKept() throws Exception {
        ActivityTheme gallery = openGallery();
        ActivityThemeSelect select = openSelect(gallery, pages(gallery).getThemes(), 1);
        ViewFlipper flipper = select.findViewById(R.id.view_flipper);
        // Previewing a built-in theme shows the first flipper child.
        assertEquals(0, flipper.getDisplayedChild());

        select.findViewById(R.id.use_theme).performClick();
        waitFor(select::isFinishing);
        assertEquals("skin/res/bg_002.jpg", current().getPath());
        assertNotNull(current().getBackgroundBitmap());
        assertEquals(current(), pages(gallery).getCurrentTheme());
        // The chosen theme is saved as well as applied, so loading the stored theme gives the same
        // path.
        assertEquals("skin/res/bg_002.jpg", ((PictureColorTheme) ThemeStore.getInstance().loadTheme()).getPath());
    }

    @Test
    public void ownCroppedPictureBecomesTheCurrentThemeAndIsListed() throws Exception {
        ActivityTheme gallery = openGallery();
        Uri source = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(source,
                new java.io.FileInputStream(picture("pick.png", 0xFF2040A0)));
        RecyclerView page = (RecyclerView) ((ViewPager) gallery.findViewById(R.id.view_pager)).getChildAt(0);
        page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 1600);
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The pick is answered with the registered content URI, after which the gallery starts the
        // crop.
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(source));
        shadowOf(Looper.getMainLooper()).idle();
        Intent cropIntent = shadowOf(gallery).getNextStartedActivityForResult().intent;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        // The crop activity's own result is handed back to the gallery.
        shadowOf(gallery).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // Waits until the current theme's item id is 100, which the cropped own picture gets.
        waitFor(() -> current().getItemId() == 100);
        String path = current().getPath();
        assertTrue(new File(path).isFile());
        assertNotNull(current().getBackgroundBitmap());
        // The cropped file is saved as the first own theme.
        assertEquals(path, OnlineThemeProvider.loadThemes().get(0).getPath());
        assertTrue(pages(gallery).getThemes().contains(current()));
    }

    @Test
    public void deletingTheCurrentOwnThemeBringsTheDefaultBack() throws Exception {
        String own = picture("own.png", 0xFF603010).getPath();
        ThemeStore.getInstance().setSkinUris(own);
        PictureColorTheme theme = OnlineThemeProvider.themeFromPath(own);
        ThemeManager.getInstance().changeTheme(theme);
        ActivityTheme gallery = openGallery();

        // The menu dialog for the own theme is opened by hand, and idle commits it.
        SkinMenuDialog.newInstance(theme).show(gallery.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        SkinMenuDialog menu = (SkinMenuDialog) gallery.getSupportFragmentManager().getFragments().get(0);
        menu.getView().findViewById(R.id.skin_delete).performClick();

        waitFor(() -> "skin/res/bg_011.jpg".equals(current().getPath()));
        // Deleting removes the own theme from the saved list and from the gallery, and brings back
        // the default bg_011.
        assertTrue(OnlineThemeProvider.loadThemes().isEmpty());
        assertFalse(pages(gallery).getThemes().contains(theme));
    }

    @Test
    public void darkModeStaysWhenTheDarkOwnThemeIsDeleted() throws Exception {
        String own = picture("own.png", 0xFF603010).getPath();
        ThemeStore.getInstance().setSkinUris(own);
        ThemeManager.getInstance().changeTheme(OnlineThemeProvider.themeFromPath(own));
        // applyTheme with true switches to the dark theme, awaited before the gallery opens.
        OnlineThemeProvider.getInstance().applyTheme(true, App.getInstance().getContext());
        waitFor(() -> current() instanceof DarkTheme);
        ActivityTheme gallery = openGallery();

        gallery.deleteTheme(OnlineThemeProvider.themeFromPath(own));
        waitFor(() -> "skin/res/bg_011.jpg".equals(current().getPath()));
        assertTrue(current() instanceof DarkTheme);
        // After deletion the picture falls back to the default but stays dark; the stored theme's
        // type is 99.
        assertEquals(99, ThemeStore.getInstance().loadTheme().getType());
    }

    @Test
    public void editedMaskIsSavedAndApplied() throws Exception {
        // The theme to edit is passed in through PendingIntentFlags under "SourceTheme" before the
        // edit screen is built.
        PendingIntentFlags.put("SourceTheme", OnlineThemeProvider.defaultTheme());
        ActivityThemeEdit edit = Robolectric.buildActivity(ActivityThemeEdit.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // An alpha of 100 from the slider becomes a black mask with alpha 100, which is applied
        // and saved.
        edit.onProgressChanged((SeekBar) edit.findViewById(R.id.image_edit_alpha), 100, true);
        edit.findViewById(R.id.crop_image_save).performClick();

        waitFor(() -> current().getMaskColor() == Color.argb(100, 0, 0, 0));
        assertTrue(edit.isFinishing());
        assertEquals(Color.argb(100, 0, 0, 0), ((PictureColorTheme) ThemeStore.getInstance().loadTheme()).getMaskColor());
    }

    @Test
    public void skinDialogPreviewsOnTapAndCancelRestores() throws Exception {
        ActivityTheme gallery = openGallery();
        new SkinDialog().show(gallery.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = gallery.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);
        // The dialog's list fills asynchronously, so this waits for items before laying it out.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1200, 300);
        // Tapping position 2 previews bg_003 at once, without confirming.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> "skin/res/bg_003.jpg".equals(current().getPath()));

        // Cancel puts back the theme that was current before the preview, the default bg_011.
        gallery.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.dialog_button_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("skin/res/bg_011.jpg", current().getPath());
    }

    @Test
    public void onlineThemeDownloadsFromTheServerThenApplies() throws Exception {
        byte[] image = java.nio.file.Files.readAllBytes(picture("online.png", 0xFF106040).toPath());
        // Port 0 lets the system choose a free port, which is then read back for the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // One category, Nature, with two network themes: id 30's image is served at /i.png, and id
        // 31's image points at /missing.png, which has no handler, so HttpServer answers 404 for
        // it.
        String list = "{\"categories\":[{\"name\":\"Nature\",\"themes\":[{\"id\":30,\"color\":\"#FF2D76A5\","
                + "\"thumb\":\"" + base + "/t.png\",\"image\":\"" + base + "/i.png\"},{\"id\":31,\"color\":\"#FF2D76A5\","
                + "\"thumb\":\"" + base + "/t.png\",\"image\":\"" + base + "/missing.png\"}]}]}";
        server.createContext("/themes", ex -> {
            byte[] body = list.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/i.png", ex -> {
            ex.sendResponseHeaders(200, image.length);
            ex.getResponseBody().write(image);
            ex.close();
        });
        server.start();
        // The theme server base URL is stored under KEY_SERVER; commit writes it before the
        // gallery loads its list.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance().getContext()).edit()
                .putString(ThemeLoadOptions.KEY_SERVER, base).commit();

        ActivityTheme gallery = openGallery();
        ((ViewPager) gallery.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        List<PictureColorTheme> nature = pages(gallery).getThemes();
        // The Nature page lists four themes; index 2 is the id 30 theme and index 3 the id 31
        // theme.
        assertEquals(4, nature.size());
        PictureColorTheme online = nature.get(2);
        assertEquals(PictureColorTheme.TYPE_NETWORK, online.getType());

        ActivityThemeSelect failing = openSelect(gallery, nature, 3);
        failing.findViewById(R.id.download_text_view).performClick();
        waitFor(() -> ShadowToast.showedToast(failing.getString(R.string.download_failed)));
        // After the failed download the flipper stays on child 2 and the state goes back to idle,
        // so the download can be tried again.
        assertEquals(2, ((ViewFlipper) failing.findViewById(R.id.view_flipper)).getDisplayedChild());
        assertEquals(DownloadStateHelper.STATE_IDLE, DownloadStateHelper.getState(nature.get(3).getPath()));

        ActivityThemeSelect select = openSelect(gallery, nature, 2);
        ViewFlipper flipper = select.findViewById(R.id.view_flipper);
        // A network theme not yet downloaded shows child 2; after a successful download it
        // switches to child 0, the use button.
        assertEquals(2, flipper.getDisplayedChild());
        select.findViewById(R.id.download_text_view).performClick();
        waitFor(() -> flipper.getDisplayedChild() == 0);
        assertEquals(DownloadStateHelper.STATE_DONE, DownloadStateHelper.getState(online.getPath()));

        select.findViewById(R.id.use_theme).performClick();
        waitFor(select::isFinishing);
        // Using the downloaded theme makes it current, with its background bitmap decoded.
        assertEquals(online.getPath(), current().getPath());
        assertNotNull(current().getBackgroundBitmap());
    }
}
