// Stand-in for the media session library's children loader (a future of a list).
package lists;

public class ListBuilder {
    public final ResultList children = new ResultList();

    public ResultList build() {
        return this.children;
    }
}
