/*
 * Holds how a cloud mind map is drawn: theme, background, stroke width and color, center node
 * width and scale. Instances come from a Document, from JSON written by toJson, or from defaults.
 * JSON errors are swallowed, so unreadable input gives the defaults and a failed write gives "{}".
 */
package jp.quarotro.android.mindboard.gd;

import android.graphics.Color;

import com.a.a.a.mindmap.export.model.ArgbColor;
import com.a.a.a.mindmap.export.model.Document;
import com.a.a.a.mindmap.export.model.Node;
import com.dorbevia.model.DocumentSettings;
import com.dorbevia.theme.ThemeFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudFileProp {

    private int backgroundColor;
    private float nodeDrawingScale;
    private float nodeWidth;
    private float drawingStrokeWidth;
    private int drawingColor;
    private DocumentSettings theme;

    /**
     * Defaults are the default theme, a white background, stroke width 1.0, a black stroke, center
     * node width 100 and scale 1.0.
     */
    public CloudFileProp() {
        this(ThemeFactory.getDefaultTheme(), Color.WHITE, 1.0f, Color.BLACK,
                100, 1.0f);
    }

    public CloudFileProp(DocumentSettings theme, int backgroundColor,
            float drawingStrokeWidth, int drawingColor, float nodeWidth,
            float nodeDrawingScale) {
        super();
        this.theme = theme;
        this.backgroundColor = backgroundColor;
        this.drawingStrokeWidth = drawingStrokeWidth;
        this.drawingColor = drawingColor;
        this.nodeWidth = nodeWidth;
        this.nodeDrawingScale = nodeDrawingScale;
    }

    /**
     * Throws JSONException when any key is missing or not numeric. Stroke width and scale are
     * divided by 100 on the way in, so a stored 150 becomes 1.5f.
     */
    static CloudFileProp __getInstance(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        String themeName = jo.getString("themeName");
        int backgroundColor = jo.getInt("backgroundColor");
        float drawingStrokeWidth = jo.getInt("drawingStrokeWidth") / 100.0f;
        int drawingColor = jo.getInt("drwingColor");
        float nodeWidth = jo.getInt("centerNodeWidth");
        float nodeDrawingScale = jo.getInt("nodeDrawingScale") / 100.0f;

        DocumentSettings theme = ThemeFactory.themeByName(themeName);
        CloudFileProp prop = new CloudFileProp(theme, backgroundColor,
                drawingStrokeWidth, drawingColor, nodeWidth, nodeDrawingScale);

        return prop;
    }

    private String __toJson() throws JSONException {
        JSONObject jo = new JSONObject();

        // The theme is stored by the enum name of its type and is resolved back with
        // ThemeFactory.themeByName.
        jo.put("themeName", getTheme().getThemeType().name());
        jo.put("backgroundColor", getBackgroundColor());
        // Stored as hundredths, e.g. 1.5f becomes 150.0, which getInt reads back as 150.
        jo.put("drawingStrokeWidth", getDrawingStrokeWidth() * 100);
        jo.put("drwingColor", getDrawingColor());
        // Truncated to an int, so a width of 120.7 is written as 120.
        jo.put("centerNodeWidth", (int) getCenterNodeWidth());
        // The scale is always written as 100.0, which reads back as 1.0f whatever this instance's
        // scale is.
        jo.put("nodeDrawingScale", 100.0);

        return jo.toString();
    }

    /**
     * Takes the stroke width, stroke color and bounds width from the root node, and fixes the
     * scale at 1.0.
     */
    public static CloudFileProp getInstance(Document d) {
        int backgroundColor = toAndroidColor(d.getBackgroundColor());
        Node root = d.getRoot();
        float strokeWidth = root.getDrawingWidth();
        int strokeColor = toAndroidColor(root.getDrawingColor());
        float nodeWidth = root.getBounds().size.width;
        float nodeDrawingScale = 1.0f;

        CloudFileProp p = new CloudFileProp(d.getSettings(), backgroundColor,
                strokeWidth, strokeColor, nodeWidth, nodeDrawingScale);

        return p;
    }

    public static CloudFileProp getInstance(String json) {
        CloudFileProp p;

        try {
            p = __getInstance(json);
        } catch (JSONException e) {
            // Any parse failure, including the "{}" that a failed toJson produces, gives the
            // default properties.
            p = new CloudFileProp();
        }

        return p;
    }

    /**
     * Packs the four ArgbColor channels into one Android ARGB int.
     */
    private static int toAndroidColor(ArgbColor c) {
        return Color.argb(c.alpha, c.red, c.green, c.blue);
    }

    /**
     * @return backgroundColor
     */
    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * @return nodeDrawingScale
     */
    public float getCenterNodeDrawingScale() {
        return this.nodeDrawingScale;
    }

    /**
     * @return nodeWidth
     */
    public float getCenterNodeWidth() {
        return this.nodeWidth;
    }

    /**
     * @return drawingColor
     */
    public int getDrawingColor() {
        return this.drawingColor;
    }

    /**
     * @return drawingStrokeWidth
     */
    public float getDrawingStrokeWidth() {
        return this.drawingStrokeWidth;
    }

    public DocumentSettings getTheme() {
        return theme;
    }

    public String toJson() {
        String json;

        try {
            json = __toJson();
        } catch (JSONException e) {
            json = "{}";
        }

        return json;
    }
}
