/*
 * A spinner listener that hands the chosen position, boxed as an Integer, to a Kotlin callback;
 * clearing the selection does nothing.
 */
package selection;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.functions.Function1;

/**
 * Passes the selected spinner position to the callback. Clearing the selection passes nothing.
 */
public final class SelectionListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Function1 callback;

    public SelectionListener(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The view and id are ignored; only the zero-based position reaches the callback.
        callback.invoke(position);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
