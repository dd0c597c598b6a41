// Stand-in for a merged minified callback of the webview_flutter plugin (minified name); kind picks its body.
package io.flutter.plugins.webviewflutter;

public class n_2 {
    public final int kind;

    public n_2(int kind) {
        this.kind = kind;
    }
}
