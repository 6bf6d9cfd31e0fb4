/*
 * Declares one callback, visitNode, that takes a single Node.
 */
package jp.quarotro.android.mindboard.draw;

import jp.quarotro.android.mindboard.model.Node;

public interface NodeVisitor {

	void visitNode(Node tn);

}
