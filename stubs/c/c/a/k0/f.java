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

    public synchronized Object get(Object key) {
        return map.get(key);
    }

    public Object put(Object key, Object value) {
        Object previous;
        synchronized (this) {
            size += e(key, value);
            previous = map.put(key, value);
            if (previous != null) size -= e(key, previous);
        }
        if (previous != null) a(false, key, previous, value);
        trimToSize(maxSize);
        return previous;
    }

    public void evictAll() {
        trimToSize(-1);
    }

    private void trimToSize(long max) {
        while (true) {
            Map.Entry<Object, Object> eldest;
            synchronized (this) {
                Iterator<Map.Entry<Object, Object>> entries = map.entrySet().iterator();
                if (size <= max || !entries.hasNext()) return;
                eldest = entries.next();
                entries.remove();
                size -= e(eldest.getKey(), eldest.getValue());
            }
            a(true, eldest.getKey(), eldest.getValue(), null);
        }
    }
}
