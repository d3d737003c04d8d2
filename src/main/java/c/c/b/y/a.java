/*
 * Declares an empty public class a with no fields or methods.
 */
package c.c.b.y;

public class a {}
