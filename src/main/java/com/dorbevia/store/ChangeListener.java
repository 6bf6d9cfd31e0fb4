/*
 * Callback type passed to NodeStore.forEachId: onFile takes a position and a file id, onFinished
 * takes nothing.
 */
package com.dorbevia.store;

public interface ChangeListener {
    void onFile(int position, long fileId);
    
    void onFinished();
}
