// Stand-in for AndroidX Activity's ActivityResultCallback.
package results;

public interface ResultCallback {
    void onResult(Object result);
}
