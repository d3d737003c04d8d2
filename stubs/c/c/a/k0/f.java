// Stand-in for the HTTP library's LRU cache: entries cost e(key, value) each, least recently used
// ones are evicted past the max size, and a(evicted, key, oldValue, newValue) hears of each removal.
package c.c.a.k0;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class f {

    private final LinkedHashMap<Object, Object> map = new LinkedHashMap<>(0, 0.75f, true);
    private final long maxSize;
    private long size;

    public f(long maxSize) {
        this.maxSize = maxSize;
    }

    /** Called for an entry that was evicted (true) or replaced (false). */
    public void a(boolean evicted, Object key, Object oldValue, Object newValue) {}

    /** An entry's size. */
    public long e(Object key, Object value) {
        return 1;
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public Object put(Object key, Object value) {
        size += e(key, value);
        Object previous = map.put(key, value);
        if (previous != null) {
            size -= e(key, previous);
            a(false, key, previous, value);
        }
        trimToSize(maxSize);
        return previous;
    }

    public void evictAll() {
        trimToSize(-1);
    }

    private void trimToSize(long max) {
        Iterator<Map.Entry<Object, Object>> entries = map.entrySet().iterator();
        while (size > max && entries.hasNext()) {
            Map.Entry<Object, Object> eldest = entries.next();
            entries.remove();
            size -= e(eldest.getKey(), eldest.getValue());
            a(true, eldest.getKey(), eldest.getValue(), null);
        }
    }
}
