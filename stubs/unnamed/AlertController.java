package unnamed;

import android.content.DialogInterface;

/**
 * Stand-in for the colour picker library's view of a dialog's settings (appcompat's own
 * AlertController is not public): the texts and listeners that r.a builds the dialog from.
 */
public class AlertController {

    public static class b {
        /** the title */
        public CharSequence f;
        /** the positive button's text and listener */
        public CharSequence i;
        public DialogInterface.OnClickListener k;
        /** the negative button's text and listener */
        public CharSequence l;
        public DialogInterface.OnClickListener n;
    }
}
