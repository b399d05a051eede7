package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Stand-in for the colour picker library's dialog classes (not served).
 */
public class r {

    /**
     * The dialog's builder: field a holds its texts and listeners.
     */
    public static class a {
        public final AlertController.b a = new AlertController.b();
        private final Context context;

        public a(Context context) {
            this.context = context;
        }

        public AlertDialog create(View view) {
            return new AlertDialog.Builder(context)
                    .setTitle(a.f)
                    .setView(view)
                    .setPositiveButton(a.i, a.k)
                    .setNegativeButton(a.l, a.n)
                    .create();
        }
    }
}
