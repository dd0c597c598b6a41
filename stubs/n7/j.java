// Stand-in for a Flutter plugin's activity-binding listener (minified name).
package n7;

public interface j {
    void g(i_2 binding);
}
