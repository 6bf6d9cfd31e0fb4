/*
 * Converts a drawing's list of line segments to and from a JSON object holding a "lineList" array.
 * Each segment is an object with x0, y0, x1 and y1 stored as decimal strings. writeLines produces
 * the form that DocumentWriter embeds under "drawing". parseLines reads the same shape from a
 * Reader or a String and never throws: bad input gives an empty or partial list.
 */
package com.a.a.a.io;

import android.util.JsonReader;
import android.util.JsonWriter;

import com.dorbevia.app.core.model.DefaultStroke;
import com.dorbevia.app.core.model.LineSegment;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class LineListJson
{
	// Parse errors are swallowed; whatever was read up to that point is returned.
	public static List<LineSegment> parseLines(Reader reader)
	{
		  List<LineSegment> lines = new ArrayList<LineSegment>();
		  JsonReader  jsonReader = null;

		 try
		 {
			 jsonReader = new JsonReader(reader);
			 jsonReader.beginObject();

			 while(jsonReader.hasNext())
			 {
				 
				 String name = jsonReader.nextName();
				 // Names other than "lineList" are skipped, so extra fields in the object are
				 // tolerated.
				 if(name.equals("lineList"))
				  {
					  jsonReader.beginArray();
					  
					  while(jsonReader.hasNext())
					  {
						  jsonReader.beginObject();
						  
						  String x0 = null;
						  String y0 = null;
						  String x1 = null;
						  String y1 = null;
						  
						  while(jsonReader.hasNext())
						  {
							  name = jsonReader.nextName();

							  if(name.equals("x0"))
							  {
								  x0 = jsonReader.nextString();
							  }
							  else if(name.equals("y0"))
							  {
								  y0 = jsonReader.nextString();
							  }
							  else if(name.equals("x1"))
							  {
								  x1 = jsonReader.nextString();
							  }
							  else if(name.equals("y1"))
							  {
								  y1 = jsonReader.nextString();
							  }
							  else
							  {
								  jsonReader.skipValue();
							  }
						  }
						  
						  LineSegment line = new DefaultStroke();

						  // If any coordinate is missing, the stroke is added with its coordinates
						  // unset, which keeps one list entry per array element.
						  if(x0 != null && y0 != null && x1 != null && y1 != null)
						  {
							  // For example, "x0":"12" sets 12. A value such as "1.5" throws
							  // NumberFormatException, the outer catch takes it, and the lines
							  // read so far are returned.
							  line.setX0(Integer.parseInt(x0));
							  line.setY0(Integer.parseInt(y0));
							  line.setX1(Integer.parseInt(x1));
							  line.setY1(Integer.parseInt(y1));
						  }

						  lines.add(line);
						  jsonReader.endObject();

					  }
					  
					  jsonReader.endArray();
				  }
				  else
				  {
					  jsonReader.skipValue();
				  }
				  
			 }
			 
			 jsonReader.endObject();
		 }
		 catch(Exception e)
		 {
		 }
		 finally
		 {
			 if(jsonReader != null)
			 {
				 try
				 {
					 // Closing the JsonReader also closes the Reader it wraps, including one
					 // passed in by the caller.
					 jsonReader.close();
				 }
				 catch(Exception e){}
			 }
		 }
		 
		 return lines;
	}


	public static List<LineSegment> parseLines(String jsonlineString)
	{
		List<LineSegment> lines = null;
		StringReader sr = null;
		// Null input yields an empty list rather than null.
		if(jsonlineString == null) return new ArrayList<LineSegment>();

		try
		{
			sr = new StringReader(jsonlineString);
			lines = parseLines(sr);

		}
		finally
		{
			if(sr != null)
			{
				try
				{
					sr.close();
				}
				catch(Exception e){}
			}
		}
		return lines;
	}
	
	private static void writeLine(LineSegment line, JsonWriter jsonWriter) throws IOException
	{
		jsonWriter.beginObject();
		// Coordinates are written as strings, and both line parsers turn them back into ints with
		// Integer.parseInt.
		jsonWriter.name("x0").value(String.valueOf(line.getX0()));
		jsonWriter.name("y0").value(String.valueOf(line.getY0()));
		jsonWriter.name("x1").value(String.valueOf(line.getX1()));
		jsonWriter.name("y1").value(String.valueOf(line.getY1()));
		jsonWriter.endObject();
	}
	
	public static void writeLines(List<LineSegment> lines, JsonWriter jsonWriter) throws IOException
	{
		jsonWriter.beginObject();
		jsonWriter.name("lineList");
		jsonWriter.beginArray();

		// An empty list writes "lineList":[], which parses back to an empty list.
		for(LineSegment line: lines)
		{
			writeLine(line, jsonWriter);
		}

		jsonWriter.endArray();

		jsonWriter.endObject();
	}
}
