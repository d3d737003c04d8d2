// Stand-in for the app-compat library's alert controller: only its dialog parameters.
package androidx.appcompat.app;

import android.content.DialogInterface;

public class AlertController {

    public static class b_2 {
        /** Icon resource id. */
        public int c;
        /** Title and message. */
        public CharSequence f, h;
        /** Positive and negative button texts. */
        public CharSequence i, k;
        /** Positive and negative button listeners. */
        public DialogInterface.OnClickListener j, l;
        public boolean m = true;
    }
}
