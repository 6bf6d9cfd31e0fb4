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
import jp.quarotro.android.mindboard.gd.XGDriveMbJsonStorage;
import jp.quarotro.android.mindboard.model.Node;
import jp.quarotro.android.mindboard.model.NodeChangeListener;
import jp.quarotro.android.mindboard.model.NodeStyleHolder;
import jp.quarotro.android.mindboard.model.NodeTaskScheduler;

public class MindBoardStore implements NodeStore, ThemeHolder {
    private static String charset = "UTF-8";
    private FileTable history;
    private NodeTable nodeList;
    private NodeCache nodeCache;
    private TabOrderSet tabOrders;
    private XGDriveMbJsonStorage jsonStorage;
    private List<ThemeHolder> themeTargets;
    private List<NodeChangeListener> listeners = new ArrayList<NodeChangeListener>();
    public MindBoardStore(Context ctx){
        jsonStorage = new XGDriveMbJsonStorage(ctx);
        history = new FileTable(new FileDbHelper(ctx));
        nodeList = new NodeTable(new NodeDbHelper(ctx), dispatcher);
        nodeCache = new DrawingTable(new DrawingDbHelper(ctx));
        tabOrders = new TabOrderSetImpl(new FileOrderDbHelper(ctx), history);
        themeTargets = new ArrayList<ThemeHolder>();
        themeTargets.add(nodeList);
        if(history.size() != tabOrders.countFiles()){
            tabOrders.normalizeAll();
        }
        {//check integrity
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
    public long addEntry(int order) {
        return addEntry(order, ThemeFactory.getDefaultTheme());
    }

    public long addEntry(int order, DocumentSettings setting){
        long historyNumber = history.addTheme(setting);
        TabOrder fileOrder = tabOrders.getTab(order);
        fileOrder.appendFile(historyNumber);
        updateTheme(historyNumber, setting);
        return historyNumber;
    }

    @Override
    public NodeAttributes loadMap(long entryId) {
        return history.loadFile(entryId);
    }

    @Override
    public StyledElement findDrawing(NodeState node) {
        return getStyle(node);
    }

    @Override
    public List<NodeState> listChildren(long entryId, NodeState parent) {
        return nodeList.listChildNodesOf(entryId, parent);
    }

    public XGDriveMbJsonStorage getJsonStorage() {
        return jsonStorage;
    }
    public void exchangeJson(int order, long id, StorageProvider provider)
            throws StorageUnavailableException {
        if(history.exists(id)){
            long nodeId = addEntry(order);
            JsonWriter writer = null;
            BufferedReader reader = null;
            DocumentSerializer serializer = new DocumentSerializer(this);
            File workFile = provider.createTempFile();
            try{
                writer = new JsonWriter(
                        new BufferedWriter(
                                new OutputStreamWriter(new FileOutputStream(workFile), charset)));
                serializer.writeDocument(id, writer);
            }
            catch (Exception e) {
                e.printStackTrace();
                removeEntry(nodeId, order);
                workFile.delete();
                throw new StorageUnavailableException();
            }
            finally{
                if(writer != null){
                    try {writer.close();} catch (Exception ioe) { }
                }
            }
            if(workFile.exists()){
                try{
                    reader = new BufferedReader(
                            new InputStreamReader(
                                    new FileInputStream(workFile), charset));
                    serializer.loadReader(nodeId, reader);
                }
                catch (Exception e) {
                    removeEntry(nodeId, order);
                    workFile.delete();
                    throw new StorageUnavailableException();
                }
                finally{
                    if(reader != null){
                        try {reader.close();} catch (Exception ioe) { }
                    }
                }
                workFile.delete();
            }
        }
    }

    public void removeEntry(long entryId, int newHead){
        if(history.exists(entryId)){
            //step1. delete nodes
            List<Long> ids = new ArrayList<Long>();
            for(Node n : nodeList.getNodes(entryId)){
                ids.add(n.getId());
            }
            for(Long id : ids){
                nodeList.removeNode(id);
                nodeCache.deleteNode(id);
            }
            //step2. delete history
            history.deleteFile(entryId);
            //step3. reorder tabs
            tabOrders.removeFile(entryId);
            //if there are no charts left, start over.
            if(history.size() == 0){
                resetTo(newHead);
            }
        }
    }

    public void updateTheme(long historyNumber, DocumentSettings setting) {
        if(history.exists(historyNumber)){
            //delete nodes
            List<Long> ids = new ArrayList<Long>();
            for(Node n : nodeList.getNodes(historyNumber)){
                ids.add(n.getId());
            }
            for(Long id : ids){
                nodeList.removeNode(id);
                nodeCache.deleteNode(id);
            }
            //then make a root node
            if(nodeList.getNodes(historyNumber).size() < 1){
                try {
                    nodeList.setTheme(setting);
                    nodeList.createRootNode(historyNumber);
                } catch (DataException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void changeLayout(long historyId, Theme newTheme,
                             NodeTaskScheduler scheduler) {
        NodeAttributes d = history.loadFile(historyId);
        if(d != null){
            migrateStyle(d, d.getTheme(), newTheme, scheduler);
        }
    }

    public void applyTheme(NodeAttributes d, DocumentSettings newTheme) {
        if(d != null){
            updateTheme(d.getId(), newTheme);
        }
    }

    @Override
    public void saveMap(NodeAttributes doc) {
        history.updateFile(doc);
    }

    public void migrateStyle(NodeAttributes d, Theme oldTheme, Theme newTheme,
                             NodeTaskScheduler scheduler) {
        if(d != null && !oldTheme.name().equals(newTheme.name())){
            long historyId = d.getId();
            DocumentSettings oldStyle = ThemeFactory.themeOf(oldTheme);
            DocumentSettings newStyle = ThemeFactory.themeOf(newTheme);
            d.setTheme(newTheme);
            d.setBackgroundColor(newStyle.getBackgroundColor());
            history.updateFile(d);
            for(Node n : nodeList.getNodes(historyId)){
                Integer wantedLineWidth = null;
                boolean lineWidthSet = false;
                if(n.isCentered()){//migrate centered node
                    n.setLineColor(newStyle.getBranchPair().getFillColor());
                }else{//migrate side node
                    int colorId = n.getLineColor();
                    for(int idx = 0; idx < 5; ++idx){
                        if(oldStyle.isBranchFillColor(idx, colorId)){
                            n.setLineColor(newStyle.getBranchPair(idx).getFillColor());
                            //prepare it, and set it later.
                            wantedLineWidth = newStyle.getBranchPair(idx).getTextColor();
                        }
                    }
                }
                //migrate line width
                int position = n.getDrawingColor();
                for(int idx = 0; idx < 5; ++idx){
                    if(oldStyle.isPaletteColor(idx, position)){
                        n.setDrawingColor(newStyle.getPaletteColor(idx));
                        lineWidthSet = true;
                        break;
                    }
                }
                //lineWidth was not changed by side, use the prepared one.
                if(!lineWidthSet && wantedLineWidth != null){
                    n.setDrawingColor(wantedLineWidth);
                }
                scheduler.schedule(n);
            }
            scheduler.awaitIdle();
        }
    }

    public void resetTo(Integer newHead) {
        history.clear();
        tabOrders.clear();
        nodeList.clear();
        nodeCache.clear();
        if(newHead == null){
            addEntry(FileDbHelper.defaultIndex);
        }else{
            addEntry(newHead.intValue());
        }
    }

    @Override
    public void forEachId(ChangeListener cl) {
        history.forEachId(cl);
    }

    public void listenTo(NodeChangeListener ncl) {
        listeners.add(ncl);
    }

    @Override
    public NodeState getRootNode(long id){
        return findEntry(id);
    }
    @Override
    public void saveNode(NodeState node){
        nodeList.updateNode(node);
    }
    @Override
    public NodeState addRightNode(long historyId, NodeState parent) {
        NodeState node = null;
        try {
            node = nodeList.addRightNode(historyId, parent);
        } catch (DataException e) {
            e.printStackTrace();
        }
        return node;
    }

    @Override
    public NodeState addLeftNode(long historyId, NodeState parent) {
        NodeState node = null;
        try {
            node = nodeList.addLeftNode(historyId, parent);
        } catch (DataException e) {
            e.printStackTrace();
        }
        return node;
    }

    public BoardHistory getNodeList() {
        return nodeList;
    }

    @Override
    public StyledElement createDrawing(NodeState node) {
        return getNodeInfo(node);
    }

    @Override
    public void saveDrawing(StyledElement drawing) {
        nodeCache.saveNode(drawing);
    }

    public List<Node> getNodes(long documentId){
        return nodeList.getNodes(documentId);
    }
    public NodeCache getNodeCache(){
        return nodeCache;
    }

    public long getHistoryCount() {
        return history.getLatestId();
    }

    public NodeStyleHolder getNodeInfo(NodeState node) {
        return nodeCache.loadNodeInfo(node.getId());
    }

    public Node findEntry(long nodeId) {
        return nodeList.findRootNode(nodeId);
    }

    public NodeStyleHolder getStyle(NodeState nodeView2) {
        return nodeCache.getNodeInfo(nodeView2.getId());
    }

    @Override
    public DocumentSettings getTheme() {
        return themeTargets.get(0).getTheme();
    }

    @Override
    public void setTheme(DocumentSettings newTheme) {
        for(ThemeHolder th : themeTargets){
            th.setTheme(newTheme);
        }
    }
}
