/*
 * osmdroid tile source that builds tile addresses from the fixed TILE_URL entry instead of the
 * base URL given to the constructor. The address takes the form zoom/y/x.png, with no row flip.
 * The filename ending is always ".png".
 */
package isro.bhuvan.pb.app.utils;

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;

public class GeoserverTileSource extends OnlineTileSourceBase {

    /**
     * getTileURLString reads only the first entry of this array.
     */
    public static String[] TILE_URL ={
            "https://raster-tiles.example/tilecache/tilecache.py/1.0.0/bhuvan_900913/",
    };

    public GeoserverTileSource(String name, int aZoomMinLevel, int aZoomMaxLevel, int aTileSizePixels, String aImageFilenameEnding, String[] aBaseUrl) {
        // The aImageFilenameEnding argument is ignored, and ".png" is always passed to the parent.
        super(name, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, ".png", aBaseUrl);
    }


    @Override
    public String getTileURLString(long pMapTileIndex) {

        Constant.print("getTileURLString" + TILE_URL[0]+"/"+MapTileIndex.getZoom(pMapTileIndex)+"/"+MapTileIndex.getY(pMapTileIndex)+"/"+MapTileIndex.getX(pMapTileIndex)+".png");
        // The row comes before the column here, the reverse of CustomTileSource. For example, zoom
        // 4, x = 3, y = 9 gives TILE_URL[0] + "/4/9/3.png".
        return TILE_URL[0]+"/"+MapTileIndex.getZoom(pMapTileIndex)+"/"+MapTileIndex.getY(pMapTileIndex)+"/"+MapTileIndex.getX(pMapTileIndex)+".png";
    }

}
