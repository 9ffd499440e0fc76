package data;

import android.net.Uri;

/** The file an operation works on (and its MediaStore Uri of the given type, when it has one). */
public abstract class OperateData {
    public abstract String getSourcePath();

    public abstract Uri getUri(int type);
}
