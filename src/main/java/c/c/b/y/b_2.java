package c.c.b.y;

import c.c.a.k0.f;

import java.lang.ref.SoftReference;

public class b_2 extends f {

    public c_2<String, a> h = new c_2();

    public b_2( int capacity ) {
        super(capacity);
    }

    /**
     * When the entry was evicted, its value is stored under its key as a SoftReference, replacing
     * any earlier entry. The key must not be null, because Hashtable rejects it.
     */
    @Override
    public void a(boolean evicted, Object keyArg,
            Object cachedArg, Object candidateArg) {
        String key  = (String) keyArg;
        a cached    = (a) cachedArg;

//        Keep a soft reference to the value under its key
        if (evicted) {
            this.h.a.put(
                key,
                new SoftReference(cached)
            );
        }
    }

    @Override
    public long e( Object keyArg, Object valueArg ) {
        if (valueArg == null) {
            throw new NullPointerException();
        }

        return 0;
    }
}
