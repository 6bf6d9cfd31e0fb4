package jp.quarotro.android.mindboard.gds;

import com.a.a.a.mindmap.export.model.Node;

import java.io.File;

interface IPushFileGDriveService {
	boolean upload(File file, Node panelistNode) throws GDriveServiceException;
	boolean upload(File file, Node panelistNode, String panelistNickname) throws GDriveServiceException;
}
