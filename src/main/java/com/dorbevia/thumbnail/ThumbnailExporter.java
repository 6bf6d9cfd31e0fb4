/*
 * Contract for writing a thumbnail of the map with the given id to a file.
 */
package com.dorbevia.thumbnail;

import java.io.File;

public interface ThumbnailExporter {
	void exportThumbnail(File outputFile, long mapId);
}
