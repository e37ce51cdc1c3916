/*
 * osmdroid tile source for servers that number tiles the TMS way, with row 0 at the bottom. It
 * turns osmdroid's packed tile index into a base/zoom/x/y.png address after flipping the row.
 * Constant uses it for the vector base map and for the overlay layer.
 */
package isro.bhuvan.pb.app.utils;

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;

public class CustomTileSource extends OnlineTileSourceBase {

    public CustomTileSource(String aName, int aZoomMinLevel, int aZoomMaxLevel, int aTileSizePixels,
                            String aImageFilenameEnding, String[] aBaseUrl) {
        this(aName, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, aImageFilenameEnding, aBaseUrl, null);
    }

    public CustomTileSource(String aName, int aZoomMinLevel, int aZoomMaxLevel,
                            int aTileSizePixels, String aImageFilenameEnding, String[] aBaseUrl,
                            final String aCopyright) {
        super(aName, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, aImageFilenameEnding, aBaseUrl, aCopyright);
    }

    @Override
    public String toString() {
        // Returns the source name, so lists or logs show "Bhuvan" rather than the default object
        // text.
        return name();
    }

    @Override
    public String getTileURLString(long pMapTileIndex) {
        // TMS numbers rows from the bottom, so flip the y index
        long y = MapTileIndex.getY(pMapTileIndex);
        // At zoom z there are 2^z rows, so row y becomes 2^z − y − 1. For example, at zoom 3 with
        // y = 1: 8 − 1 − 1 = 6, and tile x = 5 gives base + "3/5/6" + ".png".
        y = (long)(Math.pow(2, MapTileIndex.getZoom(pMapTileIndex)) - y - 1);
        Constant.print("layer value url issss"  + getBaseUrl() + MapTileIndex.getZoom(pMapTileIndex) + "/" + MapTileIndex.getX(pMapTileIndex) + "/" + y + mImageFilenameEnding);
        return getBaseUrl() + MapTileIndex.getZoom(pMapTileIndex) + "/"
                + MapTileIndex.getX(pMapTileIndex)
                + "/" + y + mImageFilenameEnding;
    }
}
