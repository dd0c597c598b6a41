// Stand-in for the document scanner plugin's delegate (minified name): log tag `s`, failure report `a`.
package u9;

public class b_2 {
    public String s = "DocumentScanner";

    /** Reports a failure to the pending call; nothing is pending in the stand-in. */
    public void a(String message, Exception exception) {
    }
}
