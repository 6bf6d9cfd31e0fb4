/*
 * Supplies a raw content string that renderers append when borders are enabled.
 */
package com.a.a.a.mindmap.export;

public interface RawContentProvider {
    String getRawContent();
}
