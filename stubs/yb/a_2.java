// Stand-in for Kotlin's Function0 (minified name): a callback without arguments.
package yb;

public interface a_2 {
    Object b();
}
