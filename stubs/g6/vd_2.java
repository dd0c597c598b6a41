// Stand-in for Gson's record helper (minified name).
package g6;

public class vd_2 {
}
