/*
 * Uploads a node's hand drawing as an SVG file into the share folder supplied by the base service.
 * upload gets a token, checks that the store file and the folder exist, then makes two HTTP calls.
 * The first posts JSON metadata (title, mime type, parent folder) and reads back a file id. The
 * second PUTs the SVG body to the upload URL for that id. The SVG holds the store file
 * Base64-encoded inside an mb:json element, followed by one path per stroke, sized to the strokes'
 * bounding box plus a margin of 50. Failures are swallowed and reported as null or false; only a
 * missing token throws.
 */
package jp.quarotro.android.mindboard.gds;

import android.util.Base64;
import android.util.Base64OutputStream;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import jp.quarotro.android.mindboard.layout.Margins;
import com.a.a.a.mindmap.export.model.Box;
import com.a.a.a.mindmap.export.model.Node;
import com.a.a.a.mindmap.export.model.Point2;
import com.a.a.a.io.JsonFields;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

class PushFileGDriveService implements IPushFileGDriveService {

	private final IBaseGDriveService service;

	private final StorageProvider utils;

	/**
	 * ENC is used both to read back the Base64 temp file and to write the upload body; BR ends the
	 * lines of the SVG text.
	 */
	private static String ENC = "UTF-8";
	private static String BR = System.getProperty("line.separator");

	PushFileGDriveService(IBaseGDriveService service, StorageProvider utils) {
		this.service = service;
		this.utils = utils;
	}

	/**
	 * Computes the bounding box of all stroke points, with null meaning no point seen yet. Points
	 * (2,5) and (8,1) give Box(2,1,6,4).
	 */
	private static Box calcDrawingRectangle(final PaintModel paintModel) {
		Float minX = null;
		Float maxX = null;
		Float minY = null;
		Float maxY = null;

		for (final Stroke stroke : paintModel.getStrokes()) {
			for (final Point2 p : stroke.getPoints()) {
				if (minX == null) {
					minX = p.x;
				} else {
					minX = Math.min(minX, p.x);
				}
				if (minY == null) {
					minY = p.y;
				} else {
					minY = Math.min(minY, p.y);
				}
				if (maxX == null) {
					maxX = p.x;
				} else {
					maxX = Math.max(maxX, p.x);
				}
				if (maxY == null) {
					maxY = p.y;
				} else {
					maxY = Math.max(maxY, p.y);
				}
			}
		}

		// No points at all, whether there are no strokes or only empty ones, yields an empty box
		// at the origin.
		if (minX == null) {
			// 手書きの線がない場合
			return new Box(0, 0, 0, 0);
		}

		final float width = maxX - minX;
		final float height = maxY - minY;

		return new Box(minX, minY, width, height);
	}

	private static Box calcDrawingRectangle(PaintModel paintModel, Margins margin) {
		return calcDrawingRectangle(paintModel).withMargin(margin);
	}

	/**
	 * Writes the contents of the input file, Base64-encoded, to the output.
	 * 
	 * @param input
	 *            file to encode
	 * @param output
	 *            destination of the encoded text
	 */
	private void createBase64Text(File input, final Writer output) {

		// Encoding goes first into a temp file and is then copied as characters into output; if
		// the temp file cannot be created, nothing is written and mb:json stays empty.
		File tmp = null;

		try {
			tmp = utils.createTempFile();
		} catch (Exception e) {
			// nop
		}

		if (tmp == null) {
			return;
		}

		if (!createBase64TextIntoTmpFile(input, tmp)) {
			return;
		}

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(tmp), ENC));

			// The copy runs in 1024-character chunks until read returns -1.
			char[] buf = new char[1024];
			while (true) {
				int readCount = reader.read(buf);
				if (readCount < 0) {
					break;
				} else {
					output.write(buf, 0, readCount);
				}
			}
		} catch (Exception e) {
			// NOP
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					// NOP
				}
			}
			// The temp file is removed once its text has been copied, whether or not the copy
			// succeeded.
			if (tmp.exists()) {
				tmp.delete();
			}
		}

	}

	/**
	 * The result is true when tmp exists after the streams close; exceptions thrown while copying
	 * are swallowed and do not change it.
	 */
	private boolean createBase64TextIntoTmpFile(File input, File tmp) {

		boolean rv = false;
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new FileInputStream(input);
			out = new Base64OutputStream(new FileOutputStream(tmp),
					Base64.DEFAULT);

			int read = in.read();
			while (read != -1) {
				out.write(read);
				read = in.read();
			}

			out.flush();

		} catch (Exception e) {
			// NOP

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// NOP
				}
			}
			// Closing the Base64OutputStream writes the last encoded bytes and padding, so the
			// temp file is complete only after this close.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					// NOP
				}
			}
		}

		if (tmp != null) {
			if (tmp.exists()) {
				rv = true;
			}
		}

		return rv;
	}

	private static void createSvgFragment(PaintModel paintModel,
			Box rectangle, int[] xywh, Writer writer) throws IOException {

		// Points are shifted by half the box's width and height; a box 100 wide moves x=0 to x=50.
		final float offsetX = rectangle.getSize().width / 2.0f;
		final float offsetY = rectangle.getSize().height / 2.0f;

		writer.write("<g stroke=\"black\" stroke-width=\"1\" fill=\"none\">");

		for (final Stroke st : paintModel.getStrokes()) {

			writer.write("<path d=\"");

			int size = st.getPoints().size();

			// A stroke with zero or one point still emits a path element, with an empty d
			// attribute.
			if (size > 1) {

				for (int i = 0; i < size; i++) {

					Point2 p = st.getPoints().get(i);
					p.translate(offsetX, offsetY);

					// The first point starts the path with M and the others extend it with L,
					// giving for example M1.0,2.0L3.0,4.0.
					if (i == 0) {
						writer.write("M" + p.x);
						writer.write("," + p.y);
					} else {
						writer.write("L" + p.x);
						writer.write("," + p.y);
					}
				}
			}

			writer.write("\"/>");
			writer.write(BR);
		}
		writer.write("</g>");

	}

	private static String createUploadFilename() {
		// A random UUID keeps each default upload name distinct, for example "<uuid>.svg".
		return UUID.randomUUID().toString() + ".svg";
	}

	private void createUploadSvgContent(File storeFile, Node node, Writer writer)
			throws IOException {
		// The stored drawing is turned into segments and then paths. The SVG canvas starts at 0,0,
		// and its width and height are the box size truncated to int.
		final PaintModel paintModel = StrokeConverter
				.toPaths(StrokeConverter.toSegments(node
						.getDrawing()));

		final Box rectangle = calcDrawingRectangle(paintModel,
				new Margins(50.0f));

		final int[] xywh = { 0, 0, (int) rectangle.getSize().width,
				(int) rectangle.getSize().height };

		writer.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		writer.write(BR);

		writer.write("<!DOCTYPE svg PUBLIC \"-//W3C//DTD SVG 1.1//EN\" \"http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd\">");
		writer.write(BR);

		writer.write("<svg version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:mb=\"http://www.vendor.example/mbjson\" ");
		writer.write(" ");
		writer.write(createXYWH(xywh));
		writer.write(" ");
		writer.write(createViewBox(xywh));
		writer.write(">");
		writer.write(BR);

		writer.write("<mb:json>");
		// The encoded store file is written before the strokes, so it precedes the drawing inside
		// the svg element.
		createBase64Text(storeFile, writer);
		writer.write("</mb:json>");

		createSvgFragment(paintModel, rectangle, xywh, writer);

		writer.write("</svg>");

	}

	/**
	 * The array {0,0,120,80} gives viewBox="0 0 120 80".
	 */
	private static String createViewBox(int[] xywh) {
		StringBuffer b = new StringBuffer();
		b.append("viewBox=\"");

		b.append(xywh[0]);
		b.append(" ");
		b.append(xywh[1]);
		b.append(" ");
		b.append(xywh[2]);
		b.append(" ");
		b.append(xywh[3]);
		b.append("\"");
		return b.toString();
	}

	/**
	 * The array {0,0,120,80} gives x="0" y="0" width="120" height="80" with a trailing space.
	 */
	private static String createXYWH(int[] xywh) {
		StringBuffer b = new StringBuffer();

		b.append("x=\"");
		b.append(xywh[0]);
		b.append("\" ");
		b.append("y=\"");
		b.append(xywh[1]);
		b.append("\" ");
		b.append("width=\"");
		b.append(xywh[2]);
		b.append("\" ");
		b.append("height=\"");
		b.append(xywh[3]);
		b.append("\" ");

		return b.toString();
	}

	private String getToken() {
		return service.getToken();
	}

	/**
	 * Creates the file's metadata entry in the given folder and returns the id from the JSON
	 * response, or null if any step throws.
	 */
	private static String uploadStep1(String token, GDriveFile folder,
			String filename) {

		BufferedReader reader = null;
		JsonObject fmt = new JsonObject();
		fmt.addProperty("title", filename);
		fmt.addProperty("mimeType", "image/svg+xml");
		fmt.addProperty("description", "mindboard file");

		final JsonObject ref = new JsonObject();
		ref.addProperty("id", folder.getId());

		final JsonArray arr = new JsonArray();
		arr.add(ref);

		fmt.add("parents", arr);

		final StringBuilder sb = new StringBuilder();

		PrintWriter writer = null;
		HttpURLConnection conn = null;

		String id = null;

		try {

			conn = (HttpURLConnection) new URL(
					IBaseGDriveService.BASE_URL + "/files")
					.openConnection();
			conn.setDoOutput(true);
			// A chunk length of 0 makes HttpURLConnection use its default chunk size instead of
			// buffering the whole body.
			conn.setChunkedStreamingMode(0);
			conn.setRequestProperty("Authorization", "Bearer " + token);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("charset", "UTF-8");
			conn.setUseCaches(false);
			conn.connect();

			final String json = new Gson().toJson(fmt);

			// Writing to the output stream with doOutput set sends this request as a POST.
			writer = new PrintWriter(conn.getOutputStream());
			writer.print(json);
			writer.flush();

			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));

			JsonObject res = new JsonParser().parse(reader).getAsJsonObject();
			id = JsonFields.getString(res, "id");

			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				} else {
					sb.append(line);
				}
			}

			conn.getResponseCode();

		} catch (Exception e) {
			// nop
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (writer != null) {
					writer.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				// nop
			}
		}

		return id;
	}

	/**
	 * Streams the SVG body into the file created by step 1 and reports success only for HTTP 200.
	 */
	private boolean uploadStep2(String token, String id, File storeFile,
			Node node) {

		BufferedReader reader = null;
		OutputStreamWriter writer = null;

		final String url = IBaseGDriveService.BASE_URL_UPLOAD + "/files/"
				+ id + "?uploadType=media";

		final StringBuilder sb = new StringBuilder();

		HttpURLConnection conn = null;
		try {

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setChunkedStreamingMode(0);
			conn.setRequestProperty("Authorization", "Bearer " + token);
			conn.setRequestProperty("Content-Type", "image/svg+xml");
			conn.setUseCaches(false);
			conn.connect();

			writer = new OutputStreamWriter(conn.getOutputStream(), ENC);

			// The SVG is written straight into the connection stream and flushed before the
			// response is read.
			createUploadSvgContent(storeFile, node, writer);

			writer.flush();

			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));

			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				} else {
					sb.append(line);
				}
			}

			// The return happens inside try; the finally block still closes the writer, reader and
			// connection.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;

		} catch (Exception e) {
			// nop
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
				if (reader != null) {
					reader.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				// nop
			}
		}
		return false;
	}

	@Override
	public final boolean upload(File storeFile, Node node)
			throws GDriveServiceException {

		final String filename = createUploadFilename();

		return upload(storeFile, node, filename);

	}

	/**
	 * Only a null token throws. A missing store file, a missing share folder or a failed step
	 * returns false, and step 2 is skipped when step 1 yields no id.
	 */
	@Override
	public final boolean upload(File storeFile, Node node, String filename)
			throws GDriveServiceException {

		boolean succ = false;

		final String token = getToken();

		if (token == null) {
			throw new GDriveServiceException();
		}

		if (storeFile.exists()) {

			if (service.hasMindBoardShareFolder()) {

				final GDriveFile folder = service.getMindBoardShareFolder();

				final String id = uploadStep1(token, folder, filename);

				succ = id != null && uploadStep2(token, id, storeFile, node);
			}
		}

		return succ;
	}

}
