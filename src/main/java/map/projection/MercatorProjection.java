/*
 * Converts points between lat/lon input, Mercator coordinates, normalized world units, pixels and
 * rotated view coordinates, and converts zoom values to and from scales. All state is static: the
 * zoom model (zoomFactor, baseScale, levelScales, levelCount) starts at 24 levels from the static
 * blocks and is replaced by initLevels, which switches to doubling per level, so zoom and pixel
 * results depend on whether initLevels ran first. minPoint, maxPoint and worldWidth are set once
 * at class load.
 */
package map.projection;

import android.graphics.Matrix;

import geometry.PointD;

public class MercatorProjection {
    /**
     * Scales y in latLonToMercator and divides it back out in mercatorToLatLon.
     */
    protected final static double EarthRadius = 6371000;

    /**
     * Rotates by the negated angle about the origin, then moves the origin to the view center
     * shifted by (dx, dy); width 800, height 600 and zero shifts put it at (400, 300).
     */
    public static Matrix createRotationMatrix(double angleDeg,int width,int height,float dx,float dy) {
        Matrix rotate = new Matrix();
        rotate.postRotate(-1*(float)angleDeg);
        rotate.postTranslate(dx + width / 2.0f, dy + height / 2.0f);
        return rotate;
    }
    public static double tileFractionToZoom(double tileFraction) {
        return scaleToZoom(tileFraction * tileSize);
    }

    public static double originX=0;
    public static double minZoom,maxZoom;
    public final static double worldWidth;
    public static double mapHeight=8.323072275266071E06;
    public static double mapWidth=8.323072275266071E06;
    public static double quarterMapSize=2.0807680688165177E06;
    public final static PointD minPoint;
    public final static PointD maxPoint;
    /**
     * Pixel edge of a tile; pixel conversions divide scales by it and ScaledElement clips to it.
     */
    public static int tileSize=256;
    private static double logZoomFactor;
    private static double zoomFactor;
    private static double baseScale,lonScale,latScale;
    private static double latRadFactor;
    private static double lonFactor;
    private static int levelCount=24;
    private static double baseResolution=1.040384E06;
    static {
        maxZoom=levelCount-1;
        zoomFactor=1.5874;
        lonFactor=1.1119492664455874;
        latRadFactor=8.726646259971647e-08;
        logZoomFactor=Math.log(zoomFactor);
        baseScale=baseResolution/Math.pow(zoomFactor,levelCount-1);
        lonScale=0.8993216059187306;
        latScale=1.1459155902616465E07;
    }
    /**
     * Inverse of zoomToScale: with zoomFactor 2, a scale of 8·baseScale gives zoom 3.
     */
    public static double scaleToZoom(double scale) {
        return Math.log(scale/baseScale)/logZoomFactor;
    }
    public static double zoomToTileFraction(double zoom) {
        double s=zoomToScale(zoom);
        return s/tileSize;
    }
    /**
     * Allocated at 24 entries at class load, because static initializers run in textual order;
     * initLevels swaps in a new array.
     */
    public static double[] levelScales=new double[levelCount];
    /**
     * Each zoom step multiplies the scale by zoomFactor; zoom 0 gives baseScale and fractional
     * zooms fall between levels geometrically.
     */
    public static double zoomToScale(double zoom) {
        return baseScale*Math.pow(zoomFactor,zoom);
    }
    /**
     * x is scaled linearly; y follows the log-tan Mercator form and grows without bound as the
     * tangent argument nears π/2.
     */
    public static PointD latLonToMercator(PointD latLon) {
        return new PointD(lonFactor*latLon.getX(),
                EarthRadius * Math.log(Math.tan(Math.PI / 4 + latRadFactor*latLon.getY())));
    }
    /**
     * atan(exp(y/R)) − π/4 undoes the log-tan step of latLonToMercator before rescaling.
     */
    public static PointD mercatorToLatLon(PointD coord) {
        return new PointD(lonScale*coord.getX(),
                latScale*(Math.atan(Math.exp(coord.getY()/EarthRadius))-Math.PI/4));
    }
    // shifts by half the Mercator world extent, then divides by the normalized unit
    public static PointD mercatorToNormalized(PointD coord) {
        return new PointD((coord.getX() + 2.0015087E07) / 4.809543,(coord.getY() + 2.0015087E07) / 4.809543);
    }
    public static PointD normalizedToMercator(PointD coord) {
        return new PointD(coord.getX()*4.809543-2.0015087E07,coord.getY()*4.809543-2.0015087E07);
    }
    public static PointD latLonToNormalized(PointD coord) {
        return mercatorToNormalized(latLonToMercator(coord));
    }
    public static PointD normalizedToLatLon(PointD coord) {
        return mercatorToLatLon(normalizedToMercator(coord));
    }
    /**
     * Whole zooms in [0, levelCount) read levelScales, others such as 2.5 compute the scale; both
     * agree because levelScales[i] equals baseScale·zoomFactor^i. y is negated so that world y up
     * becomes pixel y down.
     */
    public static PointD toPixel(PointD coord,double zoom) {
        if (zoom>=0&&zoom<levelCount&&(Math.floor(zoom)==zoom)) {
            double s=levelScales[(int)zoom];
            return new PointD(coord.getX()*s/tileSize,coord.getY()*s/tileSize*-1.0);
        }
        else {
            return toPixelWithScale(coord,zoomToScale(zoom));
        }
    }
    /**
     * level must index levelScales; no tileSize division or y flip here.
     */
    public static PointD scaleByLevel(PointD coord,int level) {
        double s=levelScales[level];
        return new PointD(coord.getX()*s,coord.getY()*s);
    }
    public static PointD toPixelWithScale(PointD coord,double scale) {
        return new PointD(coord.getX()*scale/tileSize,coord.getY()*scale/tileSize*-1.0);
    }
    /**
     * Inverse of toPixel. Rounding happens only when round is set, and without it the
     * fractional-zoom branch returns its result directly.
     */
    public static PointD fromPixel(PointD pixel,double zoom,boolean round) {
        double x,y;
        if (zoom>=0&&zoom<levelCount&&(Math.floor(zoom)==zoom)) {
            double s = levelScales[(int)zoom];
            x=pixel.getX()/s*tileSize;
            y=pixel.getY()/s*tileSize*-1.0;
        } else {
            PointD coord=fromPixelWithScale(pixel,zoomToScale(zoom));
            if (!round) {
                return coord;
            }
            x=coord.getX();
            y=coord.getY();
        }
        if (round) {
            x = Math.round(x);
            y = Math.round(y);
        }
        return new PointD(x,y);
    }
    public static PointD fromPixel(PointD pixel,double zoom) {
        return fromPixel(pixel,zoom,false);
    }
    public static PointD fromPixelWithScale(PointD pixel,double scale) {
        return new PointD(pixel.getX()/scale*tileSize,pixel.getY()/scale*tileSize*-1.0);
    }
    /**
     * Rebuilds the zoom model for levels startLevel to endLevel. deg360 is the normalized x
     * distance between inputs x 0 and 4.5e6, times 360/45. The top level's scale is deg360 /
     * 2^startLevel: startLevel 2 and endLevel 5 give levelCount 4, maxZoom 3 and levelScales[3] =
     * baseResolution, each lower entry half the next. tileSize, minPoint, maxPoint and worldWidth
     * stay unchanged.
     */
    public static void initLevels(int startLevel,int endLevel) {
        PointD origin0=new PointD(0,0);
        PointD origin0a=new PointD(4.5e6,0);
        PointD origin0n=MercatorProjection.latLonToNormalized(origin0);
        PointD origin0an=MercatorProjection.latLonToNormalized(origin0a);
        double s_45=(origin0an.getX()-origin0n.getX());
        double deg360=s_45/45*360;

        levelCount=endLevel-startLevel+1;
        maxZoom=levelCount-1;
        zoomFactor=2;
        logZoomFactor=Math.log(zoomFactor);
        baseResolution=deg360/Math.pow(zoomFactor,startLevel);
        baseScale=baseResolution/Math.pow(zoomFactor,levelCount-1);
        levelScales=new double[levelCount];
        // s equals the baseScale just set, so every levelScales[i] matches zoomToScale(i).
        double s=baseResolution/Math.pow(zoomFactor,levelScales.length-1);
        for (int i=0;i<levelScales.length;++i) {
            levelScales[i]=s*Math.pow(zoomFactor,i);
        }
    }
    static {
        PointD maxCoord = new PointD(1.8e7, 0);
        PointD minCoord = new PointD(-1.8e7, 0);
        PointD pMin=MercatorProjection.latLonToMercator(minCoord);
        PointD pMax=MercatorProjection.latLonToMercator(maxCoord);
        PointD p0min=new PointD(pMin.getX(),pMax.getX());
        PointD p0max=new PointD(pMax.getX(),p0min.getX());
        minPoint=MercatorProjection.mercatorToNormalized(p0min);
        maxPoint=MercatorProjection.mercatorToNormalized(p0max);
        worldWidth = maxPoint.getX() - minPoint.getX();
        double s=baseResolution/Math.pow(zoomFactor,levelScales.length-1);
        for (int i=0;i<levelScales.length;++i) {
            levelScales[i]=s*Math.pow(zoomFactor,i);
        }

    }

    /**
     * Maps the point through the matrix and then adds the reference point.
     */
    public static PointD mapWithOffset(PointD originalPoint, PointD referencePoint, Matrix rotationMatrix) {
        float[] points = new float[]{(float) originalPoint.getX(), (float) originalPoint.getY()};
        rotationMatrix.mapPoints(points);
        return new PointD(referencePoint.getX() + points[0], referencePoint.getY() + points[1]);
    }

    /**
     * Subtracts the reference first, so the matrix acts on the offset from it; values pass through
     * float.
     */
    public static PointD mapRelative(PointD originalPoint,PointD referencePoint, Matrix rotationMatrix) {
        float[] points = new float[]{(float) (originalPoint.getX() - referencePoint.getX()), (float) (originalPoint.getY() - referencePoint.getY())};
        rotationMatrix.mapPoints(points);
        return new PointD(points[0], points [1]);
    }

    /**
     * Turns longitude/latitude, both in 1e-5 degrees (x = longitude), into the map's world
     * coordinates, the normalized Mercator units in which minPoint and maxPoint span the world.
     */
    public static PointD toMercator(PointD latLon) {
        return latLonToNormalized(latLon);
    }

    public static Matrix createToViewMatrix(double angleDeg, int width, int height, float dx, float dy) {
        return createRotationMatrix(angleDeg, width, height, dx, dy);
    }

    /**
     * World coordinates to pixels at a zoom: zoomToTileFraction gives the world units per pixel,
     * and y is negated because pixel y grows downward.
     */
    public static PointD worldToPixel(PointD world, double zoom) {
        double unitsPerPixel = zoomToTileFraction(zoom);
        return new PointD(world.getX() / unitsPerPixel, -world.getY() / unitsPerPixel);
    }

    /**
     * Inverse of worldToPixel at the same zoom.
     */
    public static PointD pixelToWorld(PointD pixel, double zoom) {
        double unitsPerPixel = zoomToTileFraction(zoom);
        return new PointD(pixel.getX() * unitsPerPixel, -pixel.getY() * unitsPerPixel);
    }

    /**
     * The pixel position of a world point at a zoom, rounded to whole pixels if asked.
     */
    public static PointD projectPoint(PointD world, double zoom, boolean round) {
        PointD pixel = worldToPixel(world, zoom);
        return round ? new PointD(Math.round(pixel.getX()), Math.round(pixel.getY())) : pixel;
    }

    /**
     * The pixel position of a view's center, which is the origin its view points are relative to.
     */
    public static PointD pixelOrigin(PointD center, double zoom, boolean round) {
        return projectPoint(center, zoom, round);
    }

    public static PointD pixelToView(PointD pixel, PointD origin, Matrix toViewMatrix) {
        return mapRelative(pixel, origin, toViewMatrix);
    }

    public static PointD viewToPixel(PointD viewPoint, PointD origin, Matrix fromViewMatrix) {
        return mapWithOffset(viewPoint, origin, fromViewMatrix);
    }

    /**
     * The zoom at which one pixel covers the given world units.
     */
    public static double ratioToZoom(double unitsPerPixel) {
        // Inverse of zoomToTileFraction.
        return tileFractionToZoom(unitsPerPixel);
    }

    /**
     * The tile level (2^level tiles across the world) whose tiles show the map at this zoom.
     */
    public static int zoomToTileLevel(double zoom) {
        // Dividing by log 2 gives log base 2: a ratio of 8 gives level 3, and a ratio of 5 rounds
        // to 2.
        return (int) Math.round(Math.log(worldWidth / zoomToScale(zoom)) / Math.log(2));
    }
}
