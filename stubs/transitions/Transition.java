// Stand-in for AndroidX fragment's running view transition (its owner holds the dispatcher).
package transitions;

public class Transition {
    public final Owner owner;

    public Transition(Object dispatcher) {
        this.owner = new Owner(dispatcher);
    }

    public static final class Owner {
        public final Object dispatcher;

        public Owner(Object dispatcher) {
            this.dispatcher = dispatcher;
        }
    }
}
