// Stand-in for Kotlin's Function1 (minified name): a callback with one argument.
package yb;

public interface l_2 {
    Object a(Object obj);
}
