// Stand-in for Play services' Task (minified name).
package n6;

public abstract class h_2 {
    /** isSuccessful(). */
    public abstract boolean f();

    /** getResult(). */
    public abstract Object d();
}
