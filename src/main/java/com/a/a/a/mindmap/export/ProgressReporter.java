/*
 * Integer progress value that callers can read and set.
 */
package com.a.a.a.mindmap.export;

public interface ProgressReporter {
    int getProgress();

    void setProgress(int i);
}
