/*
 * Stores one tab's file order as rows of fileorder_tbl, each linking a fileId to the next fileId
 * in the same tabIndex, with -1 marking the tail. The head is the fileId that no row names as
 * next, and getOrder walks from it through findNext. Every query opens and closes its own database
 * handle. When a walk revisits a file, the list is rebuilt from the FileIdSource. That rebuild
 * refills only tab 0, so other tabs end up empty.
 */
package jp.quarotro.android.mindboard.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class TabOrderList 
extends TableAccess
implements TabOrder{
    public TabOrderList(FileOrderDbHelper fileOrderDbHelper,
            FileIdSource fileIds, int tabIndex) {
        super(fileOrderDbHelper);
        source = fileIds;
        this.tabIndex = tabIndex;
    }
    private final FileIdSource source;
    private final int tabIndex;

    @Override
    protected String getTableName() {
        return "fileorder_tbl";
    }

    @Override
    public void setNext(long prev, long next){
        // A prev of -1 is ignored, so -1 never becomes a list member. Otherwise the link is
        // updated if prev already has a row in this tab, and a row is inserted if not.
        if(prev != -1L){
            if(contains(prev)){
                setNextRow(prev, next);
            }else{
                insertRow(prev, next);
            }
        }
    }
    public synchronized boolean contains(long fileId){
        boolean result = false;
        // Returns false for -1 without querying.
        if(fileId != -1L){
            SQLiteDatabase db = getReadableDb();
            try{
                Cursor cur = db.rawQuery(
                        "select _id from " + getTableName()
                        + " where fileId=?"
                        + " and tabIndex=?",
                        new String[]{ String.valueOf(fileId),
                                String.valueOf(tabIndex)});
                result = cur.getCount() > 0;
                cur.close();
            }finally{
                db.close();
            }
        }
        return result;
    }
    /**
     * Returns the fileId whose next is id, or -1 when id is the head or absent. If several rows
     * point at id, the first one returned by the cursor is used.
     */
    public long findPrev(long id) {
        SQLiteDatabase db = getReadableDb();
        long prev = -1L;
        try{
            Cursor cur = db.rawQuery(
                    "select fileId from " + getTableName()
                    + " where next=?"
                    + " and tabIndex=?",
                    new String[]{ String.valueOf(id),
                            String.valueOf(tabIndex)});
            if(cur.moveToFirst()){
                prev = cur.getLong(0);
            }
            cur.close();
        }
        finally{
            db.close();
        }
        return prev;
    }
    /**
     * Returns the next id after id, or -1 both for the tail and for an id with no row.
     */
    public long findNext(long id) {
        SQLiteDatabase db = getReadableDb();
        long next = -1L;
        try{
            Cursor cur = db.rawQuery(
                    "select next from " + getTableName()
                    + " where fileId=?"
                    + " and tabIndex=?",
                    new String[]{ String.valueOf(id),
                            String.valueOf(tabIndex)});
            if(cur.moveToFirst()){
                next = cur.getLong(0);
            }
            cur.close();
        }
        finally{
            db.close();
        }
        return next;
    }
    @Override
    public void prependFile(long fileId){
        // The head is found before the new row exists, then fileId is linked to it. Example: for
        // the list 5→8, prependFile(9) writes 9→5. On an empty tab the head is -1, so the new file
        // is head and tail at once.
        setNext(fileId, findHead());
    }
    @Override
    public void rebuild() {
        if(count() > 0){
            // The inherited clear() is called only when this tab has rows.
            clear();
        }
        // Only tab 0 is relinked, in source order. Example: source ids [3,7,9] give 3→7 and 7→9,
        // then terminate writes 9→-1.
        if(tabIndex == 0){//only the first tab lists every file.
            List<Long> ids = new ArrayList<Long>();
            int count = source.size();
            for(int idx = 0; idx < count; ++idx){
                ids.add(source.getFileId(idx));
            }
            for(int idx = 0; idx < count - 1; ++idx){
                setNext(ids.get(idx), ids.get(idx + 1));
            }
            if(count > 0){
                terminate(ids.get(count - 1));
            }
        }
    }

    @Override
    public void terminate(long fileId) {
        // The tail is marked by a next of -1.
        setNext(fileId, -1L);
    }

    @Override
    public int count() {
        SQLiteDatabase db = getReadableDb();
        try{
            Cursor cur = db.rawQuery(
                    "select _id from " + getTableName()
                    + " where tabIndex=?",
                    new String[]{ String.valueOf(tabIndex) });
            int count = cur.getCount();
            cur.close();
            return count;
        }finally{
            db.close();
        }
    }
    @Override
    public void remove(long id) {
        // prev and next are read before the delete because the row holding next disappears with
        // it.
        long prev = findPrev(id);
        long next = findNext(id);
        //delete the row. after this, prev and next's relation will be fixed.
        SQLiteDatabase db = getWritableDb();
        try{
            db.delete(getTableName(),
                    "fileId=?"
                    + " and tabIndex=?",
                    new String[]{ String.valueOf(id),
                            String.valueOf(tabIndex)});
        }finally{
            db.close();
        }
        //bridge between prev and next.
        if(!(prev == -1L && next == -1L)){
            if(prev == -1L){//deleted head.
                //next is head, but fixed.
            }else{//normal branch
                if(next == -1L){//deleted tail.
                    setNext(prev, -1L);
                }else{//deleted normal one.
                    setNext(prev, next);
                }
            }
        }
    }
    /**
     * Returns the first fileId, in query order, that appears in no row's next. It returns -1 when
     * the tab is empty or every id is pointed to. The check compares every fileId against every
     * next value.
     */
    public long findHead(){
        long prev = -1L;
        if(count() == 0){
            return prev;
        }
        boolean isHead = true;
        List<Long> prevCandidates  = listFileIds();
        List<Long> nextSets = listNextIds();
        if(prevCandidates == null || nextSets == null){
            return -1L;
        }
        for(Long pc : prevCandidates){
            prev = pc;
            isHead = true;
            for(Long ns : nextSets){
                // ns is unboxed against the long prev, so this is a value comparison and not an
                // identity comparison.
                if(ns == prev){
                    isHead = false;
                    break;
                }
            }
            if(isHead){
                return prev;
            }
        }
        return -1L;
    }

    private List<Long> listFileIds(){
        List<Long> result = new ArrayList<Long>();
        SQLiteDatabase db = getReadableDb();
        try{
            Cursor cur = db.rawQuery(
                    "select fileId from " + getTableName()
                    + " where tabIndex=?",
                    new String[]{ String.valueOf(tabIndex) });
            while(cur.moveToNext()){
                result.add(cur.getLong(0));
            }
            cur.close();
        }finally{
            db.close();
        }
        return result;
    }
    private List<Long> listNextIds(){
        List<Long> result = new ArrayList<Long>();
        SQLiteDatabase db = getReadableDb();
        try{
            Cursor cur = db.rawQuery(
                    "select next from " + getTableName()
                    + " where tabIndex=?",
                    new String[]{ String.valueOf(tabIndex) });
            while(cur.moveToNext()){
                result.add(cur.getLong(0));
            }
            cur.close();
        }finally{
            db.close();
        }
        return result;
    }

    private List<Long> rebuildOrder(){
        return collectOrder(true);
    }
    /**
     * Walks from the head, appending ids until it reaches -1. Revisiting an id marks the list as
     * broken, and the list is then rebuilt and walked again. Example: rows 3→1, 1→2 and 2→1 walk
     * 3,1,2 and then reach 1 again, which triggers the rebuild.
     */
    private List<Long> collectOrder(boolean rebuild){
        boolean brokenLink = false;
        if(rebuild){
            rebuild();
        }
        List<Long> order = new ArrayList<Long>();
        long nextId = findHead();
        do{
            if(nextId != -1L){
                if(!order.contains(nextId)){
                    order.add(nextId);
                    nextId = findNext(nextId);
                }else{//order is broken.
                    brokenLink = true;
                    break;
                }
            }else{
                break;
            }
        }while(true);
        if(brokenLink){
            order = rebuildOrder();
        }
        return order;
    }
    @Override
    public List<Long> getOrder() {
        // Walks the existing links without forcing a rebuild first.
        return collectOrder(false);
    }
    private void setNextRow(long fileId, long nextId){
        // A fileId of -1 is ignored; otherwise only the existing row of this tab is updated, and
        // no row is inserted.
        if(fileId != -1L){
            SQLiteDatabase db = getWritableDb();
            try{
                ContentValues values = new ContentValues();
                values.put("tabIndex", tabIndex);
                values.put("fileId", fileId);
                values.put("next", nextId);
                db.update(getTableName(), values, "fileId=?"
                        + " and tabIndex=?",
                        new String[]{String.valueOf(fileId),
                                String.valueOf(tabIndex)});
            }finally{
                db.close();
            }
        }
    }
    private void insertRow(long fileId, long nextId){
            SQLiteDatabase db = getWritableDb();
            try{
                ContentValues values = new ContentValues();
                values.put("tabIndex", tabIndex);
                values.put("fileId", fileId);
                values.put("next", nextId);
                // insertOrThrow raises SQLException if the insert fails.
                db.insertOrThrow(getTableName(), null, values);
            }finally{
                db.close();
            }
    }
}
