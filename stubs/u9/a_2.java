// Stand-in for a success callback of the document scanner plugin (minified name).
package u9;

public interface a_2 {
    void a(Object result);
}
