// Stand-in for Firebase's SharedPreferencesQueue (minified name): p the preferences, q the key, r the separator, s the deque.
package a7;

public class o_2 {
    public Object p;
    public Object q;
    public Object r;
    public Object s;
}
