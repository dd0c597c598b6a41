// Stand-in for the datastore's one-argument event function (a Function1 under another name).
package handlers;

public interface EventFunction {
    Object apply(Object event);
}
