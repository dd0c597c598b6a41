/*
 * Interface with two accessors: c returns b1_2 and d returns z0.b_2.
 */
package androidx.lifecycle;

public interface i_2 {
    b1_2 c();
    z0.b_2 d();
}
