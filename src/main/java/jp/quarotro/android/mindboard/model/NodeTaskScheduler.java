/*
 * Queues work for nodes; callers can wait until idle, flush, or stop it.
 */
package jp.quarotro.android.mindboard.model;

public interface NodeTaskScheduler {

	void shutdown();

	void schedule(Node node);

	void awaitIdle();

	void flush();

}
