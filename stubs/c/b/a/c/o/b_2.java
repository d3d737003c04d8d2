// Stand-in for the material library's bottom-sheet dialog: a plain Dialog at the bottom of the window.
package c.b.a.c.o;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

/**
 * Unlike the material library's bottom-sheet dialog, this has no dragging or swipe to dismiss; it
 * only pins the window to the bottom.
 */
public class b_2 extends Dialog {

    public b_2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
