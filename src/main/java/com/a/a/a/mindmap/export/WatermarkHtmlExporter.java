/*
 * Builds an HTML page whose script draws the diagram, writes it to a file and hands the file to a
 * callback. render calls writeHtml, which writes a fixed page head, lets the inherited renderTo
 * emit the drawing script into the same chunked writer, closes the page, then saves it as UTF-8 to
 * a new export file. getRawContent loads a JavaScript asset once and keeps it for later calls.
 */
package com.a.a.a.mindmap.export;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import jp.quarotro.android.mindboard.StorageProvider;
import jp.quarotro.android.mindboard.StorageUnavailableException;
import jp.quarotro.android.mindboard.pdf.FileHandler;

public class WatermarkHtmlExporter extends DiagramRenderer {
	private final FileHandler callback;
	private final StorageProvider storage;
	private final Context context;
	private String watermarkScript;
	/**
	 * Appended after each line read, so the loaded script keeps its line breaks.
	 */
	private static String lineSeparator = System.getProperty("line.separator");
	
	public WatermarkHtmlExporter(Context context, FileHandler callback, StorageProvider storage) {
		this.context = context;
		this.callback = callback;
		this.storage = storage;
	}
	
	 @Override
	 public String getRawContent() { 
		    // Cached after the first load; if loading returned null, the next call tries again.
		    if (watermarkScript == null) { 
		      watermarkScript = loadWatermarkScript(context); 
		    } 
		 
		    return this.watermarkScript; 
	}
	
	private static String loadWatermarkScript(Context context) { 
		    // Any failure inside readAsset yields null rather than an exception.
		    return readAsset(context, "urlwatermark.js");
		  } 
		 
	private static String readAsset(Context context, String path) { 
		    AssetManager assetManager = context.getResources().getAssets(); 
		 
		    try { 
		      // The text is decoded with the platform's default charset.
		      BufferedReader reader = new BufferedReader(new InputStreamReader(assetManager.open(path))); 
		      StringBuffer buffer = new StringBuffer(); 
		      String line; 
		 
		      while((line = reader.readLine()) != null) { 
		        buffer.append(line); 
		        buffer.append(lineSeparator); 
		      } 
		 
		      reader.close(); 
		      return buffer.toString(); 
		    } catch(Exception e) { 
		      e.printStackTrace(); 
		    } 
		 
		    return null; 
	  } 
  
	  private void writeHtmlTo(File file, ChunkedHtmlWriter writer) { 
		    try { 
		      // UTF-8 is set explicitly, so the file's bytes do not depend on the device default.
		      PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8")); 
		      try { 
		        writer.writeTo(printWriter); 
		      } finally { 
		        // Closing in finally releases the file even when writeTo throws.
		        printWriter.close(); 
		      } 
		    } catch(Exception e) { 
		      // On any failure the partly written file is deleted, and no exception reaches the
		      // caller.
		      e.printStackTrace(); 
		      file.delete(); 
		    } 
	  } 
  
	  /**
	   * Both checked failure types of writeHtml reach callers wrapped as IOException, keeping the
	   * exception's cause.
	   */
	  public final void render() throws IOException { 
		    try { 
		    	writeHtml(); 
		    } catch(RenderException e) { 
		      throw new IOException(e); 
		    } catch(StorageUnavailableException e) { 
		      throw new IOException(e); 
		    } 
	  } 
	  
	  /**
	   * The order matters: the head opens the definition of process1, renderTo fills in its body,
	   * and the footer closes it. process hands process1's return value to java.setResult and runs
	   * when the body loads. Only after the whole page is buffered is a file created, filled and
	   * passed to the callback.
	   */
	  private void writeHtml() throws RenderException, StorageUnavailableException {  
		    ChunkedHtmlWriter writer = ChunkedHtmlWriter.create(context); 
		     
		    writer
		      .write("<!DOCTYPE html>")
		      .write("<html>")
		      .write("<head>")
		      .write("<base href='file:///android_asset/' />")
		      .write("<script type='text/javascript' src='xpdf.js'></script>")
		      .write("<script type='text/javascript'>")
		      .write("var process1 = function(){");  
		     
		    this.renderTo(writer); 
		     
		    writer		      
		      .write("};")
		      .write("var process = function(){ java.setResult(process1()); };")
		      .write("</script>")
		      .write("</head>")
		      .write("<body onLoad='process();'>")
		      .write("</body>")
		      .write("</html>"); 
		 
		    File tempFile = storage.createHtmlExportFile(); 
		    writeHtmlTo(tempFile, writer); 
		    callback.handleFile(tempFile); 
	  }
}
