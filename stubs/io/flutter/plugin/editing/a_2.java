// Stand-in for a Flutter engine lookup interface (minified name): the value stored under a key.
package io.flutter.plugin.editing;

public interface a_2 {
    Object w(String key);
}
