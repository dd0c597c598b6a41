// Stand-in for Play services' OnSuccessListener (minified name).
package n6;

public interface d_2 {
    void i(Object result);
}
