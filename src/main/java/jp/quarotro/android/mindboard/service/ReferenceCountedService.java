/*
 * Base for started services that keep themselves alive while worker tasks hold them, counting the
 * holds through BusyTracker. It offers no binding, since onBind returns null.
 */
package jp.quarotro.android.mindboard.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class ReferenceCountedService extends Service implements BusyTracker {
	private int refCount = 0;

	// Stops the service once no running task holds it any more.
	private synchronized void adjustRefCount(int delta){
		this.refCount += delta;

		if(refCount <= 0){
			stopSelf();
		}
	}
	@Override
	public void acquire(){
		adjustRefCount(1);
	}
	@Override
	public void release(){
		adjustRefCount(-1);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null ;
	}

}
