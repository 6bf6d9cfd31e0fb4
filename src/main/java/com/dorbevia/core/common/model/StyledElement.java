/*
 * Node-keyed element whose line-segment list is read and replaced whole.
 */
package com.dorbevia.core.common.model;

import java.util.List;

import com.dorbevia.app.core.model.LineSegment;

public interface StyledElement {
    String getNodeId();

    List<LineSegment> getLines();

    void setLines(List<LineSegment> lines);
}
