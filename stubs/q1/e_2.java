// Stand-in for a merged minified holder class: `p` holds its target (an encoder config, or the activity for the travel channel).
package q1;

public class e_2 {
    public Object p;

    public e_2(Object p) {
        this.p = p;
    }
}
