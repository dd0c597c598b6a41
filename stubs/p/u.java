// Stand-in for AndroidX Biometric's BiometricPrompt.PromptInfo and its Builder (minified name, one class).
package p;

public final class u {
    public CharSequence a;
    public CharSequence b;
    public boolean e;
    public int f;

    /** build(): the prompt info with the values set so far. */
    public final u a() {
        u info = new u();
        info.a = a;
        info.b = b;
        info.e = e;
        info.f = f;
        return info;
    }
}
