package media.video.music.musicplayer;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

/** The host's parts that Robolectric lacks, given by the start and the tests (never by main code). */
public final class Host {
  private Host() {}

  /** The user grants every permission the manifest asks for. */
  public static void grantAll() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(
        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO",
        "android.permission.POST_NOTIFICATIONS", "android.permission.RECORD_AUDIO");
  }
}
