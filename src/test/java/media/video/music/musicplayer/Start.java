package media.video.music.musicplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Proxy;
import app.network.ClientConfigurer;
import app.music.util.AppPreferences;
import app.theme.OnlineThemeProvider;
import com.prisario.music.model.theme.PictureColorTheme;
import app.ui2.LrcSearchHelper;
import localserver.LocalServer;
import okhttp3.OkHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import request.ThemeLoadOptions;
import subtitlefile.SubtitleUtil;
import theme.ThemeManager;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine: Robolectric is the host. Starts the activity named by -Dstart
 * (MainActivity by default) the way the launcher does, with the files under -Dmedia as the device's
 * media, the stand-in server answering from -Dserver and the picture -Dtheme as the theme, then writes target/shot.png and the visible texts to target/shot.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
  @Test
  public void start() throws Exception {
    String name = System.getProperty("start", "com.prisario.music.activity.MainActivity");
    Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
    Host.grantAll();
    // The device's media: the audio and video files under -Dmedia, played as 3-minute tracks.
    String media = System.getProperty("media");
    if (media != null) MediaStoreHost.register(new java.io.File(media));
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    // The online services: the stand-in server (stubs/) answers from the folder -Dserver.
    String served = System.getProperty("server");
    if (served != null) {
      String url = new LocalServer(new java.io.File(served)).getUrl();
      // The app's two server hosts (version check) reach it through the client hook the meta-data names.
      ToServer.address = new InetSocketAddress("127.0.0.1", java.net.URI.create(url).getPort());
      shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication()
          .getPackageName()).applicationInfo.metaData.putString("prisario_okhttp_client_factory", ToServer.class.getName());
      PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
          .putString(ThemeLoadOptions.KEY_SERVER, url).commit();
      AppPreferences.getInstance().putString(LrcSearchHelper.KEY_SERVER, url);
      AppPreferences.getInstance().putString(SubtitleUtil.KEY_SERVER, url);
    }
    // -Dtheme=PICTURE: the user chose that picture as the theme.
    String picture = System.getProperty("theme");
    if (picture != null) {
      PictureColorTheme theme = OnlineThemeProvider.themeFromPath(picture);
      theme.prepare(RuntimeEnvironment.getApplication());
      ThemeManager.getInstance().changeTheme(theme);
    }
    Activity a = Robolectric.buildActivity(type, new Intent(Intent.ACTION_MAIN)).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    View root = a.getWindow().getDecorView();
    Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(b));
    try (FileOutputStream out = new FileOutputStream("target/shot.png")) {
      b.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    try (PrintWriter w = new PrintWriter("target/shot.txt")) {
      texts(root, w);
    }
    System.out.println("SHOT " + name + " " + root.getWidth() + "x" + root.getHeight() + " -> target/shot.png");
  }

  /** Named by the "prisario_okhttp_client_factory" meta-data: the app's requests go through the stand-in server. */
  public static class ToServer implements ClientConfigurer {
    static InetSocketAddress address;

    @Override
    public void configure(OkHttpClient.Builder builder) {
      builder.proxy(new Proxy(Proxy.Type.HTTP, address));
    }
  }

  private static void texts(View v, PrintWriter w) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) w.println(((TextView) v).getText());
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), w);
    }
  }
}
