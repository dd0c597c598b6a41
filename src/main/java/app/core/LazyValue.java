package app.core;

import kotlin.jvm.functions.Function0;

/**
 * Holds a value that is created on first use. The factory runs at most once, under the holder's
 * lock, and is dropped afterwards, so every caller sees the same instance.
 */
public final class LazyValue {
    private static final Object UNSET = new Object();

    private Function0 factory;
    private volatile Object value = UNSET;

    public LazyValue(Function0 factory) {
        this.factory = factory;
    }

    public final Object getValue() {
        Object current = this.value;
        if (current != UNSET) {
            return current;
        }
        synchronized (this) {
            current = this.value;
            if (current == UNSET) {
                current = this.factory.invoke();
                this.value = current;
                this.factory = null;
            }
            return current;
        }
    }
}
