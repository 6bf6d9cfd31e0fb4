// Stand-in for Google Play Services' config flags (not served): the flags the connection tracker (common.a.a) reads.
// The package lists are unset; the log entries expire after ten minutes.
package com.google.android.gms.common.a;

public final class b {
    public static final class Flag<T> {
        private final T value;

        Flag(T value) {
            this.value = value;
        }

        public T a() {
            return value;
        }
    }

    public static final class a {
        public static final Flag<String> b = new Flag<String>(null);
        public static final Flag<String> c_3 = new Flag<String>(null);
        public static final Flag<String> d = new Flag<String>(null);
        public static final Flag<String> e = new Flag<String>(null);
        public static final Flag<Long> f = new Flag<Long>(10 * 60 * 1000L);
    }
}
