/*
 * Builds Android paths for a palm icon and for a circle-and-slash mark inside a bounding rectangle
 * set with setBounds. Both builders draw in a local frame whose origin is the top-left of the
 * content area left after subtracting the margins. Each then moves the finished path into place
 * with createTransform. Until bounds are set, both builders return an empty Path and the transform
 * is the identity.
 */
package com.app.palm.ui;

import com.a.a.a.mindmap.export.model.Point2;
import jp.quarotro.android.mindboard.layout.Margins;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class PalmIconShapes {
	
    private RectF bounds;
    private Margins margins = new Margins(5);
    
    /**
     * Translates by the bounds' top-left corner plus half of the total margin on each axis.
     * Example: bounds with left 10 and width 100, and left and right margins summing to 10, give
     * contentWidth 90 and widthMargin 5, so x shifts by 15.
     */
    public Matrix createTransform() {
        final Matrix transform;
        if (bounds != null && margins != null) {
            final RectF area = bounds;
            final float contentWidth = (area.right - area.left) - (margins.left() + margins.right());
            final float contentHeight = (area.bottom - area.top) - (margins.top() + margins.bottom());
            final float widthMargin = ((area.right - area.left) - contentWidth) / 2f;
            final float heightMargin = ((area.bottom - area.top) - contentHeight) / 2f;
            transform = new Matrix();
            transform.setTranslate((widthMargin + area.left), (area.top + heightMargin));
        } else {
            transform = new Matrix();
        }
        return transform;
    }

	/** Set the bounds of the shape. */
	public void setBounds(RectF bounds) {
		this.bounds = bounds;
	}
    
    /** Build the outline of the palm icon. */
    public final Path buildPalmIconPath() {
        final Path result;
        if (bounds != null && margins != null) {
            // Shape points are fractions of the content size, so the icon scales with the bounds;
            // width and height scale separately, stretching the palm when the content area is not
            // square.
            final float maxWidth = (bounds.right - bounds.left) - (margins.left() + margins.right());
            final float maxHeight = (bounds.bottom - bounds.top) - (margins.top() + margins.bottom());
            final Point2 topLeft = new Point2(0.20f * maxWidth, 0.21428572f * maxHeight);
            final Point2 topCenter = new Point2(0.20f * maxWidth, 0f * maxHeight);
            final Point2 topRight = new Point2(0.30f * maxWidth, 0f * maxHeight);
            final Point2 baseTopRight = new Point2(0.40f * maxWidth,
            		0f * maxHeight);
            final Point2 rightXLineSettleTop = new Point2(
            		0.40f * maxWidth, 0.21428572f * maxHeight);
            final Point2 baseRightIn = new Point2(0.40f * maxWidth,
            		0.2857143f * maxHeight);
            final Point2 baseBottomIn = new Point2(0.50f * maxWidth,
            		0.2857143f * maxHeight);
            final Point2 baseRightInBase = new Point2(
            		0.6f * maxWidth, 0.35714287f * maxHeight);
            final Point2 baseRightInBottom = new Point2(
            		0.7f * maxWidth, 0.35714287f * maxHeight);
            final Point2 rightIndexFingerMiddle = new Point2(
            		0.8f * maxWidth, 0.42857143f * maxHeight);
            final Point2 rightIndexTip = new Point2(
            		0.9f * maxWidth, 0.5f * maxHeight);
            final Point2 upperTipLleft = new Point2(0.9f * maxWidth,
            		0.5714286f * maxHeight);
            final Point2 lowerRightIndexFinger = new Point2(
            		0.9f * maxWidth, 0.71428573f * maxHeight);
            final Point2 underFingerBase = new Point2(
            		0.8f * maxWidth, 1.0f * maxHeight);
            final Point2 bottomLeft = new Point2(0.20f * maxWidth,
            		1.0f * maxHeight);
            final Point2 leftIndexBase = new Point2(0.1f * maxWidth,
            		0.5f * maxHeight);
            final Point2 leftIndexTip = new Point2(0.1f * maxWidth,
            		0.42857143f * maxHeight);
            final Point2 baseIndexTuneTop = new Point2(
            		0.20f * maxWidth, 0.42857143f * maxHeight);
            
            // Every point is shifted left by 6% of the content width, while cont adds nothing
            // vertically. Example: maxWidth 90 gives xbottom -90 × 0.3 / 5 = -5.4.
            final float xbottom = -maxWidth * 0.3f / 5f;
            final float cont = 0.0f;
			result = new Path();
            // The outline runs from the upper left over the top, down the right side to the
            // bottom, then back up the left side; each quadTo uses its first point as control and
            // its second as end.
            result.moveTo(topLeft.x() + xbottom, topLeft.y() + cont);
            
            result.quadTo(topCenter.x() + xbottom, topCenter.y() + cont, topRight.x() + xbottom, topRight.y() + cont);
            result.quadTo(baseTopRight.x() + xbottom, baseTopRight.y() + cont, rightXLineSettleTop.x() + xbottom, rightXLineSettleTop.y() + cont);
            result.lineTo(baseRightIn.x() + xbottom, baseRightIn.y() + cont);
            result.quadTo(baseBottomIn.x() + xbottom, baseBottomIn.y() + cont, baseRightInBase.x() + xbottom, baseRightInBase.y() + cont);
            result.quadTo(baseRightInBottom.x() + xbottom, baseRightInBottom.y() + cont, rightIndexFingerMiddle.x() + xbottom, rightIndexFingerMiddle.y() + cont);
            result.quadTo(rightIndexTip.x() + xbottom, rightIndexTip.y() + cont, upperTipLleft.x() + xbottom, upperTipLleft.y() + cont);
            result.quadTo(lowerRightIndexFinger.x() + xbottom, lowerRightIndexFinger.y() + cont, underFingerBase.x() + xbottom, underFingerBase.y() + cont);
            result.lineTo(bottomLeft.x() + xbottom, bottomLeft.y() + cont);
            result.lineTo(leftIndexBase.x() + xbottom, leftIndexBase.y() + cont);
            result.quadTo(leftIndexTip.x() + xbottom, leftIndexTip.y() + cont, baseIndexTuneTop.x() + xbottom, baseIndexTuneTop.y() + cont);
            // Returns by a straight line to the starting point, ending the outline where it began.
            result.lineTo(topLeft.x() + xbottom, topLeft.y() + cont);
            
            // The shape is built at the content origin and is moved into the bounds only here.
            result.transform(createTransform());
        } else {
            result = new Path();
        }
        return result;
    }
    
    
    public final Path buildDisabledIconPath() {
        final Path result;
        if (bounds != null && margins != null) {
            final float contentWidth = (bounds.right - bounds.left) - (margins.left() + margins.right());
            final float contentHeight = (bounds.bottom - bounds.top) - (margins.top() + margins.bottom());

            result = new Path();

            // The ring is inset by 10% of the content size on every side, so it is an ellipse
            // unless the content area is square.
            float left = contentWidth * 0.1f;
            float top = contentHeight * 0.1f;
            float right = contentWidth*0.9f;
            float bottom = contentHeight*0.9f;
            
            // A full 360-degree sweep from angle 0 traces the whole ring.
            result.addArc(new RectF(left, top, right, bottom), 0f, 360f);
            
            
                    // The slash length comes from the ring's horizontal radius: a point at 45
                    // degrees on a circle of radius r lies r/√2 from the centre on each axis.
                    // Example: a 90 by 90 content area gives left 9, right 81, r 36 and hyp ≈
                    // 25.46, so the slash runs from about (19.54, 19.54) to (70.46, 70.46) and
                    // ends on the ring.
                    float diameter = (right-left);
                    float recales = diameter / 2;
                    double hypoth = recales / Math.sqrt(2);
                    float hyp = (float) hypoth;
                    float leftOffset = contentWidth * 0.5f - hyp;
                    float topOffset = contentHeight * 0.5f - hyp;
                    float rightOffset = contentWidth * 0.5f + hyp;
                    float bottomOffset = contentHeight * 0.5f + hyp;
                    
                    final Point2 disaledleft = new Point2(leftOffset, topOffset);
                    Point2 lb = disaledleft;
                    final Point2 disabledbottom = new Point2(rightOffset, bottomOffset);
                    Point2 rb = disabledbottom;
                    
                    // moveTo starts a new contour, so the slash is not joined to the ring.
                    result.moveTo(lb.x(),lb.y());
                    result.lineTo(rb.x(),rb.y());

                    result.transform(createTransform());

        } else {
            result = new Path();
        }
        return result;
    }


}
