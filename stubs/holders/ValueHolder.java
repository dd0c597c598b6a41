// Stand-in for Play services' ListenerHolder: holds the registered listener's key.
package holders;

public class ValueHolder {
    public volatile Object value;
}
