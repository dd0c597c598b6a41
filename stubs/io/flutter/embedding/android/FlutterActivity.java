// Stand-in for the Flutter engine's host activity: no engine or Dart runs here; it keeps the method
// channels the app registers, by name, so the engine's part (a test, the start example) can call them.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class FlutterActivity extends Activity {
    /** The registered channels, in registration order. */
    public final Map<String, ta.n_2> channels = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureFlutterEngine();
    }

    /** Called once the engine is up; the app registers its channels here. */
    public void configureFlutterEngine() {
    }

    /** A method channel on the engine's messenger. */
    public final ta.n_2 methodChannel(String name) {
        ta.n_2 channel = new ta.n_2(null, name);
        channels.put(name, channel);
        return channel;
    }
}
