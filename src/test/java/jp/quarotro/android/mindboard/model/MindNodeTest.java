/*
 * Checks, under Robolectric, how a MindNode's type decides where its anchor points and connector
 * hit boxes lie. Each node comes from node(), which gives it the same 40 by 20 box at (100, 50),
 * so every expected point can be worked out by hand.
 */
package jp.quarotro.android.mindboard.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;

import com.dorbevia.theme.ThemeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quarotro.android.mindboard.GeoManager;
import jp.quarotro.android.mindboard.bounds.Bounds;
import jp.quarotro.android.mindboard.bounds.LeftAnchor;
import jp.quarotro.android.mindboard.bounds.RightAnchor;

@RunWith(RobolectricTestRunner.class)
public class MindNodeTest {

    /**
     * Only the type differs between the nodes built here: the assertions show type 0 reads as
     * centered, 1 as left side and 2 as right side.
     */
    private static MindNode node(int type) {
        MindNode n = new MindNode(ThemeFactory.getDefaultTheme());
        n.setType(type);
        n.setX(100);
        n.setY(50);
        n.setWidth(40);
        n.setHeight(20);
        return n;
    }

    @Test
    public void anchorsFaceTheParentOnEachSide() {
        MindNode root = node(0);
        // The root has no left anchor, and its right anchor is its own centre, (100, 50).
        assertTrue(root.isCentered());
        assertNull(root.getLeftAnchor());
        assertEquals(new Point(100, 50), root.getRightAnchor());

        // A left-side node's left anchor is its right edge, x + width / 2 = 120, and its right
        // anchor is x - width / 2 = 80, so both face a parent on its right; a right-side node
        // mirrors this.
        MindNode left = node(1);
        assertTrue(left.isLeftSide());
        assertEquals(new Point(120, 50), left.getLeftAnchor());
        assertEquals(new Point(80, 50), left.getRightAnchor());

        MindNode right = node(2);
        assertTrue(right.isRightSide());
        assertEquals(new Point(80, 50), right.getLeftAnchor());
        assertEquals(new Point(120, 50), right.getRightAnchor());
    }

    @Test
    public void connectorsSitOnTheOuterSidesAndHitAroundTheirCentre() {
        assertEquals(2, node(0).getConnectors().size());
        Bounds leftOnly = node(1).getConnectors().get(0);
        assertEquals(1, node(1).getConnectors().size());
        assertTrue(leftOnly instanceof LeftAnchor);
        assertTrue(node(2).getConnectors().get(0) instanceof RightAnchor);

        // With anchor offsets 10 and 5, the expected square is centred on (90, 55) and reaches the
        // theme's connector size on each side; toRect(geo, 2) widens it by 2 on every side, from
        // 88 - half to 92 + half.
        GeoManager geo = new GeoManager();
        geo.setAnchorX(10);
        geo.setAnchorY(5);
        int half = ThemeFactory.getDefaultTheme().getConnectorSize();
        assertEquals(new Rect(90 - half, 55 - half, 90 + half, 55 + half), leftOnly.toRect(geo));
        assertEquals(new Rect(88 - half, 53 - half, 92 + half, 57 + half), leftOnly.toRect(geo, 2));
    }
}
