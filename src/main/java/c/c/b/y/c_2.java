/*
 * Generic class exposing one raw Hashtable in field a; K and V are not applied to it.
 */
package c.c.b.y;

import java.util.Hashtable;

public class c_2<K, V> {

    public Hashtable a = new Hashtable();

    public c_2() {}
}
