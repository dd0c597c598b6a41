// Stand-in for Firebase encoders' EncodingException (minified name).
package w7;

public class b_2 extends RuntimeException {
    public b_2(String message) {
        super(message);
    }
}
