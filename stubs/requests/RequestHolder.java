// Stand-in for the image loader's weak link from a finished request to its component.
package requests;

public class RequestHolder {
    public final Link link;

    public RequestHolder(Object target) {
        this.link = new Link(target);
    }

    public static final class Link {
        public final Object target;

        public Link(Object target) {
            this.target = target;
        }
    }
}
