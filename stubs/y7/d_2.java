// Stand-in for Firebase encoders' JsonDataEncoderBuilder result (minified name): object encoders, value encoders, fallback, ignore-nulls.
package y7;

import java.util.Map;

public class d_2 {
    public Map o;
    public Map p;
    public Object q;
    public boolean r;
}
