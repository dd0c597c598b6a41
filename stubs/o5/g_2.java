// Stand-in for the document scanner's result listener (minified name): gets the scanning result, null when cancelled.
package o5;

public interface g_2 {
    void i(Object result);
}
