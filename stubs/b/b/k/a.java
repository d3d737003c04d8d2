// Stand-in for the app-compat library's action bar: hands on to android.app.ActionBar.
package b.b.k;

import android.app.ActionBar;

public class a {

    private final ActionBar bar;

    public a(ActionBar bar) {
        this.bar = bar;
    }

    public void h(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void i(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    public void k(CharSequence title) {
        bar.setTitle(title);
    }
}
