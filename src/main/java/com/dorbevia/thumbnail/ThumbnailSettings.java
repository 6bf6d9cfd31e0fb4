/*
 * Adds nothing to ProgressListener; MindMapRenderer reports progress through it.
 */
package com.dorbevia.thumbnail;

import com.a.a.a.mindmap.export.ProgressListener;

public interface ThumbnailSettings extends ProgressListener {
}
