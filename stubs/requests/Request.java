// Stand-in for the image loader's request (id and optional cached entry).
package requests;

public class Request {
    public final int id;
    public final Entry entry;

    public Request(int id, Entry entry) {
        this.id = id;
        this.entry = entry;
    }

    public Entry getEntry() {
        return this.entry;
    }

    public int getId() {
        return this.id;
    }
}
