// Stand-in for the Firebase transport's CCT backend (minified name): encoder config `a`, read timeout `g`.
package w4;

public class b_2 {
    public q1.e_2 a;
    public int g = 40000;
}
