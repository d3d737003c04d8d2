// Stand-in for the HTTP library's request builder: d is the HTTP method, e the URL.
package c.c.b;

import c.c.b.z.b_2;
import c.c.b.z.c_2;

import com.google.gson.JsonObject;

public class t implements c.c.b.z.a, c_2, b_2<t> {

    public String d;
    public String e;

    @Override
    public t b() {
        return this;
    }

    @Override
    public c.c.b.c0.a<JsonObject> a() {
        return new c.c.b.c0.a<>(d, e, JsonObject.class);
    }
}
