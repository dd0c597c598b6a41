// Stand-in for the javax.inject-style Provider of Google's data-transport runtime.
package providers;

public interface InstanceProvider {
    Object get();
}
