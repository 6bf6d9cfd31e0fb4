/*
 * Builds a fresh center node from a serialized mind map document, copying the root node's bounds,
 * border, drawing and colors onto it. The String overload wraps the Reader overload and turns read
 * errors into a plain center node.
 */
package jp.quarotro.android.mindboard.gd;

import com.a.a.a.mindmap.export.DocumentReader;
import com.a.a.a.mindmap.export.model.Document;
import com.a.a.a.mindmap.export.model.Node;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

class CenterNodeUtils {

    static Node createRootNode(Reader reader) throws IOException {
        DocumentReader documentReader = new DocumentReader();
        Document d = documentReader.readDocument(reader);

        Node n = Node.createCenter();

        // A null document leaves the plain center node from Node.createCenter() unchanged.
        if (d != null) {
            Node rn = d.getRoot();
            n.setBounds(rn.getBounds());
            n.setBorderType(rn.getBorderType());
            n.setDrawing(rn.getDrawing());
            n.setLineColor(rn.getLineColor());
            n.setDrawingColor(rn.getDrawingColor());
            n.setDrawingWidth(rn.getDrawingWidth());
        }

        return n;
    }

    static Node createRootNode(String json) {
        try {
            StringReader reader = new StringReader(json);
            Node n = createRootNode(reader);
            reader.close();
            return n;
        } catch (IOException e) {
            // Read failures give a plain center node instead of propagating the IOException.
            return Node.createCenter();
        }
    }
}
