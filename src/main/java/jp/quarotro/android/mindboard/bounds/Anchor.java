/*
 * Supplies the integer x and y of a point that bounds are centered on.
 */
package jp.quarotro.android.mindboard.bounds;

interface Anchor {

	int getX();
	
	int getY();
	
}
