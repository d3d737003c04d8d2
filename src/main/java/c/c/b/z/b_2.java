/*
 * Declares an empty generic interface with one type parameter, B.
 */
package c.c.b.z;

public interface b_2<B> {}
