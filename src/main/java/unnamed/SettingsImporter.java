package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads the text that the main screen's export writes: "[" + Base64 of the gzipped key:value
 * pairs joined by '_' + "]". The enable keys hold booleans written as 1 or 0, all others ints.
 */
public class SettingsImporter {
    private final Context context;

    public SettingsImporter(Context context) {
        this.context = context;
    }

    /**
     * Stores every value of the text, or nothing when any part of it can't be read.
     */
    public boolean importSettings(String text) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.dordavo.borderlight", 0).edit();
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(
                Base64.decode(text.substring(1, text.length() - 1), Base64.NO_WRAP)))) {
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            in.transferTo(plain);
            for (String pair : plain.toString().split("_")) {
                int colon = pair.lastIndexOf(':');
                String key = pair.substring(0, colon);
                String value = pair.substring(colon + 1);
                if (key.startsWith("com.borderlight.borderlight.enable")) {
                    if (!value.equals("1") && !value.equals("0")) {
                        return false;
                    }
                    editor.putBoolean(key, value.equals("1"));
                } else {
                    editor.putInt(key, Integer.parseInt(value));
                }
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
        editor.apply();
        return true;
    }
}
