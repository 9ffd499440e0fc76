package intent;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Reads what an intent carries: its extras and action without null checks at the callers, and the
 * media an outside app hands over (data or shared stream), with its mime type and file path.
 */
public final class IntentParser {

    /** Which uris a parse accepts. */
    public interface Filter {
        boolean accept(Uri uri);
    }

    /** Parse options: the uri filter, and the mode (2 also resolves a content uri to its file). */
    public static class IntentParserBuilder {
        private Filter filter;
        private int mode;

        public IntentParserBuilder setFilter(Filter filter) {
            this.filter = filter;
            return this;
        }

        public IntentParserBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }
    }

    public static class ParsedIntent {
        private Uri uri;
        private String path;
        private String mimeType;

        public Uri getUri() {
            return uri;
        }

        public String getPath() {
            return path;
        }

        /** Whether the mime type is of the given kind ("video", "audio"...). */
        public boolean isMimeType(String kind) {
            return mimeType != null && mimeType.startsWith(kind + "/");
        }

        /** Whether the media is a file on this device that can be read by path. */
        public boolean isLocalFile() {
            return path != null && new File(path).isFile();
        }
    }

    private IntentParser() {
    }

    /** The extras, empty when the intent has none. */
    public static Bundle getExtras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        return extras == null ? new Bundle() : extras;
    }

    public static String getAction(Intent intent) {
        return intent == null ? null : intent.getAction();
    }

    /** Accepts file and content uris. */
    public static Filter getDefaultFilter() {
        return uri -> ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || ContentResolver.SCHEME_CONTENT.equals(uri.getScheme());
    }

    public static ParsedIntent parse(Context context, Intent intent, IntentParserBuilder builder) {
        ParsedIntent parsed = new ParsedIntent();
        Uri uri = intent.getData();
        if (uri == null && Intent.ACTION_SEND.equals(intent.getAction())) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        if (uri == null || (builder.filter != null && !builder.filter.accept(uri))) {
            return parsed;
        }
        parsed.uri = uri;
        parsed.mimeType = intent.getType();
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            parsed.path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            if (parsed.mimeType == null) {
                parsed.mimeType = context.getContentResolver().getType(uri);
            }
            if (builder.mode == 2) {
                parsed.path = queryPath(context, uri);
            }
        }
        return parsed;
    }

    private static String queryPath(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
            // A provider without a file path column: the media stays a uri.
        }
        return null;
    }
}
