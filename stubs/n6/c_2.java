// Stand-in for Play services' OnCompleteListener (minified name).
package n6;

public interface c_2 {
    void v(h_2 task);
}
