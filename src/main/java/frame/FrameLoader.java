package frame;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import media.video.music.musicplayer.R;

/** Shows a frame of the video in the view (Glide decodes video files), the default picture meanwhile. */
public class FrameLoader {

    public static void load(ImageView view, FrameRequest request) {
        Glide.with(view).load(request.item.getPath()).placeholder(R.drawable.video_item_ablum_default)
                .error(R.drawable.video_item_ablum_default)
                .diskCacheStrategy(request.options.cache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE).into(view);
    }
}
