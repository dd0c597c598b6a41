// Stand-in for AndroidX Activity's ActivityResultCallback (minified name): receives the contract's output.
package f;

public interface b_2 {
    void e(Object result);
}
