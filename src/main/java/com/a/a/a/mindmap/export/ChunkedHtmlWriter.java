/*
 * Buffers HTML text in memory and spills it into a key-value store in numbered chunks, so large
 * exports don't stay in one growing list. append and write collect strings; flush joins them into
 * one chunk under the next number; writeTo flushes the rest and prints every chunk back in number
 * order.
 */
package com.a.a.a.mindmap.export;

import android.content.Context;

import com.dorbevia.util.storage.DbKeyValueCollection;
import com.dorbevia.util.storage.KeyValueCollection;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class ChunkedHtmlWriter implements ContentWriter {
  /**
   * Flush threshold: a flush happens once more than this many strings are pending, so each stored
   * chunk holds 501 strings except the last.
   */
  private static int maxPending = 500;
  private final KeyValueCollection store;

  private int chunkCount;
  private final List<String> pending;

  private ChunkedHtmlWriter(Context context, String name) {
    store = new DbKeyValueCollection(context, name, name);
    // Cleared before any chunk is put, so the keys "0", "1" and so on written by this writer start
    // on an emptied store.
    store.clear();
    chunkCount = 0;
    pending = new ArrayList<String>();
  }

  public static ChunkedHtmlWriter create(Context context) {
    return new ChunkedHtmlWriter(context, "pdf_export_string_buffer_b");
  }

  @Override
  public ContentWriter write(String content) {
    return append(content);
  }

  // Moves the pending strings into the store as one numbered chunk.
  void flush() {
    // With nothing pending no empty chunk is stored and chunkCount is unchanged.
    if(pending.size() < 1) return;
    StringBuffer buffer = new StringBuffer();

    for(String chunk : pending) {
      buffer.append(chunk);
    }

    // The key is the chunk's position as a decimal string; writeTo relies on keys running from "0"
    // with no gaps.
    store.put(String.valueOf(chunkCount), buffer.toString());
    ++ chunkCount;
    pending.clear();
  }

  public final void writeTo(PrintWriter writer) {
    // Flushing first stores the tail still pending, so it is printed after every earlier chunk.
    flush();

    for(int i = 0; i < chunkCount; i++) {
      writer.print(store.get(String.valueOf(i)));
    }
  }

  public ChunkedHtmlWriter append(String content) {
    pending.add(content);

    // For example, the 501st append makes the list exceed 500 and moves all 501 strings into chunk
    // "0".
    if(pending.size() > maxPending) {
      flush();
    }

    return this;
  }
}
