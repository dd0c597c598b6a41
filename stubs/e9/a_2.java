// Stand-in for a Flutter plugin's pending call (minified name): b the result to answer.
package e9;

public class a_2 {
    public ta.q b;
}
