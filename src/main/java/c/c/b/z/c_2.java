/*
 * Interface whose one method, b, returns another instance of the same interface type.
 */
package c.c.b.z;

public interface c_2 {

    public c_2 b();
}
