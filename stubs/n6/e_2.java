// Stand-in for Play services' OnFailureListener (minified name).
package n6;

public interface e_2 {
    void c(Exception exception);
}
