/*
 * Receives export progress as a whole-number percentage.
 */
package com.a.a.a.mindmap.export;

public interface ProgressListener {
  void onProgress(int percent);
}
