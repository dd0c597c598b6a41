// Stand-in for the media player's PlayerMessage (minified name): a the target, c the type, d the payload.
package k1;

public class e1_2 {
    public Target a;
    public int c;
    public Object d;
    public boolean delivered;
    public boolean processed;

    /** markAsProcessed(isDelivered): wakes whoever waits for the message. */
    public synchronized void a(boolean isDelivered) {
        this.delivered |= isDelivered;
        this.processed = true;
        notifyAll();
    }

    /** PlayerMessage.Target. */
    public interface Target {
        /** handleMessage(messageType, payload). */
        void y(int messageType, Object payload) throws k_2;
    }
}
