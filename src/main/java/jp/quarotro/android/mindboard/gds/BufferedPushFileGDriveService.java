/*
 * Uploads a drawing node to a remote drive share folder as an SVG file, with the original file
 * base64-encoded inside it. upload first gets a bearer token, then creates the file entry with a
 * JSON metadata request (uploadStep1). It then PUTs the SVG body to that entry's id (uploadStep2).
 * The SVG is written in full to a temp file by createUploadSvgContent: a sized header, the base64
 * payload in an mb:json element, then one path per stroke. Only after that is it streamed to the
 * connection.
 */
package jp.quarotro.android.mindboard.gds;

import android.util.Base64;
import android.util.Base64OutputStream;

import com.a.a.a.io.JsonFields;
import com.a.a.a.mindmap.export.model.Node;
import com.a.a.a.mindmap.export.model.Point2;
import jp.quarotro.android.mindboard.layout.Margins;
import com.a.a.a.mindmap.export.model.Box;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import jp.quarotro.android.mindboard.StorageProvider;
import jp.quarotro.android.mindboard.canvas.PaintModel;
import jp.quarotro.android.mindboard.canvas.Stroke;
import jp.quarotro.android.mindboard.canvas.StrokeConverter;
import jp.quarotro.android.mindboard.gd.GDriveFile;

class BufferedPushFileGDriveService implements IPushFileGDriveService {

	
    /**
     * Charset used to write the temporary SVG and to read the temporary base64 file back.
     */
    private static String ENC = "UTF-8";
    /**
     * Platform line separator, placed between SVG header lines and after each path element.
     */
    private static String BR = System.getProperty("line.separator");
	/**
	 * Supplies the bearer token and the share folder that new files are placed in.
	 */
	private final IBaseGDriveService service;
	/**
	 * Source of the temp files used while encoding and uploading.
	 */
	private final StorageProvider utils;
	
	BufferedPushFileGDriveService(final IBaseGDriveService service, final StorageProvider utils) {
		this.service = service;
		this.utils = utils;
	}
	
	/**
	 * Builds the same SVG header as createUploadSvgContent, but as one in-memory string that holds
	 * the whole base64 payload and has no stroke paths.
	 */
	private String _createUploadSvgContent(File origfile, Node node) {
		
		StringBuffer buf = new StringBuffer();
		
		PaintModel paintModel = StrokeConverter.toPaths(StrokeConverter.toSegments(node.getDrawing()));
    	Box srect_margin = calcDrawingRectangle(paintModel, new Margins(50));
    	// The SVG starts at 0,0 and its size is the margined bounding box truncated to int, so a
    	// width of 300.9 becomes 300.
    	int[] xywh = new int[]{0, 0, (int)(srect_margin.getSize().width), (int)(srect_margin.getSize().height)};
		
		buf.append( "<?xml version=\"1.0\" encoding=\"utf-8\"?>" );
		buf.append( BR );
		buf.append( "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">" );
		buf.append( BR );
		buf.append( "<svg version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" " );
		buf.append( "xmlns:mb=\"http://www.drawing-notes.example/mbjson\" " );
		buf.append( " " ).append( createXYWH(xywh) );
		buf.append( " " ).append( createViewBox(xywh) ).append( ">" );
		buf.append( BR ).append( "<mb:json>" + toString(origfile) + "</mb:json>" );
		buf.append( "</svg>" );
		
		return buf.toString();
	}	
	
    /**
     * 描画内容の領域を計算します
     */
    private static Box calcDrawingRectangle(PaintModel drawing){

        // Nullable bounds let the first point seed all four values; for example, points (10,20)
        // and (30,5) give a box at (10,5) of size 20 by 15.
        Float xmax = null;
        Float xmin = null;
        Float ymax = null;
        Float ymin = null;

        for(Stroke path : drawing.getStrokes() ) {
        	for(Point2 pt : path.getPoints()) {
        		xmin = (xmin == null ? pt.x : Math.min(xmin, pt.x));
        		ymin = (ymin == null ? pt.y : Math.min(ymin, pt.y));
        		xmax = (xmax == null ? pt.x : Math.max(xmax, pt.x));
        		ymax = (ymax == null ? pt.y : Math.max(ymax, pt.y));
        	}
        }
        
        // Strokes that carry no points also end up here, and a single point yields a box of zero
        // width and height.
        if (xmin == null) {
        	// 手書きの線がない場合
        	return new Box(0, 0, 0, 0);
        }
        
        float w = xmax - xmin;
        float h = ymax - ymin;
        
        return new Box( xmin, ymin, w, h );
    }
	
    /**
     * Widens the bare bounding box by the given margin; the SVG builders pass 50.
     */
    private static Box calcDrawingRectangle( PaintModel drawing, Margins margin ) {
        return calcDrawingRectangle( drawing ).withMargin(margin);
    }	
	
	
	/**
	 * Streams the source through a Base64OutputStream into a temp file, then copies the text into
	 * sb with each line's separator dropped. Base64.DEFAULT output wraps lines, so sb receives one
	 * unbroken base64 string.
	 */
	private void createBase64Text(File source, Writer sb) throws IOException {

		BufferedReader rd = null;
		FileInputStream fileIS = null;
		OutputStream base64OS = null;
		
		File tmpFile = null;
		try {
			fileIS = new FileInputStream(source);
			tmpFile = this.utils.createTempFile();
			base64OS = new Base64OutputStream(new FileOutputStream(tmpFile), Base64.DEFAULT);
			
			int i;
			// Copies one byte per read call, so large files cost one stream call per byte.
			while( (i = fileIS.read()) != -1){
				
				base64OS.write(i);
				
			}
			base64OS.flush();
		}catch (Exception e) {
			// On any failure while encoding, the partial temp file is removed and the cause is
			// wrapped in an IOException.
			if( tmpFile != null ) tmpFile.delete();
			throw new IOException(e);
		}finally{
			if(fileIS != null){
				try{
					fileIS.close();
				}catch (Exception e) {
					

				}
			}
			// Closing the encoder here, before the read-back below, lets it write its final
			// partial group and padding into the temp file.
			if(base64OS != null){
				try{
					base64OS.close();
				}catch (Exception e) {
					

				}
			}
		}

		try{
			// If no temp file was produced, nothing is written to sb.
			if( tmpFile != null && tmpFile.exists() ){

				rd = new BufferedReader( new InputStreamReader(
						new FileInputStream(tmpFile), ENC) );
				
				String line;
				while( (line=rd.readLine()) != null ){
					sb.write( line );
				}
			}
				
		}catch(Exception e){
			throw new IOException(e);
		}finally{
			if(rd!=null){
				try{
					rd.close();
				}catch (Exception e) {
					

				}
			}
			// The temp file is deleted whether or not the read-back succeeded.
			if( tmpFile != null && tmpFile.exists() ){
				tmpFile.delete();
			}
				
		}
	}
	
	/**
	 * Writes a group of black, unfilled paths. Every point is shifted by half the margined box's
	 * width and height; a 300 by 200 box shifts each point by (150, 100). A stroke with fewer than
	 * two points gets an empty d attribute. Otherwise its first point becomes an M command and
	 * each later point an L command.
	 */
	private static void createSvgFragment(final PaintModel paintModel, final Box srect, int[] xywh, final Writer wr) throws IOException {
        
    	float hw = srect.getSize().width / 2;
    	float hh = srect.getSize().height / 2;
    	
    	wr.write("<g stroke=\"black\" stroke-width=\"1\" fill=\"none\">");
    	for( Stroke path : paintModel.getStrokes() ){
    		wr.write("<path d=\"");
    		int len = path.getPoints().size();
    		if( len > 1 ){
    			for(int i=0; i<len; i++){
    				Point2 pt = path.getPoints().get(i);
    				pt.translate( hw, hh );
    				if( i == 0 ){
    					wr.write("M"+pt.x);
    					wr.write(","+pt.y);
    				}else{
    					wr.write("L"+pt.x);
    					wr.write(","+pt.y);   					
    				}
    			}
    		}
    		wr.write("\"/>");
    		wr.write(BR);
    	}
    	
    	wr.write("</g>");
	}

	/**
	 * A random UUID plus ".svg" gives each default upload its own name in the folder.
	 */
	private static String createUploadFilename() {
		final UUID uuid = UUID.randomUUID();
		final StringBuilder sb = new StringBuilder();
		sb.append(uuid.toString()).append(".svg");
		return sb.toString();
	}
	
	/**
	 * Writes the full SVG in document order: header with size and viewBox, the base64 original
	 * inside mb:json, the stroke group, then the closing tag. Nothing is buffered beyond the
	 * writer itself.
	 */
	private void createUploadSvgContent(File origfile, Node node, Writer wr) throws IOException {

    	PaintModel paintModel = StrokeConverter.toPaths(StrokeConverter.toSegments(node.getDrawing()));
    	
    	Box srect_margin = calcDrawingRectangle(paintModel, new Margins(50));
    	int[] xywh = new int[]{0, 0, (int)(srect_margin.getSize().width), (int)(srect_margin.getSize().height)};
		
		wr.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		wr.write( BR );
		wr.write( "<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">" );
		wr.write( BR );
		wr.write( "<svg version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" " );
		wr.write( "xmlns:mb=\"http://www.drawing-notes.example/mbjson\" " );
		wr.write(" ");
		wr.write( createXYWH(xywh) );
		wr.write(" ");
		wr.write( createViewBox(xywh) );
		wr.write( ">" );
		wr.write( BR );
		wr.write( "<mb:json>" );
		createBase64Text(origfile, wr );
		wr.write( "</mb:json>" );
		
		createSvgFragment(paintModel, srect_margin, xywh, wr);
		
		wr.write( "</svg>" );
	}
		
    /**
     * For a 300 by 200 drawing this yields viewBox="0 0 300 200".
     */
    private static String createViewBox(int[] xywh){
    	StringBuffer buf = new StringBuffer();
    	
    	buf.append( "viewBox=\"" );
    	buf.append( xywh[0] ).append(" ").append( xywh[1] ).append(" ");
    	buf.append( xywh[2] ).append(" ").append( xywh[3] ).append("\"");
    	
    	return buf.toString();
    }
    
    /**
     * Yields x="0" y="0" width="300" height="200" with a trailing space, for a 300 by 200 drawing.
     */
    private static String createXYWH(int[] xywh){
    	StringBuffer buf = new StringBuffer();
    	
    	buf.append( "x=\"" ).append(xywh[0]).append("\" ");
    	buf.append( "y=\"" ).append(xywh[1]).append("\" ");
    	buf.append( "width=\"" ).append(xywh[2]).append("\" ");
    	buf.append( "height=\"" ).append(xywh[3]).append("\" ");
    	
    	return buf.toString();
    }
	
    private String getToken(){
    	return this.service.getToken();
    }

	/**
	 * Reads the whole file into an array sized from its reported length and returns its base64
	 * text. Any exception returns null, including a file that grew past that length.
	 */
	private static String toString(final File f){
		final byte[] buf = new byte[(int)f.length()];
		FileInputStream fileIS = null;
		try{
			int i;
			int pos = 0;
			fileIS = new FileInputStream(f);
			while((i = fileIS.read()) != -1){
				buf[pos] = (byte)i;
				pos++;
			}
			
			return Base64.encodeToString(buf, Base64.DEFAULT);
		}catch (Exception e) {
			
			
		}finally{
			if(fileIS!=null){
				try{
					fileIS.close();
				}catch (Exception e) {
					
					
				}
			}
		}
		return null;
	}    
	
	// Creates the file entry in the share folder and returns its id.
	private static String uploadStep1(final String token, final GDriveFile folder, final String fileName) throws GDriveServiceException {

		BufferedReader reader = null;
		// The metadata names the file, marks it as SVG and sets the share folder as its only
		// parent.
		JsonObject param = new JsonObject();
		param.addProperty("title", fileName);
		param.addProperty("mimeType", "image/svg+xml");
		param.addProperty("description", "mindboard file");
		JsonObject parent = new JsonObject();
		parent.addProperty("id", folder.getId());
		JsonArray parentArray = new JsonArray();
		parentArray.add(parent);
		
		param.add("parents", parentArray);

		StringBuilder result = new StringBuilder();
		String rtn = null;
		PrintWriter pw = null;
		HttpURLConnection con = null;
		try{
			URL url = new URL( IBaseGDriveService.BASE_URL + "/files" );
			con = (HttpURLConnection)url.openConnection();
			// Enabling output makes HttpURLConnection send the request as a POST.
			con.setDoOutput( true );
			// A chunk length of 0 selects the default chunk size, so the body is sent without a
			// Content-Length header.
			con.setChunkedStreamingMode(0);
			con.setRequestProperty( "Authorization", "Bearer " + token );
			con.setRequestProperty( "Content-Type", "application/json" );
			con.setRequestProperty( "charset", "UTF-8" );
			con.setUseCaches( false );
			con.connect();
			
			Gson json = new Gson();
	        String body = json.toJson(param);
			
			pw = new PrintWriter(con.getOutputStream());
			pw.print(body);
			pw.flush();

			reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String line;
			JsonParser parser = new JsonParser();
			// The file id is taken from the parsed JSON response; step 2 uses it to address the
			// upload.
			JsonObject obj = parser.parse(reader).getAsJsonObject();
			rtn = JsonFields.getString(obj, "id");
			while( ( line = reader.readLine() ) != null){
				result.append(line);
			}
			
			con.getResponseCode();
		}catch(Exception e){ 
			// Every failure, including an error status surfacing from getInputStream, becomes a
			// GDriveServiceException without the cause.
			throw new GDriveServiceException();
		}finally{
			try{
				if(reader != null) reader.close();
				if(pw != null) pw.close();
				if(con != null) con.disconnect();
			}catch(Exception e){

			}
		}
		
		return rtn;
	}
	
	// Uploads the SVG content to the file entry created by uploadStep1.
	private void uploadStep2(final String token, final String fileID, 
			final File origfile, Node node) throws GDriveServiceException {
		
		BufferedReader reader = null;
		BufferedInputStream bis = null;
		
		// The media upload type sends the request body as the file's raw content.
		final String urlstr = IBaseGDriveService.BASE_URL_UPLOAD + "/files/" + fileID + "?uploadType=media";
		StringBuilder result = new StringBuilder();
		BufferedOutputStream bos = null;
		Writer wr = null;
		File tmpFile = null;
		HttpURLConnection con = null;
		try{
			URL url = new URL( urlstr );
			con = (HttpURLConnection)url.openConnection();
			con.setRequestMethod("PUT");
			con.setDoOutput( true );
			con.setChunkedStreamingMode( 0 );
			con.setRequestProperty( "Authorization", "Bearer " + token );
			con.setRequestProperty("Content-Type", "image/svg+xml");
			con.setUseCaches( false );
			con.connect();
			
			String line;
			
			// The SVG goes to a temp file first, so the Base64 encoding and stroke output finish
			// before any bytes reach the connection.
			tmpFile = this.utils.createTempFile();
			wr = new OutputStreamWriter( new FileOutputStream(tmpFile), ENC );
			
			createUploadSvgContent(origfile, node, wr);
			wr.flush();
			// Closing the writer here flushes every encoded byte to disk before the file is
			// reopened for reading.
			wr.close();
			
			bis = new BufferedInputStream(new FileInputStream(tmpFile));
			bos = new BufferedOutputStream(con.getOutputStream());
			
			
			
			// Copies the temp file to the request body in blocks of 1024 bytes.
			byte[] b = new byte[1024];
			int len;
			while((len = bis.read(b)) != -1){
				bos.write(b, 0, len);
			}
			bos.flush();
			
			
			reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			while( ( line = reader.readLine() ) != null){
				result.append(line);
			}	

			con.getResponseCode();
			
		}catch(Exception e){
			// Any I/O or HTTP failure is reported as a GDriveServiceException without the cause.
			throw new GDriveServiceException();
		}finally{
			try{
				if(reader != null){
					reader.close();
				}
				if(wr != null){
					wr.close();
				}
				if(bis != null){
					bis.close();
				}
				if(bos != null){
					bos.close();
				}
				if(con != null){
					con.disconnect();
				}		
				// The temp file is removed on both success and failure.
				if( tmpFile != null ){
					if(tmpFile.exists()) tmpFile.delete();
				}
				
			}catch(Exception e){
			}
		}
	}
	
	@Override
	public final boolean upload(final File origfile, Node node) throws GDriveServiceException {
		// Uploads under a random UUID file name.
		return upload(origfile, node, createUploadFilename());
	}
	
	@Override
	public final boolean upload(final File origfile, Node node, final String fileName) throws GDriveServiceException {
		// A null token throws. A missing source file or a missing share folder returns false
		// without any request. Otherwise both steps run in order and true is returned, while a
		// failure in either step throws.
		boolean rtn = false;
		String token = getToken();
		if( token != null ){
			if( origfile.exists() && service.hasMindBoardShareFolder() ){
				GDriveFile folder = service.getMindBoardShareFolder();
				String returnFileID = uploadStep1(token, folder, fileName);
				uploadStep2(token, returnFileID, origfile, node);
				rtn = true;
			}
		}else{
			throw new GDriveServiceException();
		}
		return rtn;
	}
}
