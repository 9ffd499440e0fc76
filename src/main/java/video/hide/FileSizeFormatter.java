package video.hide;

import java.text.DecimalFormat;

/**
 * Formats a byte count with two decimals and the largest 1024-based unit among GB, MB and KB that
 * fits.
 */
public class FileSizeFormatter {

    public static String formatFileSize(long size) {
        String sizeStr;
        DecimalFormat df = new DecimalFormat("0.00");

        if (size / (1024 * 1024 * 1024) >= 1) {
            float gb = (float) size / (1024 * 1024 * 1024);
            sizeStr = df.format(gb) + "GB";
        } else if (size / (1024 * 1024) >= 1) {
            float mb = (float) size / (1024 * 1024);
            sizeStr = df.format(mb) + "MB";
        } else if (size / 1024 >= 1) {
            float kb = (float) size / 1024;
            sizeStr = df.format(kb) + "KB";
        } else {
            sizeStr = size + "B";
        }
        return sizeStr;
    }
}
