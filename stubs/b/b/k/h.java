// Stand-in for the app-compat library's base activity: a plain android.app.Activity.
package b.b.k;

import android.app.ActionBar;
import android.app.Activity;

public class h extends Activity {

    /** The window's action bar, or null where it has none. */
    public a p() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new a(bar);
    }

    /** The library's up-navigation hook. The framework's action bar calls onNavigateUp instead. */
    public boolean s() {
        return false;
    }
}
