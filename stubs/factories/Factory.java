// Stand-in for the dependency-injection Factory of Google's data-transport runtime.
package factories;

public interface Factory {
    Object get();
}
