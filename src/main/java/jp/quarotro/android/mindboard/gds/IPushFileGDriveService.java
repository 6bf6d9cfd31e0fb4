/*
 * Package-private upload contract; the second overload also takes a target file name.
 */
package jp.quarotro.android.mindboard.gds;

import com.a.a.a.mindmap.export.model.Node;

import java.io.File;

interface IPushFileGDriveService {
	boolean upload(File file, Node rootNode) throws GDriveServiceException;
	boolean upload(File file, Node rootNode, String fileName) throws GDriveServiceException;
}
