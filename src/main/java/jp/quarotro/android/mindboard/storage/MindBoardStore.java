/*
 * Storage facade for mind-map documents, built from a file table, a node table, a drawing cache
 * and per-tab file orders, each backed by its own SQLite helper. Creating, duplicating, removing
 * and resetting entries keep these stores in step. The file row is written first, its id is then
 * placed in a tab order, and nodes and drawings are created or deleted around it. Node change
 * events from the node table pass through one dispatcher to every registered listener. Theme reads
 * and writes go to the node table, which is the only theme target registered.
 */
package jp.quarotro.android.mindboard.storage;

import android.content.Context;
import android.util.JsonWriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import com.dorbevia.core.common.model.NodeAttributes;
import com.dorbevia.model.DocumentSettings;
import com.dorbevia.core.common.model.NodeState;
import com.dorbevia.core.common.model.StyledElement;
import com.dorbevia.model.Theme;
import com.a.a.a.io.DocumentSerializer;
import com.dorbevia.store.ChangeListener;
import com.dorbevia.store.NodeStore;
import com.dorbevia.theme.ThemeFactory;
import com.dorbevia.theme.ThemeHolder;
import jp.quarotro.android.mindboard.StorageProvider;
import jp.quarotro.android.mindboard.StorageUnavailableException;
import jp.quarotro.android.mindboard.gd.GDriveMbJsonFileStorage;
import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.model.NodeChangeListener;
import jp.quarotro.android.mindboard.model.NodeStyleHolder;
import jp.quarotro.android.mindboard.model.NodeTaskScheduler;

public class MindBoardStore implements NodeStore, ThemeHolder {
    /**
     * Encoding of the temporary JSON file that duplicateEntry writes and then reads back.
     */
    private static String charset = "UTF-8";
    private FileTable files;
    private NodeTable nodes;
    private NodeCache drawings;
    private TabOrderSet tabOrders;
    private GDriveMbJsonFileStorage jsonStorage;
    /**
     * Every holder in this list receives setTheme; getTheme reads only the first one, which is the
     * node table.
     */
    private List<ThemeHolder> themeTargets;
    /**
     * listenTo only appends to this list, and dispatcher calls the listeners in the order they
     * were added.
     */
    private List<NodeChangeListener> listeners = new ArrayList<NodeChangeListener>();
    public MindBoardStore(Context ctx){
        jsonStorage = new GDriveMbJsonFileStorage(ctx);
        files = new FileTable(new FileDbHelper(ctx));
        // dispatcher is already set at this point, even though it is declared later, because field
        // initializers run before the constructor body.
        nodes = new NodeTable(new NodeDbHelper(ctx), dispatcher);
        drawings = new DrawingTable(new DrawingDbHelper(ctx));
        tabOrders = new TabOrderSetImpl(new FileOrderDbHelper(ctx), files);
        themeTargets = new ArrayList<ThemeHolder>();
        themeTargets.add(nodes);
        // The total number of rows across all tabs must equal the file count. Otherwise every tab
        // is rebuilt, which puts all files into tab 0. Example: 3 files but only 2 order rows
        // gives a mismatch and a rebuild.
        if(files.size() != tabOrders.countFiles()){
            tabOrders.normalizeAll();
        }
        {//check integrity
            // A tab whose walk from its head reaches a different number of files than it has rows,
            // for example because a link is detached, is rebuilt on its own.
            int count = tabOrders.getTabCount();
            for(int idx = 0; idx < count; ++idx){
                TabOrder t = tabOrders.getTab(idx);
                int listed = t.count();
                List<Long> followed = t.getOrder();
                if(followed.size() != listed){
                    t.rebuild();
                }
            }
        }
    }
    /**
     * Forwards each node table event unchanged to every listener added through listenTo.
     */
    private NodeChangeListener dispatcher = new NodeChangeListener(){
        @Override
        public void onPositionChanged(Node n) {
            for(NodeChangeListener ncl : listeners){
                ncl.onPositionChanged(n);
            }
        }
        @Override
        public void onSizeChanged(Node n) {
            for(NodeChangeListener ncl : listeners){
                ncl.onSizeChanged(n);
            }
        }
        @Override
        public void onTimeChanged(Node n) {
            for(NodeChangeListener ncl : listeners){
                ncl.onTimeChanged(n);
            }
        }
        @Override
        public void onStyleChanged(Node n){
            for(NodeChangeListener ncl : listeners){
                ncl.onStyleChanged(n);
            }
        }
    };

    @Override
    public long addEntry(int tabIndex) {
        // Uses the default theme from ThemeFactory.
        return addEntry(tabIndex, ThemeFactory.getDefaultTheme());
    }

    public long addEntry(int tabIndex, DocumentSettings theme){
        // The file row is created first, its id is then put at the head of the chosen tab, and
        // resetNodes clears the file's nodes and creates a root with the given theme. Because that
        // theme is set on the node table, getTheme reports it afterwards.
        long fileId = files.addFile(theme);
        TabOrder fileOrder = tabOrders.getTab(tabIndex);
        fileOrder.prependFile(fileId);
        resetNodes(fileId, theme);
        return fileId;
    }

    @Override
    public NodeAttributes loadMap(long fileId) {
        return files.loadFile(fileId);
    }

    @Override
    public StyledElement findDrawing(NodeState node) {
        return getDrawing(node);
    }

    @Override
    public List<NodeState> listChildren(long fileId, NodeState parent) {
        return nodes.listChildNodesOf(fileId, parent);
    }

    public GDriveMbJsonFileStorage getJsonStorage() {
        return jsonStorage;
    }
    public void duplicateEntry(int tabIndex, long fileId, StorageProvider provider)
            throws StorageUnavailableException {
        // For an unknown source id nothing is created and no exception is thrown.
        if(files.exists(fileId)){
            // The copy already exists as a new entry at the head of the same tab, with its own
            // root node, before any content is written.
            long copyId = addEntry(tabIndex);
            JsonWriter writer = null;
            BufferedReader reader = null;
            DocumentSerializer serializer = new DocumentSerializer(this);
            File workFile = provider.createTempFile();
            try{
                writer = new JsonWriter(
                        new BufferedWriter(
                                new OutputStreamWriter(new FileOutputStream(workFile), charset)));
                // The source is serialized to a temporary UTF-8 JSON file and then read back into
                // the copy. A failure in either step removes the copy, deletes the temp file and
                // throws StorageUnavailableException.
                serializer.writeDocument(fileId, writer);
            }
            catch (Exception e) {
                e.printStackTrace();
                removeEntry(copyId, tabIndex);
                workFile.delete();
                throw new StorageUnavailableException();
            }
            finally{
                if(writer != null){
                    // Errors from close are swallowed; a failed close neither removes the copy nor
                    // throws.
                    try {writer.close();} catch (Exception ioe) { }
                }
            }
            // If the temp file no longer exists, the copy keeps only what addEntry gave it.
            if(workFile.exists()){
                try{
                    reader = new BufferedReader(
                            new InputStreamReader(
                                    new FileInputStream(workFile), charset));
                    serializer.loadReader(copyId, reader);
                }
                catch (Exception e) {
                    removeEntry(copyId, tabIndex);
                    workFile.delete();
                    throw new StorageUnavailableException();
                }
                finally{
                    if(reader != null){
                        try {reader.close();} catch (Exception ioe) { }
                    }
                }
                // The temp file is also deleted after a successful load.
                workFile.delete();
            }
        }
    }

    public void removeEntry(long fileId, int tabIndex){
        // Unknown ids are ignored.
        if(files.exists(fileId)){
            //step1. delete nodes
            List<Long> ids = new ArrayList<Long>();
            for(Node n : nodes.getNodes(fileId)){
                ids.add(n.getId());
            }
            for(Long id : ids){
                nodes.removeNode(id);
                drawings.deleteDrawing(id);
            }
            //step2. delete the file
            files.deleteFile(fileId);
            //step3. reorder tabs
            tabOrders.removeFile(fileId);
            //if there are no charts left, start over.
            if(files.size() == 0){
                // Removing the last file clears every store and creates a fresh entry in the same
                // tab, so removal never leaves zero files.
                resetTo(tabIndex);
            }
        }
    }

    public void resetNodes(long fileId, DocumentSettings theme) {
        // Does nothing for an unknown file id.
        if(files.exists(fileId)){
            //delete nodes
            List<Long> ids = new ArrayList<Long>();
            for(Node n : nodes.getNodes(fileId)){
                ids.add(n.getId());
            }
            for(Long id : ids){
                nodes.removeNode(id);
                drawings.deleteDrawing(id);
            }
            //then make a root node
            if(nodes.getNodes(fileId).size() < 1){
                try {
                    // setTheme takes no file id; it changes the node table's theme, which is also
                    // what getTheme returns.
                    nodes.setTheme(theme);
                    nodes.createRootNode(fileId);
                } catch (DataException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void changeTheme(long fileId, Theme newTheme,
                             NodeTaskScheduler scheduler) {
        // Migration starts from the theme the file currently stores; an unknown id does nothing.
        NodeAttributes d = files.loadFile(fileId);
        if(d != null){
            migrateTheme(d, d.getTheme(), newTheme, scheduler);
        }
    }

    public void resetNodes(NodeAttributes d, DocumentSettings newTheme) {
        if(d != null){
            // Null documents are ignored; otherwise the nodes are rebuilt under the document's id
            // with newTheme.
            resetNodes(d.getId(), newTheme);
        }
    }

    @Override
    public void saveMap(NodeAttributes doc) {
        files.updateFile(doc);
    }

    public void migrateTheme(NodeAttributes d, Theme oldTheme, Theme newTheme,
                             NodeTaskScheduler scheduler) {
        // Themes are compared by name. The same name means no change at all, so no file update and
        // no scheduling happen.
        if(d != null && !oldTheme.name().equals(newTheme.name())){
            long fileId = d.getId();
            DocumentSettings oldStyle = ThemeFactory.themeOf(oldTheme);
            DocumentSettings newStyle = ThemeFactory.themeOf(newTheme);
            // The file row gets the new theme and background colour before any node is touched.
            d.setTheme(newTheme);
            d.setBackgroundColor(newStyle.getBackgroundColor());
            files.updateFile(d);
            for(Node n : nodes.getNodes(fileId)){
                Integer wantedDrawingColor = null;
                boolean drawingColorSet = false;
                if(n.isCentered()){//migrate centered node
                    // Centred nodes always take the new theme's default branch fill colour.
                    n.setLineColor(newStyle.getBranchPair().getFillColor());
                }else{//migrate side node
                    int colorId = n.getLineColor();
                    // Side nodes are mapped by index: a line colour equal to old branch fill idx
                    // becomes new branch fill idx. The loop has no break, so if several indices
                    // match, the last one wins.
                    for(int idx = 0; idx < 5; ++idx){
                        if(oldStyle.isBranchFillColor(idx, colorId)){
                            n.setLineColor(newStyle.getBranchPair(idx).getFillColor());
                            //prepare it, and set it later.
                            wantedDrawingColor = newStyle.getBranchPair(idx).getTextColor();
                        }
                    }
                }
                //migrate drawing color
                int drawingColor = n.getDrawingColor();
                // The drawing colour is first mapped palette index to palette index; for example,
                // old palette colour 3 becomes new palette colour 3.
                for(int idx = 0; idx < 5; ++idx){
                    if(oldStyle.isPaletteColor(idx, drawingColor)){
                        n.setDrawingColor(newStyle.getPaletteColor(idx));
                        drawingColorSet = true;
                        break;
                    }
                }
                //drawingColor was not changed by palette, use the prepared one.
                if(!drawingColorSet && wantedDrawingColor != null){
                    n.setDrawingColor(wantedDrawingColor);
                }
                // Each node is handed to the scheduler, and awaitIdle is called once after the
                // whole loop.
                scheduler.schedule(n);
            }
            scheduler.awaitIdle();
        }
    }

    public void resetTo(Integer tabIndex) {
        // Clears files, tab order, nodes and drawings in that order, then adds one entry, in the
        // default tab when tabIndex is null.
        files.clear();
        tabOrders.clear();
        nodes.clear();
        drawings.clear();
        if(tabIndex == null){
            addEntry(FileDbHelper.defaultTabIndex);
        }else{
            addEntry(tabIndex.intValue());
        }
    }

    @Override
    public void forEachId(ChangeListener cl) {
        files.forEachId(cl);
    }

    public void listenTo(NodeChangeListener ncl) {
        listeners.add(ncl);
    }

    @Override
    public NodeState getRootNode(long id){
        return findRootNode(id);
    }
    @Override
    public void saveNode(NodeState node){
        nodes.updateNode(node);
    }
    @Override
    public NodeState addRightNode(long fileId, NodeState parent) {
        NodeState node = null;
        try {
            // Returns null if the node table throws DataException; the same holds for addLeftNode.
            node = nodes.addRightNode(fileId, parent);
        } catch (DataException e) {
            e.printStackTrace();
        }
        return node;
    }

    @Override
    public NodeState addLeftNode(long fileId, NodeState parent) {
        NodeState node = null;
        try {
            node = nodes.addLeftNode(fileId, parent);
        } catch (DataException e) {
            e.printStackTrace();
        }
        return node;
    }

    public BoardHistory getNodeTable() {
        return nodes;
    }

    @Override
    public StyledElement createDrawing(NodeState node) {
        return loadDrawing(node);
    }

    @Override
    public void saveDrawing(StyledElement drawing) {
        drawings.saveDrawing(drawing);
    }

    public List<Node> getNodes(long documentId){
        return nodes.getNodes(documentId);
    }
    public NodeCache getNodeCache(){
        return drawings;
    }

    public long getLatestId() {
        return files.getLatestId();
    }

    public NodeStyleHolder loadDrawing(NodeState node) {
        return drawings.loadDrawing(node.getId());
    }

    public Node findRootNode(long fileId) {
        return nodes.findRootNode(fileId);
    }

    public NodeStyleHolder getDrawing(NodeState node) {
        return drawings.getDrawing(node.getId());
    }

    @Override
    public DocumentSettings getTheme() {
        // Reads the node table's theme, since it is the first and only target.
        return themeTargets.get(0).getTheme();
    }

    @Override
    public void setTheme(DocumentSettings newTheme) {
        // Pushes the theme to each target; only the node table is registered.
        for(ThemeHolder th : themeTargets){
            th.setTheme(newTheme);
        }
    }
}
