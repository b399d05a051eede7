package unnamed;

import android.content.DialogInterface;

/**
 * Stand-in for the colour picker library's listener of the colour chosen with OK.
 */
public interface hc {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
