/*
 * Drives the main screen's export and import buttons through the clipboard. Export writes the
 * bracketed gzip text, which is checked by changing the preferences and importing it back;
 * bracketed builds the same layout from plain text, and serialized builds the second format,
 * BORDERLIGHT_SET followed by Base64 of a Java-serialized map. A successful import must finish the
 * screen and start it again, which importClipboard checks, while each failure must leave every
 * preference as it was and keep the screen open.
 */
package com.dordavo.borderlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.util.Base64;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/** Settings through the clipboard: export and both import formats with their failures. */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {
    private static ClipboardManager clipboard() {
        // The same service the activity uses, so text put here is what its import reads.
        return Host.context().getSystemService(ClipboardManager.class);
    }

    private static void copy(String text) {
        // Sets the text as the primary clip; the label is never read.
        clipboard().setPrimaryClip(ClipData.newPlainText("test", text));
    }

    /** Imports the clipboard and, on success, starts the screen again as the activity asks. */
    private static Activity importClipboard(Activity main) throws Exception {
        main.findViewById(R.id.import_settings).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // A started screen and a finishing one must go together: success does both, failure
        // neither.
        assertEquals(next != null, main.isFinishing());
        return next == null ? null : Host.start(next);
    }

    private static String serialized(Serializable map) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(map);
        }
        // Base64.DEFAULT breaks lines every 76 characters, so the import of this format has to
        // accept wrapped text.
        return "BORDERLIGHT_SET" + Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    private static String bracketed(String plain) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(plain.getBytes());
        }
        // The layout the exporter writes and SettingsImporter reads: gzip, then Base64 with
        // NO_WRAP, then brackets round it.
        return "[" + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP) + "]";
    }

    @Test
    public void exportedTextImportsBack() throws Exception {
        // These values differ from the ones written after export, so the asserts can only pass if
        // the import restores them.
        Host.prefs().edit().putInt("com.borderlight.borderlight.bordersize", 42)
                .putInt("com.borderlight.borderlight.notchwidth", 70)
                .putBoolean("com.borderlight.borderlight.enablenotch", true).apply();
        Activity main = Host.start(BorderMainSettingsActivity.class);
        main.findViewById(R.id.export_settings).performClick();
        String exported = clipboard().getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(exported.startsWith("[") && exported.endsWith("]"));

        // Overwrites every exported value, including the switch, before importing.
        Host.prefs().edit().putInt("com.borderlight.borderlight.bordersize", 5)
                .putInt("com.borderlight.borderlight.notchwidth", 1)
                .putBoolean("com.borderlight.borderlight.enablenotch", false).apply();
        Activity reopened = importClipboard(main);
        assertEquals("Settings successfully imported from clipboard", ShadowToast.getTextOfLatestToast());
        assertEquals(70, Host.prefs().getInt("com.borderlight.borderlight.notchwidth", 0));
        // The reopened screen shows the imported values, so a restart reloads its controls from
        // the preferences.
        assertEquals(42, ((SeekBar) reopened.findViewById(R.id.bar_bordersize)).getProgress());
        assertTrue(((Switch) reopened.findViewById(R.id.switch_notchenable)).isChecked());
    }

    @Test
    public void serializedMapImports() throws Exception {
        // Mixes int, boolean and string values; the string shows that this format carries a type
        // the bracketed one cannot, since that one writes only ints and 1/0 booleans.
        HashMap<String, Object> settings = new HashMap<>();
        settings.put("com.borderlight.borderlight.radiustop", 64);
        settings.put("com.borderlight.borderlight.enablename", true);
        settings.put("com.borderlight.borderlight.name", "Neon");
        copy(serialized(settings));
        Activity reopened = importClipboard(Host.start(BorderMainSettingsActivity.class));
        assertEquals(64, ((SeekBar) reopened.findViewById(R.id.bar_radiustop)).getProgress());
        assertTrue(((Switch) reopened.findViewById(R.id.switch_nameenable)).isChecked());
        assertEquals("Neon", Host.prefs().getString("com.borderlight.borderlight.name", ""));
    }

    @Test
    public void badClipboardChangesNothing() throws Exception {
        // A known value is snapshotted first, so any partial write by a failing text shows in the
        // final comparison.
        Host.prefs().edit().putInt("com.borderlight.borderlight.radiustop", 9).apply();
        Map<String, ?> before = new HashMap<>(Host.prefs().getAll());
        Activity main = Host.start(BorderMainSettingsActivity.class);

        // A double where an int is expected must fail the whole import, though bordersize alone is
        // valid.
        HashMap<String, Object> wrongType = new HashMap<>();
        wrongType.put("com.borderlight.borderlight.bordersize", 1);
        wrongType.put("com.borderlight.borderlight.radiustop", 2.5);
        ArrayList<Object> otherClass = new ArrayList<>();
        // Wrong value type, a list instead of a map, bad Base64 after the marker, malformed
        // bracketed texts, a non-number int, and an enable value other than 1 or 0; the last two
        // put a valid pair first, so nothing may be stored before the bad pair.
        String[] texts = {serialized(wrongType), serialized(otherClass), "BORDERLIGHT_SET!!", "[bm90IGd6aXA=]", "[]",
                bracketed("com.borderlight.borderlight.radiustop:5_com.borderlight.borderlight.bordersize:x"),
                bracketed("com.borderlight.borderlight.radiustop:5_com.borderlight.borderlight.enablenotch:2")};
        for (String text : texts) {
            copy(text);
            assertEquals(text, null, importClipboard(main));
            assertEquals("Failed to import settings!", ShadowToast.getTextOfLatestToast());
        }
        // Text with neither marker gets its own message and is not parsed.
        copy("radiustop:1");
        assertEquals(null, importClipboard(main));
        assertEquals("Clipboard does not contain Borderlight settings!", ShadowToast.getTextOfLatestToast());
        // An empty clipboard counts as a failed import, not as missing settings.
        clipboard().clearPrimaryClip();
        assertEquals(null, importClipboard(main));
        assertEquals("Failed to import settings!", ShadowToast.getTextOfLatestToast());
        // Every failing text above left all preferences as they were.
        assertEquals(before, Host.prefs().getAll());
        assertFalse(main.isFinishing());
    }
}
