package c.c.b.z;

import c.b.c.e_2;

/**
 * The single method returns c.c.b.c0.a parameterized by e_2.
 */
public interface a {
    public c.c.b.c0.a<e_2>
    a();
}
