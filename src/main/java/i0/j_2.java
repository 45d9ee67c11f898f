/*
 * Abstract subclass of i3.b_2 with an empty body of its own.
 */
package i0;

public abstract class j_2 extends i3.b_2 {
}
