/*
 * Count-style hold on a worker; each acquire is meant to be matched by one release.
 */
package jp.quarotro.android.mindboard.service;

public interface BusyTracker {

	public void acquire();

	public void release();
}
