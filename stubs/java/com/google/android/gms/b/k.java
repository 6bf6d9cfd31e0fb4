// Stand-in for a Google Play Services internal (not served): a state of the API client (i is the one while not connected).
package com.google.android.gms.b;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;

public interface k {
    <A extends Api.Client, R extends Result, T extends kp.a<R, A>> T a(T operation);

    <A extends Api.Client, T extends kp.a<? extends Result, A>> T b(T operation);

    boolean b();

    void c();

    void a();

    void a(Bundle bundle);

    void a(int cause);

    void a(ConnectionResult result, Api<?> api, int n);
}
