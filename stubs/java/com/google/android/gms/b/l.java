// Stand-in for a Google Play Services internal (not served): the API client that i acts for while it is not connected.
// g.a_4 queues the calls made before the connection; j() drops them. h() would start connecting to Play Services,
// which are not here, so it has nothing to start.
package com.google.android.gms.b;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public class l {
    public static class Pending {
        public final Queue<kp.a<?, ?>> a_4 = new LinkedList<kp.a<?, ?>>();
        public Set<String> d = new HashSet<String>();
    }

    public final Pending g = new Pending();

    public void h() {
    }

    public void j() {
        g.a_4.clear();
    }
}
