// Stand-in for Google Play Services (not served): an API that a client connects to.
package com.google.android.gms.common.api;

public final class Api<O> {
    public interface Client {
    }
}
