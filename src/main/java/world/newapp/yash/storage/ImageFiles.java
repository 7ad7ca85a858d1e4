/*
 * Picks where photos live: a named folder under the shared Pictures directory when external
 * storage is mounted, otherwise the app's private files directory. createImageFile returns a new
 * timestamped .jpg File without writing it, and listImageFiles returns what is already there, each
 * giving null when no folder or file is found.
 */
package world.newapp.yash.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageFiles {

    public static String getPublicPicturesDir(String dirName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), dirName);
        // An existing folder is reused; mkdirs also creates missing parents, and the empty string
        // reports failure.
        if (file.exists() || file.mkdirs()) {
            return file.getAbsolutePath();
        }
        return "";
    }

    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static File createImageFile(Context context, String dirName) {
        String filePath = "";
        // Names have one-second resolution, so two calls within the same second yield the same
        // file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String fileName = timeStamp + ".jpg";
        if (isExternalStorageMounted()) {
            // If the folder lookup yields "", the path stays "" and the check below returns null.
            String dirPath = getPublicPicturesDir(dirName);
            filePath = TextUtils.isEmpty(dirPath) ? "" : dirPath + File.separator + fileName;
        } else {
            filePath = context.getFilesDir().getPath() + File.separator + fileName;
        }
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        return new File(filePath);
    }

    public static File[] listImageFiles(Context context) {
        String filePath = "";
        if (isExternalStorageMounted()) {
            // A fixed folder name, so files created under another dirName are not listed.
            filePath = getPublicPicturesDir("Selfie With Bhojpuri");
        } else {
            filePath = context.getFilesDir().getPath();
        }
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File pictures = new File(filePath);
        // Returns every entry, not only images; null comes back for an unreadable path.
        File[] photos = pictures.listFiles();
        if (photos == null || photos.length == 0) {
            return null;
        }
        return photos;
    }

}
