/*
 * Renders a stored map into a PNG file, scaled to fit a 1200x900 page, using MindMapRenderer in
 * the call order it needs.
 */
package com.dorbevia.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.a.a.a.mindmap.export.model.Size;

import java.io.File;
import java.io.FileOutputStream;

import jp.quarotro.android.mindboard.storage.MindBoardStore;

public class PngThumbnailExporter implements ThumbnailExporter {
	private final MindBoardStore mindMap;
	private final ThumbnailSettings settings;
	private Size pageSize;

	public PngThumbnailExporter(MindBoardStore mindMap, ThumbnailSettings settings) {
		this.mindMap = mindMap;
		this.settings = settings;
	}
	private Size getPageSize() {
		if(this.pageSize == null) {
			this.pageSize = new Size(1200.0F, 900.0F);
		}

		return this.pageSize;
	}

	@Override
	public final void exportThumbnail(File outputFile, long mapId) {
		// Does nothing for the unset id -1 or a null file.
		if(mapId != -1L && outputFile != null) {
			MindMapRenderer renderer = new MindMapRenderer(this.mindMap, this.settings);
			// The map id must be set before fitScale, since the content extent comes from that
			// map's nodes; getWidth and getHeight then fill the size cache that draw relies on.
			renderer.setMapId(mapId);
			Size pageSize = this.getPageSize();
			float scale = renderer.fitScale((int)pageSize.width, (int)pageSize.height);
			renderer.setCanvasScale(scale);
			int width = renderer.getWidth();
			int height = renderer.getHeight();
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// White base under the theme's background paint.
			bitmap.eraseColor(Color.WHITE);
			Canvas canvas = new Canvas(bitmap);
			renderer.draw(canvas);

			try {
				FileOutputStream stream = new FileOutputStream(outputFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				stream.close();
			} catch (Exception e) {
				// Any failure while writing removes the output file.
				outputFile.delete();
			}

		}
	}
}
