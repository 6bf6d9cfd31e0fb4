/*
 * Callback that receives a cloud file's id, its display properties and the root node built for it.
 */
package jp.quarotro.android.mindboard.gd;

import com.a.a.a.mindmap.export.model.Node;

public interface CloudFileItemContentGenerateObserver {

    void rootNodeGenerated(CloudFileId anyId, CloudFileProp anyProp,
            Node anyRootNode);
}
