package com.a.a.a.mindmap.export;

/**
 * Thrown when rendering cannot proceed because required input (such as the
 * {@link com.a.a.a.mindmap.export.model.Document} or the page size) is missing.
 */
public class RenderException extends Exception {

}
