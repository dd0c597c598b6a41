// Stand-in for the Flutter engine's message codec used by pigeon channels (minified name); no member is called.
package ta;

public class x_2 {
}
