package com.norvomex.f;

/**
 * Passes an event code and its text on to the listener that the integrating app hands in through b.
 */
public class a_2 {
    private static final a_2 d = new a_2();

    public static a b;

    public static a_2 c() {
        return d;
    }

    public void a(int code, String text) {
        // b is read once, so a concurrent reset to null cannot throw here. With no listener the
        // event is dropped.
        a listener = b;
        if (listener != null)
            listener.a(code, text);
    }

    public interface a {
        void a(int code, String text);
    }
}
