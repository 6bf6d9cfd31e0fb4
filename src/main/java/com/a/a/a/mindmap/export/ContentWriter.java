package com.a.a.a.mindmap.export;

/**
 * Receives the PDF content stream produced by a renderer.
 */
public interface ContentWriter {

    /**
     * Receives one script statement per call; the renderers pass each statement as one string.
     */
    ContentWriter write(String data);

}
