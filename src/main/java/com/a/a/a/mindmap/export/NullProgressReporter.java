package com.a.a.a.mindmap.export;

/**
 * A {@link ProgressReporter} implementation that does nothing.
 */
class NullProgressReporter implements ProgressReporter {

    /**
     * Always reports zero and discards values passed to setProgress.
     */
    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public void setProgress(int i) {
    }

}
