// Stand-in for the HTTP library's entry point: hands out request builders (c.c.b.t).
package c.c.b;

import android.content.Context;

import c.c.b.z.b_2;

public class f {

    public static b_2<t> b(Context context) {
        return new t();
    }
}
