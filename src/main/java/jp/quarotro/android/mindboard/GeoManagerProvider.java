/*
 * Gives access to a GeoManager along with the canvas scale.
 */
package jp.quarotro.android.mindboard;

public interface GeoManagerProvider extends CanvasScaleProvider{
    public GeoManager getGeoManager();

}
