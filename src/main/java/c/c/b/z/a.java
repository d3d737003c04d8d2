package c.c.b.z;

import com.google.gson.JsonObject;

/**
 * The single method returns c.c.b.c0.a parameterized by JsonObject.
 */
public interface a {
    public c.c.b.c0.a<JsonObject>
    a();
}
