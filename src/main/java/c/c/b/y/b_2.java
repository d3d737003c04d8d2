package c.c.b.y;

import c.c.a.k0.f;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public class b_2 extends f {

    public c_2<String, a> h = new c_2();

    public b_2( int capacity ) {
        super(capacity);
    }

    /**
     * When keep is true, the cached value is stored under its key as a SoftReference, replacing
     * any earlier entry. The key must not be null, because Hashtable rejects it.
     */
    @Override
    public void a(boolean keep, Object keyArg,
            Object cachedArg, Object candidateArg) {
        String key  = (String) keyArg;
        a cached    = (a) cachedArg;
        a candidate = (a) candidateArg;

//        Keep a soft reference to the value under its key
        if (keep) {
            Reference previous = (Reference) this.h.a.put(
                key,
                new SoftReference(cached)
            );
            if (previous != null) {
                previous.get();
            }
        }
    }

    @Override
    public long e( Object keyArg, Object valueArg ) {
        final long  tmpLong1;
        long        tmpLong2 = 0;
        String key           = (String) keyArg;
        a value              = (a) valueArg;

        if (value == null) {
            throw new NullPointerException();
        }

        tmpLong1 = 0;
        return tmpLong1 + tmpLong2;
    }
}
