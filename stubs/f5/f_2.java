// Stand-in for a Firebase executor-like interface (minified name): o takes one task.
package f5;

public interface f_2 {
    void o(Object task);
}
