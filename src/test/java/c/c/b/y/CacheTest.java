/*
 * Checks that putting a second value under a key leaves nothing under that key in cache.h.a, and
 * that evictAll empties the cache yet keeps the evicted value there as a SoftReference under its
 * key.
 */
package c.c.b.y;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.ref.SoftReference;

import org.junit.Test;

public class CacheTest {

    @Test
    public void evictedValuesStayAsSoftReferencesUnderTheirKeys() {
        b_2 cache = new b_2(4);
        a first = new a(), second = new a();

        cache.put("key", first);
        assertSame(first, cache.get("key"));
        cache.put("key", second);
        assertFalse(cache.h.a.containsKey("key"));

        cache.evictAll();
        assertNull(cache.get("key"));
        assertSame(second, ((SoftReference<?>) cache.h.a.get("key")).get());
    }
}
