// Stand-in for a Google Play Services internal (not served): kp.a is a call to an API that a client runs or queues.
package com.google.android.gms.b;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;

public class kp {
    public abstract static class a<R extends Result, A extends Api.Client> {
    }
}
