package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stores the picked image as bg.png in the files folder, where the wallpaper reads it.
 */
public class ImageSaver {

    /**
     * Copies the image and sets hasnewimage, so that a running wallpaper reloads it.
     */
    public void saveImage(Uri uri, Context context) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            Files.copy(in, new File(context.getFilesDir(), "bg.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        context.getSharedPreferences("com.dordavo.borderlight", 0).edit()
                .putBoolean("com.borderlight.borderlight.hasnewimage", true).apply();
    }
}
