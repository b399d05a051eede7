package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Stand-in for the colour picker library's dialog builder (not served): a dialog around the
 * picker view c, built from the texts and listeners in a.
 */
public class ic {
    public final r.a a;
    public final ec c;

    public ic(Context context) {
        this.a = new r.a(context);
        this.c = new ec(context);
    }

    /**
     * Opens the picker at the given colour.
     */
    public ic a(int initialColor) {
        c.setSelectedColor(initialColor);
        return this;
    }

    /**
     * Chooses the wheel's look; the picker draws only FLOWER.
     */
    public ic a(ec.c wheelType) {
        return this;
    }

    public AlertDialog a() {
        return a.create(c);
    }

    /**
     * The OK button's listener: hands the picked colour to the given listener.
     */
    public static class a implements DialogInterface.OnClickListener {
        private final ic builder;
        private final hc listener;

        public a(ic builder, hc listener) {
            this.builder = builder;
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            int color = builder.c.getSelectedColor();
            listener.a(dialog, color, new Integer[]{color});
        }
    }
}
