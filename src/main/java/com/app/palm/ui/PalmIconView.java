/*
 * Draws a filled palm icon in a square button near the view's top-left corner. While the icon is
 * selected, it also draws a thick circle-and-slash outline over it. A single tap inside the button
 * flips the selection, redraws the view and notifies toggle listeners. Geometry is derived from
 * the view height and cached lazily in nullable fields, and onSizeChanged clears every cache so
 * the next getter call rebuilds it for the new size.
 */
package com.app.palm.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * View showing a palm icon whose selected state toggles when it is tapped.
 * 
 */
public class PalmIconView extends GestureDispatchView {

    /**
     * These are shared by every instance because the fields are static and public; changing one of
     * these paints changes how all palm icon views draw.
     */
    public static Paint strokePaint = Palette.createDefaultStrokePaint();
    public static Paint selectedPaint = Palette.createThickStrokePaint(true);
    public static Paint iconPaint = Palette.createFillPaint();
    private final List<ToggleListener> toggleListeners = new ArrayList<ToggleListener>();
    private final List<SizeListener> sizeListeners = new ArrayList<SizeListener>();
    private boolean palmIconSelected;
    private int width, height;
    private Float buttonSpace;
    private Float padding;
    private Float buttonSize;
    private RectF borderRect;
    private Path palmIconPath;
    private Path palmDisabledIconPath;
    private RectF palmIconBorderRect;
    private RectF palmDisabledIconBorderRect;

    public PalmIconView(Context context) {
        super(context);

        // Registered in the constructor, so this hit test runs before any touch listener added
        // later.
        this.addListener(new TouchListener() {

            @Override
            public void onTouch(MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                // Taps are tested against the button rectangle, not the drawn outline, so a tap in
                // an empty corner of the button still toggles.
                if (getPalmIconBorderRect().contains(x, y)) {
                  
                    if (palmIconSelected == false) {
                        palmIconSelected = true;
                    } else {
                        palmIconSelected = false;
                    }
                    // The state flips and a redraw is requested before listeners run, so a
                    // listener calling isPalmIconSelected sees the new value.
                    invalidate();
                    for (ToggleListener toggleListener : toggleListeners) {
                        toggleListener.onToggle();
                    }
                }
            }
        });
        
        palmIconSelected = false;
    }

    public final void addToggleListener(ToggleListener listener) {
        toggleListeners.add(listener);
    }

    public boolean isPalmIconSelected() {
        return palmIconSelected;
    }

    /**
     * Get the rectangle covering the whole view.
     * 
     * @return The border rectangle
     */
    public final RectF getBorderRect() {
        // Stays null until onSizeChanged has supplied a positive width and height.
        if (borderRect == null && width > 0 && height > 0) {
            borderRect = new RectF(0, 0, width, height);
        }
        return borderRect;
    }

    /**
     * Return the size of the button.
     * 
     * @return The size of the button
     */
    public final Float getButtonSize() {
        if (buttonSize == null && getBorderRect() != null && getPadding() != null) {
            // This is the height less padding on top and bottom. Example: height 100 gives padding
            // 15 and a button size of 70.
            buttonSize = getBorderRect().bottom - getBorderRect().top - getPadding() * 2;
        }
        return buttonSize;
    }

    /**
     * Returns the space between the buttons.
     * 
     * @return The width of the space between buttons
     */
    public final Float getButtonSpace() {
        if (buttonSpace == null && getBorderRect() != null) {
            // A fifth of the view height; height 100 gives 20.
            buttonSpace = (getBorderRect().bottom - getBorderRect().top) * 0.2f;
        }
        return buttonSpace;
    }

    /**
     * Returns the default space from the border edge for the left and right
     * edge in the working area.
     * 
     * @return The width of the left and right padding space of area
     */
    public final Float getPadding() {
        if (padding == null && getBorderRect() != null) {
            padding = (getBorderRect().bottom - getBorderRect().top) * 0.15f;
        }
        return padding;
    }
    
    public final RectF getPalmDisabledIconBorderRect() {
        // Computes the same rectangle as getPalmIconBorderRect.
        if (palmDisabledIconBorderRect == null && getBorderRect() != null && getPadding() != null) {
            final float padding = getPadding();
            final float contentWidth = getButtonSize();
            final float contentHeight = getButtonSize();
            palmDisabledIconBorderRect =  new RectF(getBorderRect().left + padding +
                    ((contentWidth + getButtonSpace()) * 0), getBorderRect().top + padding,
                    getBorderRect().left + padding +
                    ((contentWidth + getButtonSpace()) * 0) + contentWidth,
                    getBorderRect().top + padding + contentHeight);
        }
        return palmDisabledIconBorderRect;
    }
    
    public final Path getPalmDisabledIconPath() {
        if (palmDisabledIconPath == null) {
            final PalmIconShapes shapes = new PalmIconShapes();
            // Built over the palm icon rectangle, so the ring and slash sit on top of the palm
            // shape.
            shapes.setBounds(getPalmIconBorderRect());
            palmDisabledIconPath = shapes.buildDisabledIconPath();
        }
        return palmDisabledIconPath;
    }
    
    /**
     * Get the rect area of the palm icon button.
     * 
     * @return The border rect object
     */
    public final RectF getPalmIconBorderRect() {
        // Requires the border rect and padding, which makes getButtonSize and getButtonSpace
        // non-null too, so unboxing them here cannot fail.
        if (palmIconBorderRect == null && getBorderRect() != null && getPadding() != null) {
            final float padding = getPadding();
            final float contentWidth = getButtonSize();
            final float contentHeight = getButtonSize();
            // The button-plus-space step is multiplied by 0, so the button starts right at the
            // padding. Example: height 100 gives (15, 15, 85, 85).
            palmIconBorderRect =  new RectF(getBorderRect().left + padding +
                    ((contentWidth + getButtonSpace()) * 0), getBorderRect().top + padding,
                    getBorderRect().left + padding +
                    ((contentWidth + getButtonSpace()) * 0) + contentWidth,
                    getBorderRect().top + padding + contentHeight);
        }
        return palmIconBorderRect;
    }

    /**
     * Get the path of the palm icon.
     * 
     * @return The path object
     */
    public final Path getPalmIconPath() {
        // Cached until the next size change; if the border rect is still null, the shapes builder
        // returns an empty path and that empty path is cached.
        if (palmIconPath == null) {
            final PalmIconShapes shapes = new PalmIconShapes();
            shapes.setBounds(getPalmIconBorderRect());
            palmIconPath = shapes.buildPalmIconPath();
        }
        return palmIconPath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first positive size, which also ensures the rectangles
        // behind the paths exist.
        if (width > 0 && height > 0) {
            Path palmIconPath = getPalmIconPath();
            Path palmDisabledIconPath = getPalmDisabledIconPath();
            if (palmIconPath != null && palmDisabledIconPath != null) {

                // Icons
                canvas.drawPath(palmIconPath, iconPaint);
                // The outline is drawn after the fill so it stays on top.
                if (palmIconSelected) {
                    canvas.drawPath(palmDisabledIconPath, selectedPaint);
                } 
            }
            
        }
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        super.onSizeChanged(width, height, oldwidth, oldheight);
        this.width = width;
        this.height = height;
        // 前の大きさで求めた矩形とパスを捨て、新しい大きさで作り直させる
        borderRect = palmIconBorderRect = palmDisabledIconBorderRect = null;
        buttonSpace = padding = buttonSize = null;
        palmIconPath = palmDisabledIconPath = null;
        // Listeners run after the caches are cleared, so any geometry they ask for is rebuilt for
        // the new size.
        for (SizeListener sizeListener : sizeListeners) {
            sizeListener.onSizeChanged(width, height);
        }
    }

    public void setPalmIconSelected(boolean palmIconSelected) {
        // Unlike a tap, this neither requests a redraw nor notifies toggle listeners.
        this.palmIconSelected = palmIconSelected;
    }

}
