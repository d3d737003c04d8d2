// Stand-in for the app-compat library's alert dialog and its builder: hands on to android.app.AlertDialog.
package b.b.k;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;

import androidx.appcompat.app.AlertController;

public class g extends AlertDialog {

    protected g(Context context) {
        super(context);
    }

    /** The button for which (-1 positive, -2 negative); it exists once the dialog is shown. */
    public Button c(int which) {
        return getButton(which);
    }

    public static class a {

        private final Context context;

        public AlertController.b_2 a = new AlertController.b_2();

        public a(Context context) {
            this.context = context;
        }

        public g a() {
            g dialog = new g(context);
            dialog.setTitle(a.f);
            dialog.setMessage(a.h);
            dialog.setCancelable(a.m);
            dialog.setIcon(a.c);
            dialog.setButton(BUTTON_POSITIVE, a.i, a.j);
            dialog.setButton(BUTTON_NEGATIVE, a.k, a.l);
            return dialog;
        }
    }
}
