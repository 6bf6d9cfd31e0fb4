/*
 * Touch handling for the mind map view. onTouchEvent feeds every event to a gesture detector and a
 * scale detector. It then routes the event to node-switch handling, entered by a long press on a
 * non-root node, or to canvas handling. Canvas handling leaves toolbar touches alone and ignores
 * down, move and up while several pointers are down. A touch down selects a connection handle or
 * toggles a node. Moves drag the connection preview, drag the highlighted node with its collected
 * nodes, or pan. The touch up finishes the action, clears the temporary state kept in fields and
 * notifies the canvas listeners.
 */
package jp.quarotro.android.mindboard;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayList;
import java.util.List;

import jp.quarotro.android.mindboard.bounds.Bounds;
import jp.quarotro.android.mindboard.bounds.Geometry;
import jp.quarotro.android.mindboard.layout.NodeHitTester;
import jp.quarotro.android.mindboard.layout.RectScaler;
import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.storage.DataException;

abstract class MindMapCanvas extends MindBoardView {
    /**
     * MODE_NONE holds only until the first canvas touch; after that the mode is only ever set to
     * MODE_SINGLE or MODE_MULTI.
     */
    private static int MODE_NONE = 0;
    private static int MODE_MULTI = 2;
    private static int MODE_SINGLE = 1;
    /**
     * Padding value passed to getRectWithPadding and toRect when computing the areas to
     * invalidate.
     */
    private static int REDRAW_PADDING = 10;
    /**
     * Distance in event coordinates above which a touch counts as moved. A finger going from (0,0)
     * to (12,16) travels exactly 20, so it still counts as a tap.
     */
    private static int SELECT_DISTANCE = 20;
    private List<MindMapListener> canvasListenerList;
    private boolean connectionObjectSelected;
    private int connectionTouchX;
    private int connectionTouchY;
    private final BaseBoardActivity activity;
    private boolean underDragging;
    /**
     * Null until setInitialCanvasScale is called; getInitialScaleFactor then reports 1.
     */
    private Float initialScaleFactor;
    private FloatingNode floatingNode;
    /**
     * Previous and current drag points of a connection drag, in canvas coordinates; both areas are
     * redrawn and both fields cleared on touch up.
     */
    private Geometry prevNextConnectionObject;
    private Geometry nextConnectionObject;
    private GestureDetector gestureDetector;
    private Node selectedNodeForConfigBar;
    private Node selectedNodeWithBranchForConfigBar;
    /**
     * Whether the node hit at touch down was already selected; onTouchUp uses it to recognise a
     * tap on a selected node.
     */
    private boolean touchedNodeHasBeenSelected;
    private int touchDownX;
    private int touchDownY;
    private int touchMode;
    /**
     * Touch point minus the node's screen position at touch down, so a dragged node keeps its
     * place under the finger.
     */
    private int nodeGrabOffsetX;
    private int nodeGrabOffsetY;
    /**
     * Last pan point. While it is null, the next move only records an anchor instead of scrolling.
     */
    private Integer lastScrollX;
    private Integer lastScrollY;
    /**
     * True only for a single-pointer event while the mode is still MODE_NONE, which blocks panning
     * on that move.
     */
    private boolean isTouchedNodeSelected;
    private ScaleGestureDetector scaleDetector;
    private Node previouslySelectedNode;
    /**
     * Set on the first single-pointer event after a multi-pointer one, so the pan anchor is
     * dropped instead of jumping after a pinch.
     */
    private boolean zooming;

    public MindMapCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchMode = MODE_NONE;

        // The context must be a BaseBoardActivity; the cast throws ClassCastException otherwise.
        activity = (BaseBoardActivity) context;
        gestureDetector = new GestureDetector(context, new GestureListener());
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    protected final boolean isUnderDragging() {
        return underDragging;
    }

    /**
     * Both conversions use RectScaler.scaleRect, one overload for Rect and one for RectF.
     */
    private Rect toScreenRect(Rect rect) {
        return RectScaler.scaleRect(this, rect);
    }

    private RectF toCanvasRect(RectF rect) {
        return RectScaler.scaleRect(this, rect);
    }

    private boolean isMovedFromTouchDown(float centerX, float centerY) {
        return isBeyondSelectDistance(touchDownX, touchDownY, centerX, centerY);
    }

    private static boolean isBeyondSelectDistance(float startX, float startY, float endX, float endY) {
        return distanceBetween(startX, startY, endX, endY) > SELECT_DISTANCE;
    }

    /**
     * Always consumes the event. The floating node follows the finger on every action. On up, the
     * dragged node is re-parented to the node from getSwitchDestinationNode, and node-switch mode
     * ends whether or not a destination was found.
     */
    private boolean handleNodeSwitchTouch(MotionEvent event) {
        int centerX = (int) event.getX();
        int centerY = (int) event.getY();
        FloatingNode floatingNode = getFloatingNode();
        if (floatingNode != null) {
            floatingNode.setCenterX(centerX);
            floatingNode.setCenterY(centerY);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                Node dstNode = getSwitchDestinationNode();
                if (dstNode != null) {
                    Node node = floatingNode.getNode();
                    Node parent = getParentNode(node);

                    node.setParentId(dstNode.getId());

                    int side = dstNode.getSide();
                    // dropped on the root: the touch position picks the side (1 left, 2 right)
                    if (dstNode.getSide() == 0) {
                        RectF dstRect = toCanvasRect(dstNode.getRectF(getGeoManager()));
                        // Touch x is compared with the destination's horizontal midpoint: with
                        // left 100 and right 300, x 150 gives side 1 and x 250 gives side 2.
                        if (centerX < (dstRect.left + dstRect.right) / 2) {
                            side = 1;
                        } else {
                            side = 2;
                        }
                    }

                    // On a side change, the node and its collected nodes take the new side, and
                    // each collected node is mirrored about the node's x. With the node at x 100,
                    // one at 160 moves to 40.
                    if (node.getSide() != side) {
                        List<Node> desc = node.collectNodes(this);
                        node.setSide(side);
                        for (Node n1 : desc) {
                            n1.setSide(side);
                        }

                        float nodeX = node.getX();
                        float nodeY = node.getY();
                        for (Node n1 : desc) {
                            n1.setX((int) (nodeX - (n1.getX() - nodeX)));
                        }

                        // The offset from the old parent is kept, with x mirrored. Node (200,50)
                        // under parent (100,40) has margin (100,10), so dropping it on a node at
                        // (500,300) moves it to (400,310). The same shift of (200,260) is applied
                        // to the collected nodes.
                        float parentMarginX = 0;
                        float parentMarginY = 0;
                        if (parent != null) {
                            parentMarginX = nodeX - parent.getX();
                            parentMarginY = nodeY - parent.getY();
                        }

                        int moveX = (int) (dstNode.getX() - parentMarginX) - node.getX();
                        int moveY = (int) (dstNode.getY() + parentMarginY) - node.getY();
                        node.setX(node.getX() + moveX);
                        node.setY(node.getY() + moveY);
                        for (Node n1 : desc) {
                            n1.setX(n1.getX() + moveX);
                            n1.setY(n1.getY() + moveY);
                        }
                    } else {
                        float targetX = node.getX();
                        float targetY = node.getY();

                        float parentMarginX = 0;
                        float parentMarginY = 0;
                        if (parent != null) {
                            parentMarginX = targetX - parent.getX();
                            parentMarginY = targetY - parent.getY();
                        }

                        // Same side, so the old margin is added unchanged: margin (100,10) and
                        // destination (500,300) place the node at (600,310).
                        int moveX = (int) (dstNode.getX() + parentMarginX) - node.getX();
                        int moveY = (int) (dstNode.getY() + parentMarginY) - node.getY();
                        node.setX(node.getX() + moveX);
                        node.setY(node.getY() + moveY);
                        for (Node n1 : node.collectNodes(this)) {
                            n1.setX(n1.getX() + moveX);
                            n1.setY(n1.getY() + moveY);
                        }
                    }
                }

                setFloatingNode(null);
                setNodeSwitchMode(false);
                break;
            case MotionEvent.ACTION_MOVE:
                invalidate();
                break;
        }

        return true;
    }

    private static float distanceBetween(float xA, float yA, float xB, float yB) {
        return (float) Math.sqrt((xA - xB) * (xA - xB) + (yA - yB) * (yA - yB));
    }

    /**
     * Finishes a canvas gesture in a fixed order. First the tap actions, then the connection drop,
     * then clearing of connection, highlight, preview and drag state, then listener notification.
     * The pan anchor is reset last so the next gesture starts fresh.
     */
    private void onTouchUp(int touchUpX, int touchUpY) {
        GeoManager geoManager = getGeoManager();

        boolean moved = isMovedFromTouchDown(touchUpX, touchUpY);

        // A tap on a node that was already selected before this touch is reported to every
        // listener through onNodeAdded.
        if (!moved) {
            if (hasTouchedNodeBeenSelected() && !isConnectionObjectSelected()) {
                Node node = getHasBeenSelectedNodeBeforeTouch();

                if (node != null) {
                    for (MindMapListener listener : getCanvasListenerList()) {
                        listener.onNodeAdded(node);
                    }
                }
            }
        }

        boolean isNodeConfigBarVisible = hasSelectedNode() ;
        // A tap with no selected node and no connection handle is tested against node links. A hit
        // marks that link selected, stores the node and clears the link flag on every other node.
        if (!moved && !isNodeConfigBarVisible && !isConnectionObjectSelected()) {
            Node node = new NodeHitTester(this).findNodeByLinkAt(touchUpX, touchUpY);
            if (node != null) {
                node.setLinkSelected(true);
                setSelectedNodeWithBranchForConfigBarAndRemoveNodeIcon(node);
                for (Node n : getNodeList()) {
                    if (n != node) {
                        if (n.isLinkSelected()) {
                            n.setLinkSelected(false);
                        }
                    }
                }
                invalidate();
            }
        }
        if (isConnectionObjectSelected()) {
            // The drop counts only if the finger moved more than SELECT_DISTANCE from where the
            // handle was grabbed.
            if (distanceBetween(touchUpX, touchUpY, connectionTouchX,
                    connectionTouchY) > SELECT_DISTANCE) {
                Node newParent = null;
                Bounds bounds = getSelectedConnectionObject();

                if (bounds != null) {
                    float scale = getCanvasScale();
                    try {
                        // Screen to canvas is the relative coordinate divided by scale, minus the
                        // offset; a relative x of 300 at scale 1.5 with offset 50 gives 150.
                        newParent = addNodeAt(bounds, (int) (geoManager
                                .toRelativeX(touchUpX) / scale) - geoManager
                                .getOffsetX(), (int) (geoManager
                                .toRelativeY(touchUpY) / scale) - geoManager
                                .getOffsetY());
                    } catch (DataException e) {
                        // the connection stays where it was
                    }
                }

                // A redraw of the node and its connectors happens only when addNodeAt returned a
                // node.
                if (newParent != null) {
                    invalidate(toScreenRect(newParent.getRectWithPadding(geoManager, REDRAW_PADDING)));
                    for (Bounds b : newParent.getConnectors()) {
                        invalidate(toScreenRect(b.toRect(geoManager, REDRAW_PADDING)));
                    }
                }
            }
        }
        // Every selected connection handle is deselected and redrawn, and then the connection flag
        // is cleared.
        if (isConnectionObjectSelected()) {
            for (Bounds bounds : getConnectionObjectList()) {
                if (bounds.isSelected()) {
                    bounds.setSelected(false);
                    invalidate(toScreenRect(bounds.toRect(geoManager, REDRAW_PADDING)));
                }
            }
        }
        setConnectionObjectSelected(false);
        // Clearing the highlight ends the drag target chosen at touch down, since
        // getTempSelectedNode returns the first highlighted node.
        if (getTempSelectedNode() != null) {
            for (Node node : getNodeList()) {
                if (node.isHighlighted()) {
                    node.setHighlighted(false);
                    invalidate(toScreenRect(node.getRectWithPadding(geoManager, REDRAW_PADDING)));
                }
            }
        }
        // The preview areas are invalidated before both preview points are cleared.
        if (getPrevNextConnectionObject() != null) {
            invalidate(getPrevNextConnectionObject().toRect(geoManager, REDRAW_PADDING));
        }
        if (getNextConnectionObject() != null) {
            invalidate(getNextConnectionObject().toRect(geoManager, REDRAW_PADDING));
        }
        setPrevNextConnectionObject(null);
        setNextConnectionObject(null);
        // A moved touch leaves no node selected, whatever the toggle at touch down did.
        if (moved) {
            for (Node node : getNodeList()) {
                if (node.isSelected()) {
                    node.setSelected(false);
                    invalidate(toScreenRect(node.getRectWithPadding(geoManager, REDRAW_PADDING)));
                }
            }
        }
        setUnderDragging(false);
        List<MindMapListener> list = getCanvasListenerList();
        // Only one branch runs: selected node, then selected connection, then neither. Each branch
        // that notifies calls onFileLoaded after its own callback, listener by listener.
        if (hasSelectedNode()) {
            Node node = getSelectedNodeForConfigBar();
            if (node != null) {
                for (MindMapListener listener : list) {
                    listener.onNodeUpdated(node);
                    listener.onFileLoaded();
                }
            }
        } else if (hasSelectedConnection()) {
            Node node = getSelectedNodeWithBranchForConfigBarAndRemoveNodeIcon();
            if (node != null) {
                for (MindMapListener listener : list) {
                    listener.onNodeRemoved(node);
                    listener.onFileLoaded();
                }
            }
        } else {
            for (MindMapListener listener : list) {
                listener.onFileSaved();
                listener.onFileLoaded();
            }
        }
        lastScrollX = null;
        lastScrollY = null;
    }

    /**
     * Always consumes the event. A touch on any of the four toolbars is left to them. Otherwise
     * the pointer count updates the mode, and down, move and up reach the canvas only in
     * single-pointer mode, leaving pinches to the scale detector.
     */
    private boolean handleCanvasTouch(MotionEvent event) {
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        if (getFullscreenToolbarController().hitTest(touchX, touchY)
                || getDrawingConfigToolbarController().hitTest(touchX, touchY)
                || getBranchConfigToolbarController().hitTest(touchX, touchY)
                || getMapToolbarController().hitTest(touchX, touchY)) {
            return true;
        }

        isTouchedNodeSelected = false;
        zooming = false;

        int count = event.getPointerCount();
        // Both flags were reset just above, so at most one of them is true for this event.
        if (count == 1) {
            if (isModeNone()) {
                isTouchedNodeSelected = true;
            } else if (isModeMulti()) {
                zooming = true;
            }
            setTouchMode(MODE_SINGLE);
        } else if (count > 1) {
            setTouchMode(MODE_MULTI);
        }

        if (!isModeMulti()) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(touchX, touchY);
                    break;
                case MotionEvent.ACTION_UP:
                    onTouchUp(touchX, touchY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(touchX, touchY);
            }
        }

        return true;
    }

    /**
     * Connection handles win over nodes: the first handle whose screen rect contains the point is
     * selected, and its grab point is kept for the drop distance check.
     */
    private void onTouchDown(int touchX, int touchY) {
        GeoManager geoManager = getGeoManager();
        float canvasScale = getCanvasScale();

        setHasBeenSelectedNodeBeforeTouch(null);
        touchDownX = touchX;
        touchDownY = touchY;

        Bounds connectionObject = null;
        for (Bounds o : getConnectionObjectList()) {
            if (toScreenRect(o.toRect(geoManager)).contains(touchX, touchY)) {
                connectionObject = o;
                break;
            }
        }
        if (connectionObject != null) {
            connectionObject.setSelected(true);
            setConnectionObjectSelected(true);
            connectionTouchX = touchX;
            connectionTouchY = touchY;
            invalidate(toScreenRect(connectionObject.toRect(geoManager, REDRAW_PADDING)));
            notifySelectionChanged();
        } else if (!isConnectionObjectSelected()) {
            clearSelectedConnection();
            Node touchedNode = null;
            for (Node node : getNodeList()) {
                if (toScreenRect(node.getRect(geoManager)).contains(touchX, touchY)) {
                    touchedNode = node;
                    setTouchedNodeHasBeenSelected(touchedNode.isSelected());
                    if (touchedNode.isSelected()) {
                        setHasBeenSelectedNodeBeforeTouch(touchedNode);
                    } else {
                        setHasBeenSelectedNodeBeforeTouch(null);
                    }
                    setSelectedNodeForConfigBar(touchedNode);
                    break;
                }
            }
            if (touchedNode != null) {
                // The grab offset is the touch minus the node's screen position, which is computed
                // from its canvas position times the scale.
                nodeGrabOffsetX = touchX - geoManager.toAbsoluteX((int) (touchedNode.getX() * canvasScale));
                nodeGrabOffsetY = touchY - geoManager.toAbsoluteY((int) (touchedNode.getY() * canvasScale));
                // Toggles selection and highlights the node as the drag target. A newly selected
                // node deselects all others, so at most one node ends selected through this path.
                touchedNode.setSelected(!touchedNode.isSelected());
                touchedNode.setHighlighted(true);
                invalidate(toScreenRect(touchedNode.getRectWithPadding(geoManager, REDRAW_PADDING)));
                if (touchedNode.isSelected()) {
                    for (Node node : getNodeList()) {
                        if (node != touchedNode) {
                            if (node.isSelected()) {
                                node.setSelected(false);
                                invalidate(toScreenRect(node.getRectWithPadding(geoManager, REDRAW_PADDING)));
                            }
                        }
                    }
                    notifySelectionChanged();
                }
            } else {
                // Touching empty space deselects every selected node.
                if (!isConnectionObjectSelected()) {
                    for (Node node : getSelectedNodeList()) {
                        node.setSelected(false);
                        invalidate(toScreenRect(node.getRectWithPadding(geoManager, REDRAW_PADDING)));
                    }

                    notifySelectionChanged();
                }
            }
        }
    }

    /**
     * onFileLoaded also serves as the selection-change notification.
     */
    private void notifySelectionChanged() {
        for (MindMapListener listener : getCanvasListenerList()) {
            listener.onFileLoaded();
        }
    }

    /**
     * Marks a drag on every move, and onTouchUp clears it. A connection drag moves the preview
     * point; otherwise a highlighted node is dragged, or else the canvas pans.
     */
    private void onTouchMove(int touchX, int touchY) {
        setUnderDragging(true);
        GeoManager geoManager = getGeoManager();
        float canvasScale = getCanvasScale();

        if (isConnectionObjectSelected()) {
            if (getNextConnectionObject() != null) {
                // The previous point keeps the last position so both the old and new preview areas
                // can be redrawn; both Geometry objects are created lazily.
                if (getPrevNextConnectionObject() == null) {
                    setPrevNextConnectionObject(new Geometry(getTheme()));
                }
                getPrevNextConnectionObject().setX(getNextConnectionObject().getX());
                getPrevNextConnectionObject().setY(getNextConnectionObject().getY());
            }
            if (getNextConnectionObject() == null) {
                setNextConnectionObject(new Geometry(getTheme()));
            }
            getNextConnectionObject().setX((int) (geoManager.toRelativeX(touchX) / canvasScale)
                    - geoManager.getOffsetX());
            getNextConnectionObject().setY((int) (geoManager.toRelativeY(touchY) / canvasScale)
                    - geoManager.getOffsetY());
            invalidate();
        } else {
            Node selectedNode = getTempSelectedNode();
            if (selectedNode != null) {
                // The move is the current position minus a target, where the target is the
                // grab-corrected relative touch divided by scale. Node x 100, touch 250, grab
                // offset 30 and scale 2 give target 110 if toRelativeX leaves x unchanged, so the
                // move is -10 and x becomes 110.
                int moveAmountX = selectedNode.getX()
                        - (int) (geoManager.toRelativeX(touchX - nodeGrabOffsetX) / canvasScale);
                int moveAmountY = selectedNode.getY()
                        - (int) (geoManager.toRelativeY(touchY - nodeGrabOffsetY) / canvasScale);
                selectedNode.setX(selectedNode.getX() - moveAmountX);
                selectedNode.setY(selectedNode.getY() - moveAmountY);
                // A root node (side 0) moves alone; other nodes carry their collected nodes by the
                // same amount.
                if (selectedNode.getSide() != 0) {
                    for (Node desc : selectedNode.collectNodes(this)) {
                        desc.setX(desc.getX() - moveAmountX);
                        desc.setY(desc.getY() - moveAmountY);
                    }
                }
                invalidate();
            } else {
                // Pans only once an anchor exists and not on the very first canvas event.
                if (!isTouchedNodeSelected && (lastScrollX != null)
                        && (lastScrollY != null)) {
                    if (!zooming) {
                        // Finger travel is divided by scale, so 40 pixels at scale 2 translates
                        // the map by 20.
                        int xMove = (int) ((touchX - lastScrollX) / canvasScale);
                        int yMove = (int) ((touchY - lastScrollY) / canvasScale);

                        getGeoManager().translate(xMove, yMove);
                        lastScrollX = touchX;
                        lastScrollY = touchY;
                        invalidate();
                    } else {
                        // after a pinch the scroll anchor is dropped
                        lastScrollX = null;
                        lastScrollY = null;
                    }
                } else {
                    lastScrollX = touchX;
                    lastScrollY = touchY;
                }
            }
        }
    }

    private Node getHasBeenSelectedNodeBeforeTouch() {
        return previouslySelectedNode;
    }

    /**
     * Defaults to 1 when no initial scale was set, and stores that default.
     */
    private float getInitialScaleFactor() {
        if (initialScaleFactor == null) {
            initialScaleFactor = 1f;
        }
        return initialScaleFactor;
    }

    private Geometry getPrevNextConnectionObject() {
        return prevNextConnectionObject;
    }

    /**
     * First selected connection handle in list order, or null.
     */
    private Bounds getSelectedConnectionObject() {
        Bounds selected = null;
        for (Bounds bounds : getConnectionObjectList()) {
            if (bounds.isSelected()) {
                selected = bounds;
                break;
            }
        }
        return selected;
    }

    private Node getSelectedNodeForConfigBar() {
        return selectedNodeForConfigBar;
    }

    private Node getSelectedNodeWithBranchForConfigBarAndRemoveNodeIcon() {
        return selectedNodeWithBranchForConfigBar;
    }

    /**
     * First highlighted node, which is the node being dragged; null when no node is highlighted.
     */
    private Node getTempSelectedNode() {
        Node selectedNode = null;
        for (Node node : getNodeList()) {
            if (node.isHighlighted()) {
                selectedNode = node;
                break;
            }
        }
        return selectedNode;
    }

    private int getTouchMode() {
        return touchMode;
    }

    private boolean isModeNone() {
        return touchMode == MODE_NONE;
    }

    private boolean isModeMulti() {
        return touchMode == MODE_MULTI;
    }

    private boolean hasTouchedNodeBeenSelected() {
        return touchedNodeHasBeenSelected;
    }

    private void setConnectionObjectSelected(boolean state) {
        connectionObjectSelected = state;
    }

    private void setFloatingNode(FloatingNode floatingNode) {
        this.floatingNode = floatingNode;
    }

    private void setHasBeenSelectedNodeBeforeTouch(Node hasBeenSelectedNodeBeforeTouch) {
        this.previouslySelectedNode = hasBeenSelectedNodeBeforeTouch;
    }

    private void setNextConnectionObject(Geometry nextConnectionObject) {
        this.nextConnectionObject = nextConnectionObject;
    }

    private void setPrevNextConnectionObject(Geometry prevNextConnectionObject) {
        this.prevNextConnectionObject = prevNextConnectionObject;
    }

    private void setSelectedNodeForConfigBar(Node node) {
        selectedNodeForConfigBar = node;
    }

    private void setSelectedNodeWithBranchForConfigBarAndRemoveNodeIcon(Node node) {
        selectedNodeWithBranchForConfigBar = node;
    }

    private void setTouchMode(int touchMode) {
        this.touchMode = touchMode;
    }

    private void setTouchedNodeHasBeenSelected(boolean touchedNodeHasBeenSelected) {
        this.touchedNodeHasBeenSelected = touchedNodeHasBeenSelected;
    }

    /**
     * First node in list order whose screen rect contains the point, or null.
     */
    public final Node findNodeAt(int x, int y) {
        GeoManager geoManager = getGeoManager();

        Node result = null;
        for (Node node : getNodeList()) {
            if (toScreenRect(node.getRect(geoManager)).contains(x, y)) {
                result = node;
                break;
            }
        }

        return result;
    }

    @Override
    public final void addCanvasListener(MindMapListener listener) {
        getCanvasListenerList().add(listener);
    }

    /**
     * Created on first use, so adding and iterating listeners never meet a null list.
     */
    @Override
    protected final List<MindMapListener> getCanvasListenerList() {
        if (canvasListenerList == null) {
            canvasListenerList = new ArrayList<MindMapListener>();
        }

        return canvasListenerList;
    }

    @Override
    protected FloatingNode getFloatingNode() {
        return floatingNode;
    }

    @Override
    protected Geometry getNextConnectionObject() {
        return nextConnectionObject;
    }

    protected final int getXWhenTouchPressed() {
        return touchDownX;
    }


    protected final int getYWhenTouchPressed() {
        return touchDownY;
    }

    @Override
    protected final boolean isConnectionObjectSelected() {
        return connectionObjectSelected;
    }

    /**
     * Both detectors see every event before routing. A long press detected here therefore sends
     * later events of the same gesture to node-switch handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);

        if (!isNodeSwitchMode()) {
            return handleCanvasTouch(event);
        } else {
            return handleNodeSwitchTouch(event);
        }
    }

    @Override
    protected final void setInitialCanvasScale(float initialScaleFactor) {
        this.initialScaleFactor = initialScaleFactor;
    }

    @Override
    protected final void setUnderDragging(boolean underDragging) {
        this.underDragging = underDragging;
    }

    private class GestureListener implements GestureDetector.OnDoubleTapListener,
            GestureDetector.OnGestureListener {
        /**
         * Returns true only when a node was hit, and that node goes to onNodeAdded. A double tap
         * on empty space sends onCanvasChanged only if double-tap back is enabled.
         */
        @Override
        public final boolean onDoubleTap(MotionEvent event) {
            float touchDownX = event.getX();
            float touchDownY = event.getY();

            Node touchedNode = findNodeAt((int) touchDownX, (int) touchDownY);
            List<MindMapListener> list = getCanvasListenerList();

            boolean handled = false;
            if (touchedNode != null) {
                for (MindMapListener listener : list) {
                    listener.onNodeAdded(touchedNode);
                }
                handled = true;
            } else {
                if (activity.isDoubleTapBackEnabled()) {
                    for (MindMapListener listener : list) {
                        listener.onCanvasChanged();
                    }
                }
            }

            return handled;
        }

        @Override
        public final boolean onDoubleTapEvent(MotionEvent event) {
            return false;
        }

        @Override
        public final boolean onDown(MotionEvent event) {
            return false;
        }

        @Override
        public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public final void onLongPress(MotionEvent event) {
            float touchDownX = event.getX();
            float touchDownY = event.getY();

            Node node = findNodeAt((int) touchDownX, (int) touchDownY);

            if (node != null) {
                // Only non-root nodes (side not 0) can be picked up for re-parenting.
                if (node.getSide() != 0) {
                    setNodeSwitchMode(true);
                    setFloatingNode(new FloatingNode(node));
                }
            }
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public final void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return false;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent event) {
            // Offers the tap to the toolbars in order; the first one that handles it stops the
            // rest.
            return getFullscreenToolbarController().dispatchTouch(event)
                    || getDrawingConfigToolbarController().dispatchTouch(event)
                    || getBranchConfigToolbarController().dispatchTouch(event)
                    || getMapToolbarController().dispatchTouch(event);
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            // The pinch factor accumulates into getMyScaleFactor, and the canvas scale is that
            // product times the initial factor: accumulated 1.2 with initial 0.5 gives 0.6.
            setMyScaleFactor(getMyScaleFactor() * detector.getScaleFactor());
            float factor = getMyScaleFactor() * getInitialScaleFactor();
            setCanvasScale(factor);
            return true;
        }

        @Override
        public final boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector keep reporting this pinch.
            return true;
        }

        @Override
        public final void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
