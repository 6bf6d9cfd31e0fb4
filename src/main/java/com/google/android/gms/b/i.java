package com.google.android.gms.b;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;

import java.util.Collections;

/**
 * Client state while not connected: operations passed to a(T) are queued on the client,
 * while b(T) rejects them.
 */
public class i implements k {

    /**
     * Client whose queue takes operations while not connected.
     */
    private final l a;

    public i(l client) {
        this.a = client;
    }

    @Override
    public <A extends Api.Client, R extends Result, T extends kp.a<R, A>> T a(T operation) {
        // Queued on the client, not run; the same instance is returned to the caller.
        a.g.a_4.add(operation);
        return operation;
    }

    @Override
    public <A extends Api.Client, T extends kp.a<? extends Result, A>> T b(T operation) {
        // Direct execution needs a connection; nothing is queued here.
        throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public void c() {
        a.h();
    }

    @Override
    public void a() {
        a.j();
        // Set to an immutable empty set after j(); adding to it later throws.
        a.g.d = Collections.emptySet();
    }

    @Override
    public void a(Bundle bundle) {
        // do nothing
    }

    @Override
    public void a(int cause) {
        // do nothing
    }

    @Override
    public void a(ConnectionResult result, Api<?> api, int n) {
        // do nothing
    }
}
