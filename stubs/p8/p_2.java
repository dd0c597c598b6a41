// Stand-in for Gson's ObjectConstructor (minified name).
package p8;

public interface p_2 {
    Object h();
}
