/*
 * Turns compact JSON glyph descriptions into drawing on an Android Canvas and into a list of map
 * elements for text and markers. The constructor loads a background colour and a style palette,
 * and prepareStyles enriches every style in place with parsed colours, sizes scaled by the
 * tile-size ratio and cached dash effects. A render request goes through layoutWithBackground:
 * parseShapes decodes the "c" string into GlyphShape point lists, resolveStyles picks the style
 * list, and buildItems walks the "e" element string. Filled and stroked shapes are drawn straight
 * onto the canvas, while text, rotated text and bitmap markers are returned for the caller to
 * draw. Inline marker bitmaps are rendered recursively through renderBitmap, and the dash and
 * bitmap caches are shared across calls and accessed inside synchronized blocks.
 */
package app.glyph;

import static android.graphics.Bitmap.Config.ARGB_8888;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import map.draw.BitmapMarker;
import map.draw.CharRotatedText;
import map.draw.MapElement;
import map.draw.PointText;
import map.draw.RotatedText;
import map.projection.MercatorProjection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GlyphRenderer {

  /**
   * Supplies bitmaps for marker "u" values that are not inline JSON; only buildItems consults it,
   * passing the target dpi.
   */
  private BitmapProvider bitmapProvider;
  private Typeface typeface;
  /**
   * Tile background fill used by buildItems when drawBackground is set; replaced only when the
   * loaded JSON has a "b" colour.
   */
  private int backgroundColor = 0xff666666;
  /**
   * Shared palette from the top-level "s" array, already prepared by prepareStyles; glyphs whose
   * own "s" is a string pick entries from it by index.
   */
  private JSONArray styles;
  /**
   * Taken from the loaded JSON, or "0" when the key is absent.
   */
  private String timestamp;
  /**
   * Keyed by the raw "d" string of a style, so every style with the same dash text reuses one
   * DashPathEffect; written in prepareStyles and read in buildItems, both under a lock on the map.
   */
  private HashMap<String, DashPathEffect> dashCache = new HashMap<String, DashPathEffect>();
  /**
   * Keyed by the full inline JSON text of a "u" marker, so identical inline markers are rendered
   * by renderBitmap only once.
   */
  private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

  /**
   * The typeface is loaded before load runs; malformed JSON makes construction fail with
   * JSONException.
   */
  GlyphRenderer(Context context, String glyphJSON, BitmapProvider bp) throws JSONException {
    this.bitmapProvider = bp;
    this.typeface = Typeface.createFromAsset(context.getAssets(), "DejaVuSansCondensed.ttf");
    load(glyphJSON);
  }

  /**
   * Paints for text items get the shared typeface plus anti-aliasing and round caps and joins;
   * each call returns a new Paint, so fill and halo paints never share state.
   */
  private Paint createPaint() {
    Paint paint = new Paint();
    paint.setTypeface(this.typeface);
    paint.setAntiAlias(true);
    paint.setStrokeCap(Cap.ROUND);
    paint.setStrokeJoin(Join.ROUND);
    return paint;
  }

  /**
   * A missing "s" becomes an empty palette, so later index lookups fail with JSONException rather
   * than a null dereference.
   */
  private void load(String glyphJSON) throws JSONException {
    JSONObject json = new JSONObject(glyphJSON);
    String bColor = json.optString("b", null);
    if (bColor != null) {
      this.backgroundColor = parseColor(bColor);
    }
    this.styles = json.optJSONArray("s");
    if (this.styles == null) this.styles = new JSONArray();
    this.timestamp = json.optString("timestamp","0");
    prepareStyles(this.styles);
  }

  /**
   * Parses "rgb(r,g,b)" or "rgba(r,g,b,a)" by the text between the parentheses; for
   * "rgba(255,0,0,0.5)" alpha is round(0.5*255)=128, giving 0x80FF0000. Text without "(" or with
   * fewer than three components yields 0, a fully transparent colour, and components must be bare
   * integers or Integer.valueOf throws NumberFormatException.
   */
  private static int parseColor(String colorDef) {
    String[] args = colorDef.split("\\(");
    if (args.length < 2) return 0;
    String[] cnv = args[1].split("\\)");
    if (cnv.length < 1) return 0;
    String[] rgba = cnv[0].split(",");
    if (rgba.length < 3) return 0;
    int r = Integer.valueOf(rgba[0]);
    int g = Integer.valueOf(rgba[1]);
    int b = Integer.valueOf(rgba[2]);
    double alpha = (rgba.length > 3)? Double.valueOf(rgba[3]) : 1.0;
    int a = (int)Math.round(alpha * 255);
    return (a << 24) | (r << 16) | (g << 8) | b;
  }

  /**
   * The "c" string holds one shape per colon-separated part, each parsed independently with the
   * same scale and origin; a missing "c" gives an empty array.
   */
  private static GlyphShape[] parseShapes(JSONObject glyph, double scale, double deltaX, double deltaY) {
    String[] shapesDefs;
    String commands = glyph.optString("c", null);
    if (commands == null) {
      shapesDefs = new String[0];
    } else {
      shapesDefs = commands.split(":");
    }
    GlyphShape[] shapes = new GlyphShape[shapesDefs.length];
    int s, slen;
    for (s = 0, slen = shapes.length; s < slen; ++s) {
      shapes[s] = new GlyphShape(shapesDefs[s], scale, deltaX, deltaY);
    }
    return shapes;
  }

  /**
   * Turns a bad coordinate index from the element string into a JSONException instead of an
   * ArrayIndexOutOfBoundsException.
   */
  private static GlyphShape shapeAt(GlyphShape[] shapes, int index) throws JSONException {
    if (index < 0 || index >= shapes.length) {
      throw new JSONException("Shape index out of range: " + index);
    }
    return shapes[index];
  }

  /**
   * Returns running totals of signed deltas. A sign letter carries the first digit: A..J mean
   * +0..+9, K..S mean -1..-9, and further digits append, so "B5" is +15 and "K2" is -12. "C5A"
   * traces as +25 then +0, giving [25, 25]; characters that are neither sign letters nor digits
   * are skipped.
   */
  private static ArrayList<Integer> parseIndices(String spec) {
    IndexParseState state = IndexParseState.LOOKING_FOR_INDEX_SIGN;
    int len = spec.length();
    ArrayList<Integer> result = new ArrayList<Integer>();
    int i;
    int val = 0, res = 0;
    int sign = 0;
    boolean flushFlag;

    // each entry is a delta to the previous index: a sign letter followed by digits
    for (i = 0; i < len; ++i) {
      int ch = spec.charAt(i);
      flushFlag = false;
      if (state == IndexParseState.LOOKING_FOR_INDEX_SIGN) {
	// A sign letter at the very end has no digits to wait for, so its value is emitted at once.
	if (ch >= 'A' && ch <= 'J') {
          val = ch - 'A';
	  sign = 0; // '+'
          if (i == len-1) {
	    flushFlag = true;
	  } else {
	    state = IndexParseState.LOOKING_FOR_INDEX;
	  }
	} else if (ch >= 'K' && ch <= 'S') {
	  val = ch -'J';
	  sign = 1; // '-'
          if (i == len-1) {
	    flushFlag = true;
	  } else {
	    state = IndexParseState.LOOKING_FOR_INDEX;
	  }
	}

      } else if (state == IndexParseState.LOOKING_FOR_INDEX) {
	if (ch >= '0' && ch <= '9') {
	  val = 10*val + (ch - '0');
          if (i == len-1) {
	    flushFlag = true;
	  }
	} else {
          state = IndexParseState.LOOKING_FOR_INDEX_SIGN;
	  --i; // re-read this character as the next sign
	  flushFlag = true;
	}
      }

      // The total accumulates across entries, so each entry is relative to the previous index,
      // starting from 0.
      if (flushFlag) {
        if (sign > 0) val = -val;
	res += val;
        result.add(res);
      }
    }

    return result;
  }

  /**
   * A glyph's "s" can be an array of its own styles, which are prepared here, or a string of index
   * deltas into the shared palette, where an out-of-range index makes JSONArray.get throw
   * JSONException. A missing "s" yields an empty list, so any element in "e" then fails its style
   * lookup.
   */
  private JSONArray resolveStyles(JSONObject glyph) throws JSONException {
    JSONArray styles = glyph.optJSONArray("s");
    if (styles == null) {
      styles = new JSONArray();
      String styleSpec = glyph.optString("s", null);
      if (styleSpec != null) {
        ArrayList<Integer> indices = parseIndices(styleSpec);
	for (int si : indices) {
          styles.put(this.styles.get(si));
	}
      }
    } else {
      prepareStyles(styles);
    }
    return styles;
  }

  /**
   * Mutates each style in place, adding parsed colours and sizes multiplied by the tile-size
   * ratio. Only source keys are read, so preparing the same array again recomputes identical
   * values.
   */
  private void prepareStyles(JSONArray styles) throws JSONException {
    // With a tile size of 512 this ratio is 2.0, so a style size "s" of 3 becomes a computedSize
    // of 6.
    double scale = MercatorProjection.tileSize / 256.0f;
    for (int s = 0, slen = styles.length(); s < slen; ++s) {
      JSONObject style = styles.optJSONObject(s);
      // Plain string entries are shorthand for a colour; they are replaced by an object with that
      // colour and size "1" so the steps below always see an object.
      if (style == null) {
        style = new JSONObject();
        style.put("c", styles.getString(s));
	style.put("s", "1");
        styles.put(s, style);
      }
      style.put("parsedColor", parseColor(style.getString("c")));
      style.put("parsedHaloColor", parseColor(style.optString("halofill", "rgb(255,255,255)")));
      // Only present radii are stored; buildItems reads a missing computedHaloRadius as 0, which
      // turns off the halo.
      if (style.has("haloradius")) {
        style.put("computedHaloRadius", style.optDouble("haloradius", 0.0) * scale);
      }
      style.put("computedSize", style.optDouble("s", 1.0) * scale);
      style.put("computedOffset", style.optDouble("o", 0.0) * scale);
      if (style.has("d")) {
        String key = style.optString("d");
	// The check and insert share one lock so two threads preparing styles with the same dash text
	// still store a single effect.
	synchronized(dashCache) {
	  if (! dashCache.containsKey(key)) {
            // The first and last characters are dropped as brackets and the rest split on commas,
            // so "[4,2]" gives intervals 4 and 2, each scaled by the tile ratio.
            String[] strokeParts = key.substring(1, key.length() - 1).split(",");
	    float[] parts = new float[strokeParts.length];
	    for (int p = 0, plen = parts.length; p < plen; ++p) {
	      parts[p] = Float.parseFloat(strokeParts[p]) * (float)scale;
	    }
            DashPathEffect dpe = new DashPathEffect(parts, 0.0f);
	    dashCache.put(key, dpe);
	  }
	}
      }
      // Upper-casing with a fixed locale makes the names match the Paint.Join and Paint.Cap
      // constant names used by valueOf in buildItems; a name matching no constant throws
      // IllegalArgumentException there.
      style.put("computedLineJoin", style.optString("linejoin", "miter").toUpperCase(Locale.ENGLISH));
      style.put("computedLineCap", style.optString("linecap", "butt").toUpperCase(Locale.ENGLISH));
    }
  }

  String getTimestamp() {
    return this.timestamp;
  }

  /**
   * Walks the "e" element string and acts per element type: 'p' fills a shape, 'l' strokes it, and
   * 't' creates a text or marker item. Fills and strokes go straight onto the canvas, so their
   * order in "e" is their paint order; the returned items are drawn later by the caller.
   */
  ArrayList<MapElement> buildItems(GlyphShape[] shapes, JSONArray styles, JSONObject glyph, double scale, double deltaX, double deltaY, Canvas canvas, boolean drawBackground) throws JSONException {
    // The origin deltas are scaled once here to match the pixel space that GlyphShape already
    // produced.
    double res_factor = MercatorProjection.tileSize / 256.0f;
    deltaX *= res_factor;
    deltaY *= res_factor;
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setStrokeCap(Cap.ROUND);
    paint.setStrokeJoin(Join.ROUND);
    paint.setStyle(Style.FILL);
    if (drawBackground) {
      paint.setColor(this.backgroundColor);
      // The background covers one tile in output pixels, e.g. 512x512 when the tile ratio is 2.0.
      int tileSize = (int)(256.0f * (float)res_factor);
      canvas.drawRect(new Rect(0,0,tileSize,tileSize), paint);
    }
    JSONArray textParts = glyph.optJSONArray("t");
    StyleParseState state = StyleParseState.LOOKING_FOR_TYPE;
    String eCommands = glyph.optString("e");
    int eCommandsLen = eCommands.length();
    // Both indices start at -1 and each element's deltas default to 1, so consecutive bare type
    // letters use style 0 with shape 0, then style 1 with shape 1, and so on.
    int i, styleIndex = -1, coordIndex = -1, textIndex = 0;
    char prev, ch = 0;
    boolean flushFlag;
    boolean styleSign = false;
    boolean coordSign = false;
    int styleVal = 0, coordVal = 0;
    ArrayList<MapElement> result = new ArrayList<MapElement>();

    // each element is a lower-case type letter, optionally followed by a style index delta
    // and a coordinate index delta (sign letter plus digits); both deltas default to 1.
    // ch keeps the type letter of the element being parsed.
    for (i = 0; i < eCommandsLen; ++i) {
      prev = ch;
      ch = eCommands.charAt(i);
      flushFlag = false;

      if (state == StyleParseState.LOOKING_FOR_TYPE) {
        if (ch >= 'a' && ch <= 'z') {
          styleSign = false;
          styleVal = 1;
          coordSign = false;
          coordVal = 1;
          if (i == eCommandsLen-1) {
	    flushFlag = true;
	  } else {
            state = StyleParseState.LOOKING_FOR_STYLE_INDEX_SIGN;
	  }
	} else {
          // Restoring ch keeps the last type letter, so stray characters between elements do not
          // change the type.
          ch = prev;
        }

      } else if (state == StyleParseState.LOOKING_FOR_STYLE_INDEX_SIGN) {
        if (ch >= 'A' && ch <= 'J') {
          styleVal = (ch - 'A');
	  styleSign = false;
	  if (i == eCommandsLen-1) {
	    flushFlag = true;
	  } else {
	    state = StyleParseState.LOOKING_FOR_STYLE_INDEX;
	  }
	} else if (ch >= 'K' && ch <= 'S') {
	  styleVal = (ch - 'J');
	  styleSign = true;
	  if (i == eCommandsLen-1) {
	    flushFlag = true;
	  } else {
	    state = StyleParseState.LOOKING_FOR_STYLE_INDEX;
	  }
        } else {
	  state = StyleParseState.LOOKING_FOR_TYPE;
	  --i; // re-read this character as the next type
	  flushFlag = true;
	}
        // In every index state ch is put back to the type letter, so the flush below always sees
        // the element's type, not the delta character.
        ch = prev;

      } else if (state == StyleParseState.LOOKING_FOR_COORD_INDEX_SIGN) {
        if (ch >= 'A' && ch <= 'J') {
          coordVal = (ch - 'A');
	  coordSign = false;
	  if (i == eCommandsLen-1) {
	    flushFlag = true;
	  } else {
	    state = StyleParseState.LOOKING_FOR_COORD_INDEX;
	  }
	} else if (ch >= 'K' && ch <= 'S') {
	  coordVal = (ch - 'J');
	  coordSign = true;
          if (i == eCommandsLen-1) {
	    flushFlag = true;
	  } else {
	    state = StyleParseState.LOOKING_FOR_COORD_INDEX;
	  }
        } else {
	  state = StyleParseState.LOOKING_FOR_TYPE;
	  --i; // re-read this character as the next type
	  flushFlag = true;
	}
        ch = prev;

      } else if (state == StyleParseState.LOOKING_FOR_STYLE_INDEX) {
        if (ch >= '0' && ch <= '9') {
          styleVal = 10 * styleVal + (ch - '0');
	  if (i == eCommandsLen-1) {
	    flushFlag = true;
	  }
	} else if ((ch >= 'A' && ch <= 'J') || (ch >= 'K' && ch <= 'S')) {
	  state = StyleParseState.LOOKING_FOR_COORD_INDEX_SIGN;
	  --i; // re-read this character as the coordinate sign
	} else {
	  state = StyleParseState.LOOKING_FOR_TYPE;
	  --i; // re-read this character as the next type
	  flushFlag = true;
	}
        ch = prev;

      } else if (state == StyleParseState.LOOKING_FOR_COORD_INDEX) {
        if (ch >= '0' && ch <= '9') {
	  coordVal = 10 * coordVal + (ch -'0');
	  if (i == eCommandsLen-1) {
	    flushFlag = true;
	  }
        } else {
	  state = StyleParseState.LOOKING_FOR_TYPE;
	  --i; // re-read this character as the next type
	  flushFlag = true;
	}
        ch = prev;
      }

      // Worked example "pCB": C gives a style delta of 2 and B a coordinate delta of 1, so the
      // element fills shape 0 with style 1 (-1+2 and -1+1).
      if (flushFlag) {
        if (styleSign)
          styleVal = -styleVal;
	if (coordSign)
	  coordVal = -coordVal;
	coordIndex += coordVal;
	styleIndex += styleVal;
        // Only JSON objects count as styles; a missing index or a negative one aborts the whole
        // layout.
        JSONObject style = styles.optJSONObject(styleIndex);
        if (style == null) {
          throw new JSONException("No style at index " + styleIndex);
        }
	boolean disabled = style.optBoolean("disabled");
	// Fill the shape with the style's colour; disabled styles still consume their indices because
	// the deltas were already applied.
	if (ch == 'p') {
          if (! disabled) {
            paint.setColor(style.optInt("parsedColor"));
            paint.setStyle(Style.FILL);
            shapeAt(shapes, coordIndex).draw(canvas, paint);
          }
        } else if (ch == 'l') {
          // Join, cap and dash come from the style, and each is reset after drawing because the
          // same Paint is reused for later elements.
          if (! disabled) {
            paint.setColor(style.optInt("parsedColor"));
            paint.setStyle(Style.STROKE);
            paint.setStrokeJoin(Join.valueOf(style.optString("computedLineJoin")));
            paint.setStrokeCap(Cap.valueOf(style.optString("computedLineCap")));
            DashPathEffect dpe = null;
            if (style.has("d")) {
	      synchronized(dashCache) {
                dpe = dashCache.get(style.optString("d"));
	      }
              paint.setPathEffect(dpe);
            }
            // The prepared size is multiplied again by the request scale and then floored at 0.4
            // pixels so very thin lines stay visible.
            float lineWidth = (float)(scale * style.optDouble("computedSize"));
	    if (lineWidth < 0.4f) lineWidth = 0.4f;
            double lineOffset = style.optDouble("computedOffset");
            paint.setStrokeWidth(lineWidth);
            GlyphShape gs = shapeAt(shapes, coordIndex);
            Path path = new Path();
            gs.toPath(path, (float)(scale * lineOffset));
            canvas.drawPath(path, paint);
            if (dpe != null)
              paint.setPathEffect(null);
            paint.setStrokeJoin(Join.MITER);
            paint.setStrokeCap(Cap.BUTT);
          }
	} else if (ch == 't') {
          // A disabled text element still consumes its entry in "t", keeping later text elements
          // aligned with their strings.
          if (disabled) {
            textIndex++;
	  } else {
            float glyphSize = (float)(scale * style.optDouble("computedSize"));
	    int fillColor = style.optInt("parsedColor");
	    int haloColor = style.optInt("parsedHaloColor");
	    // The halo radius is doubled into a stroke width because a stroke spreads half its width
	    // to each side of the glyph outline.
	    float haloWidth = (float)(style.optDouble("computedHaloRadius", 0.0) * scale * 2.0);
            Paint textFill = createPaint();
            textFill.setTextSize(glyphSize);
	    textFill.setStyle(Style.FILL);
	    textFill.setColor(fillColor);
            Paint textStroke = null;
	    if (haloWidth > 0.0f) {
              textStroke = createPaint();
              textStroke.setTextSize(glyphSize);
	      textStroke.setStyle(Style.STROKE);
	      textStroke.setStrokeWidth(haloWidth);
              textStroke.setColor(haloColor);
 	    }
	    // A text element needs the "t" array; its absence fails here rather than leaving an item
	    // without text.
	    if (textParts == null) {
	      throw new JSONException("No text at index " + textIndex);
	    }
	    String text = textParts.getString(textIndex);
	    textIndex++;
	    ArrayList<GlyphPoint> points = shapeAt(shapes, coordIndex).points;
	    int lengthPoints = points.size();
	    FontMetrics fontMetrics = textFill.getFontMetrics();
	    int textLength = text.length();
	    // Placement is chosen from the shape's point count: twice the text length means one
	    // position and one direction per character, two points with text longer than one character
	    // means text along a line, and anything else centres the text on the first point.
	    boolean linePath = (lengthPoints == 2) && (textLength > 1);
	    boolean charPlacement = (lengthPoints == 2 * textLength);
	    // Character placement is checked first, so a one-character text on a two-point shape gets
	    // per-character placement.
	    if (charPlacement) {
              if (textLength != 0) {
                float[] x = new float[textLength];
		float[] y = new float[textLength];
		float[] alpha = new float[textLength];
		double minX = 0.0, minY = 0.0, maxX = 0.0, maxY = 0.0, avgX, avgY, deltaAlpha;
		for (int j = 0; j < textLength; ++j) {
                  GlyphPoint gp1 = points.get(j);
		  avgX = gp1.x + deltaX;
		  avgX /= 2.0;
		  avgY = gp1.y + deltaY;
		  avgY /= 2.0;
                  GlyphPoint gp2 = points.get(j+textLength);
		  // The direction point, with the origin removed and the request scale undone, is turned
		  // into a rotation in degrees via atan2 with x and y swapped and the result negated.
		  deltaAlpha = -Math.atan2((gp2.x - deltaX) / scale, (gp2.y - deltaY) / scale);
		  x[j] = (float)avgX;
		  y[j] = (float)avgY;
		  alpha[j] = (float)(180.0 * deltaAlpha / Math.PI);
		  if (j == 0 || avgX < minX) minX = avgX;
		  if (j == 0 || avgX > maxX) maxX = avgX;
		  if (j == 0 || avgY < minY) minY = avgY;
		  if (j == 0 || avgY > maxY) maxY = avgY;
		}
		// The box covers all character positions padded by one text size on each side.
		RectF box = new RectF((float)minX - glyphSize, (float)minY - glyphSize, (float)maxX + glyphSize, (float)maxY + glyphSize);
                CharRotatedText item = new CharRotatedText(box, text, textFill, textStroke, x, y, alpha);
		result.add(item);
              }

	    } else if (linePath) {
	      GlyphPoint start = points.get(0);
	      GlyphPoint end = points.get(lengthPoints-1);
	      double deltaStartX = start.x + deltaX;
	      deltaStartX /= 2.0;
	      double deltaStartY = start.y + deltaY;
	      deltaStartY /= 2.0;
	      double deltaEndX = end.x + deltaX;
	      deltaEndX /= 2.0;
	      double deltaEndY = end.y + deltaY;
	      deltaEndY /= 2.0;
              // For an end straight to the right of the start (dx 10, dy 0) atan2 gives pi/2, so
              // alpha is 0 and the text is not rotated.
              double alpha = (0.5 * Math.PI) - Math.atan2(deltaEndX - deltaStartX, deltaEndY - deltaStartY);
              float minX = (float)Math.min(deltaStartX, deltaEndX);
              float maxX = (float)Math.max(deltaStartX, deltaEndX);
              float minY = (float)Math.min(deltaStartY, deltaEndY);
              float maxY = (float)Math.max(deltaStartY, deltaEndY);
	      minX -= glyphSize;
	      maxX += glyphSize;
	      minY -= glyphSize;
	      maxY += glyphSize;
	      RectF box = new RectF(minX, minY, maxX, maxY);
              RotatedText item = new RotatedText(box, text, textFill, textStroke, (float)deltaStartX, (float)deltaStartY, (float)(180.0 * alpha / Math.PI));
              result.add(item);

            } else {
              // text (or bitmap) centred on the first point
              GlyphPoint anchor = points.get(0);
	      double dp = anchor.x + deltaX;
	      dp /= 2.0;
	      float avgX = (float)dp;
	      dp = anchor.y + deltaY;
	      dp /= 2.0;
	      float avgY = (float)dp;
	      int lines = 1;
	      for (int j = 0; j < textLength; ++j) {
                if (text.charAt(j) == '\n')
		  ++lines;
	      }
	      // Height counts each newline as an extra line plus the font leading between lines; the
	      // text is centred horizontally on the anchor.
	      float textWidth = textFill.measureText(text);
	      float textHeight = lines * glyphSize + (lines - 1) * fontMetrics.leading;
	      float x0text = avgX - 0.5f * textWidth;
	      float y0text = avgY - 0.5f * textHeight - fontMetrics.ascent * 2.0f - glyphSize;
	      String glyphDef = style.optString("u", null);
	      MapElement item = null;
	      if (glyphDef != null) {
	        // 160 is Android's baseline density; with tile ratio 1 and scale 2 the target is 320
	        // dpi.
	        int dpi = (int)Math.round(res_factor * scale * 160.0);
	        Bitmap bm;
		// A "u" value beginning with "{" is an inline glyph rendered once and cached; any other
		// value is a name handed to the bitmap provider.
		if (glyphDef.startsWith("{")) {
		  synchronized(bitmapCache) {
                    bm = bitmapCache.get(glyphDef);
		    if (bm == null) {
		      bm = renderBitmap(new JSONObject(glyphDef));
		      // The density is set so getScaledWidth and getScaledHeight scale the cached bitmap
		      // to each request's dpi.
		      bm.setDensity(Math.round(160.0f * (float)res_factor));
		      bitmapCache.put(glyphDef, bm);
	            }
		  }
		} else {
                  bm = bitmapProvider.getBitmap(dpi, glyphDef);
		}
		if (bm != null) {
                  // The bitmap is centred on the anchor; its box doubles as the marker's bounds
                  // and its draw rectangle.
                  int bw = bm.getScaledWidth(dpi);
                  int bh = bm.getScaledHeight(dpi);
		  int bx = (int)Math.round(avgX - 0.5 * (double)bw);
		  int by = (int)Math.round(avgY - 0.5 * (double)bh);
	          int br = bw + bx;
                  int bb = bh + by;
                  RectF box = new RectF(bx, by, br, bb);
		  item = new BitmapMarker(box, bm, box, text, textFill, textStroke, x0text, y0text);
		}
	      }
	      // Without a marker bitmap, or when the provider returns null, a plain text item is used
	      // and enlarged by 1.5.
	      if (item == null) {
                RectF box = new RectF(x0text, y0text + fontMetrics.ascent + fontMetrics.bottom - fontMetrics.descent, x0text + textWidth, y0text);
                PointText pt = new PointText(box, text, textFill, textStroke, x0text, y0text);
                pt.scaleBy(1.5f);
	        item = pt;
              }
	      result.add(item);
 	    }
	  }
	}
      }
    }

    return result;
  }

  /**
   * Renders an inline glyph into a bitmap just large enough for its points plus a stroke margin.
   * Shapes are parsed at half scale and zero origin, then drawn through buildItems at scale 1 with
   * the canvas shifted so the smallest coordinates land at the margin.
   */
  Bitmap renderBitmap(JSONObject glyph) throws JSONException {
    GlyphShape[] shapes = parseShapes(glyph, 0.5, 0.0, 0.0);
    int glyphWidthMin = 0;
    int glyphHeightMin = 0;
    int glyphWidthMax = 0;
    int glyphHeightMax = 0;
    int i = 0, s, slen;
    int margin;
    // The counter i makes the first counted point initialise all four bounds.
    for (s = 0, slen = shapes.length; s < slen; ++s) {
      for (GlyphPoint point : shapes[s].points) {
        // Arc points hold arc centres, not drawn positions, so they do not widen the bounds.
        if (point.command == PathCommand.COMMAND_ARC_CW || 
	    point.command == PathCommand.COMMAND_ARC_ACW) continue;
	int pointX = (int)point.x;
	int pointY = (int)point.y;
	if (i == 0 || pointX < glyphWidthMin) glyphWidthMin = pointX;
	if (i == 0 || pointX > glyphWidthMax) glyphWidthMax = pointX;
	if (i == 0 || pointY < glyphHeightMin) glyphHeightMin = pointY;
	if (i == 0 || pointY > glyphHeightMax) glyphHeightMax = pointY;
	i++;
      }
    }
    // The floor of 1 keeps a margin even when all styles are thinner.
    double lineWidthMax = 1.0;
    JSONArray defaultStyles = resolveStyles(glyph);
    for (s = 0, slen = defaultStyles.length(); s < slen; ++s) {
      JSONObject glyphStyle = defaultStyles.getJSONObject(s);
      double lineWidth = glyphStyle.optDouble("computedSize");
      if (lineWidth > lineWidthMax) lineWidthMax = lineWidth;
    }
    // For a widest computedSize of 3 the margin is ceil(1.5)+1 = 3 pixels on each side.
    margin = (int)Math.ceil(0.5 * lineWidthMax) + 1;
    int sx0 = -glyphWidthMin + margin;
    int sy0 = -glyphHeightMin + margin;
    // A glyph with no counted points keeps all bounds at 0 and gets a square of twice the margin.
    Bitmap result = Bitmap.createBitmap(glyphWidthMax - glyphWidthMin + 2 * margin, glyphHeightMax - glyphHeightMin + 2 * margin, ARGB_8888);
    try {
      Canvas canvas = new Canvas(result);
      canvas.translate(sx0, sy0);
      ArrayList<MapElement> lst = this.buildItems(shapes, defaultStyles, glyph, 1.0, 0.0, 0.0, canvas, false);
      for (MapElement item : lst) {
	item.draw(canvas, 1.0f);
      }
      return result;
    } catch(JSONException e) {
      result.recycle();
      throw e;
    } catch(RuntimeException e) {
      result.recycle();
      throw e;
    }
  }

  /**
   * Same as layoutWithBackground with the tile background drawn first.
   */
  ArrayList<MapElement> layout(RenderRequest rr, Canvas canvas) throws JSONException {
    return layoutWithBackground(rr, canvas, true);
  }

  /**
   * Shapes must be parsed before buildItems runs, since elements refer to them by index; styles
   * come from the request glyph or the shared palette.
   */
  ArrayList<MapElement> layoutWithBackground(RenderRequest rr, Canvas canvas, boolean drawBackground) throws JSONException {
    JSONObject glyph = rr.json;
    double scale = rr.scale;
    double deltaX = rr.originX;
    double deltaY = rr.originY;
    GlyphShape[] shapes = parseShapes(glyph, scale, deltaX, deltaY);
    JSONArray styles = resolveStyles(glyph);
    return buildItems(shapes, styles, glyph, scale, deltaX, deltaY, canvas, drawBackground);
  }

  /**
   * Must return a bitmap for the given density and name, or null, in which case buildItems falls
   * back to plain text.
   */
  static interface BitmapProvider {
    Bitmap getBitmap(int dpi, String path);
  }

  /**
   * Carries the glyph JSON with the scale and origin applied to every coordinate in parseShapes
   * and buildItems.
   */
  static class RenderRequest {
    public JSONObject json;
    public double scale;
    public double originX;
    public double originY;
    public RenderRequest (JSONObject json, double scale, double originX, double originY) {
      this.json = json;
      this.scale = scale;
      this.originX = originX;
      this.originY = originY;
    }
  }



  /* --- GlyphShape --- */

  private static class GlyphShape {
    /**
     * Points in output pixels, each tagged with the command that produced it; arc centres are
     * stored as ordinary points with an arc command.
     */
    public ArrayList<GlyphPoint> points;
    /**
     * Coordinates are delta-encoded, so the cursor holds the running integer position before
     * division and scaling.
     */
    private int cursorX, cursorY;
    /**
     * Sign letters toggle these flags rather than setting a sign, so a negative direction persists
     * for later coordinates until another K..S letter flips it back.
     */
    private boolean flipX;
    private boolean flipY;

    /**
     * Decodes one colon-separated shape string into points. ',' starts a subpath, 'c' before ','
     * makes it an internal move, 'a' and 'b' start clockwise and anticlockwise arc centres, a bare
     * sign letter continues with a line, and digits in command position set the divisor. Each
     * coordinate is a sign letter, digits, then the same for y.
     */
    public GlyphShape(String commands, double scale, double deltaX, double deltaY) {
      this.points = new ArrayList<GlyphPoint>();
      this.cursorX = 0;
      this.cursorY = 0;
      this.flipX = false;
      this.flipY = false;
      PathCommand pathType;
      PathParseState state;
      double res_factor = MercatorProjection.tileSize / 256.0;

      pathType = PathCommand.COMMAND_MOVETO;
      state = PathParseState.LOOKING_FOR_COMMAND;

      int i, len = commands.length();
      int detailValue = 1, xValue = 0, yValue = 0;
      int ch;
      boolean flushFlag;

      // Remembers a 'c' so only the next ',' becomes an internal move; later commas are ordinary
      // moves again.
      boolean prevC = false;
      for (i = 0; i < len; ++i) {
        ch = commands.charAt(i);
	flushFlag = false;

	if (state == PathParseState.LOOKING_FOR_COMMAND) {
	  if (ch == 'c') {
	    prevC = true;
	  } else if (ch == 'a') {
	    pathType = PathCommand.COMMAND_ARC_CW;
            if (i == len-1) {
              flushFlag = true;
            } else {
	      state = PathParseState.LOOKING_FOR_SIGN_X;
	    }
	  } else if (ch == 'b') {
	    pathType = PathCommand.COMMAND_ARC_ACW;
            if (i == len-1) {
              flushFlag = true;
            } else {
	      state = PathParseState.LOOKING_FOR_SIGN_X;
	    }
	  } else if (ch == ',') {
            if (prevC) {
              pathType = PathCommand.COMMAND_INTERNAL_MOVETO;
	      prevC = false;
	    } else {
	      pathType = PathCommand.COMMAND_MOVETO;
	    }
            if (i == len-1) {
              flushFlag = true;
	    } else {
	      state = PathParseState.LOOKING_FOR_SIGN_X;
	    }
	  } else if ((ch >= 'A' && ch <= 'J') || (ch >= 'K' && ch <= 'S')) {
	    // A coordinate without a command becomes a line, except as the first point, which must be
	    // a move.
	    pathType = (points.size() == 0) ? PathCommand.COMMAND_MOVETO : PathCommand.COMMAND_LINETO;
	    state = PathParseState.LOOKING_FOR_SIGN_X;
	    --i; // re-read this character as the x sign
	  } else if (ch >= '0' && ch <= '9') {
            // a number sets the divisor applied to the coordinates
            detailValue = ch - '0';
	    // Digits following the first one join the divisor, and continue skips the coordinate reset
	    // below.
	    while (i < len-1) {
	      ch = commands.charAt(i+1);
	      if (ch >= '0' && ch <= '9') {
	        detailValue = 10*detailValue + (ch-'0');
	      } else {
                break;
	      }
	      i++;
	    }
	    continue;
	  }
	  // Every command starts its coordinate from zero so the flush adds only this delta to the
	  // cursor.
	  xValue = yValue = 0;

	} else if (state == PathParseState.LOOKING_FOR_SIGN_X) {
	  if (ch >= 'A' && ch <= 'J') {
            xValue = ch - 'A';
	    if (i == len-1) {
	      flushFlag = true;
	    } else {
	      state = PathParseState.LOOKING_FOR_X;
	    }

	  } else if (ch >= 'K' && ch <= 'S') {
	    // Example: with flipX false, "K" sets flipX true and value 1, so x moves by -1; a later
	    // "B" leaves flipX true and moves by another -1.
	    this.flipX = !this.flipX;
	    xValue = ch -'J';
	    if (i == len-1) {
	      flushFlag = true;
	    } else {
	      state = PathParseState.LOOKING_FOR_X;
	    }

	  } else {
            // Without a sign letter the flip state stays as it is and the character is read as the
            // first digit.
            state = PathParseState.LOOKING_FOR_X;
	    --i; // re-read this character as an x digit
	  }

	} else if (state == PathParseState.LOOKING_FOR_X) {
          if (ch >= '0' && ch <= '9') {
            xValue = xValue*10 + ch - '0';
	    if (i == len-1) {
	      flushFlag = true;
	    }

	  } else {
	    state = PathParseState.LOOKING_FOR_SIGN_Y;
	    --i; // re-read this character as the y sign
	  }

	} else if (state == PathParseState.LOOKING_FOR_SIGN_Y) {
	  if (ch >= 'A' && ch <= 'J') {
            yValue = ch - 'A';
	    if (i == len-1) {
	      flushFlag = true;
            } else {
	      state = PathParseState.LOOKING_FOR_Y;
	    }

	  } else if (ch >= 'K' && ch <= 'S') {
	    this.flipY = !this.flipY;
            yValue = ch - 'J';
	    if (i == len-1) {
	      flushFlag = true;
	    } else {
	      state = PathParseState.LOOKING_FOR_Y;
	    }

	  } else {
            state = PathParseState.LOOKING_FOR_Y;
	    --i; // re-read this character as a y digit
	  }

	} else if (state == PathParseState.LOOKING_FOR_Y) {
	  if (ch >= '0' && ch <= '9') {
            yValue = yValue*10 + (ch -'0');
            if (i == len-1) {
	      flushFlag = true;
	    }
	  } else {
	    state = PathParseState.LOOKING_FOR_COMMAND;
	    --i; // re-read this character as the next command
	    flushFlag = true;
	  }
        }
        // Worked trace of "BCKA": B,C flush the point (1,2); K flips x and A gives y 0, so the
        // next point is (1-1, 2+0) = (0,2), a line.
        if (flushFlag) {
          if (this.flipX)
            xValue = -xValue;
	  if (this.flipY)
	    yValue = -yValue;
          xValue += this.cursorX;
	  yValue += this.cursorY;
	  this.cursorX = xValue;
	  this.cursorY = yValue;
	  // Each cursor value is divided by the divisor, multiplied by the request scale, shifted by
	  // the origin, then scaled by the tile ratio; cursor 10 with divisor 2, scale 1 and origin 0
	  // gives 5 pixels at ratio 1.
	  double adjX = this.cursorX; adjX /= detailValue; adjX *= scale; adjX += deltaX;
	  adjX *= res_factor;
	  double adjY = this.cursorY; adjY /= detailValue; adjY *= scale; adjY += deltaY;
	  adjY *= res_factor;
	  GlyphPoint gp = new GlyphPoint((float)adjX, (float)adjY, pathType);
	  points.add(gp);
        }
      }
    }

    /**
     * Builds a stroke path, either straight through the points or with each straight segment
     * shifted sideways by textOffset and neighbouring segments joined. Arcs use start point p-2,
     * centre p-1 and end p and are never offset.
     */
    public void toPath(Path path, float textOffset) {
      int pointsLen = this.points.size();
      boolean arcCommand = false;
      float xCursor = 0.0f, yCursor = 0.0f;
      // deltaX/deltaY hold the sideways offset of the previous segment
      double deltaX = 0.0, deltaY = 0.0, deltaCursorX = 0.0, deltaCursorY = 0.0;
      float prevXCursor = 0.0f, prevYCursor = 0.0f;
      // Starting below zero keeps the first move from adding a trailing segment to a subpath that
      // does not exist yet.
      int lineCount = Integer.MIN_VALUE;
      for (int p = 0; p < pointsLen; ++p) {
        GlyphPoint gp = this.points.get(p);
        switch(gp.command) {
        case COMMAND_MOVETO:
        case COMMAND_INTERNAL_MOVETO:
          // With no offset a move first closes off a lone previous point with a zero-length
          // segment; with an offset the move is deferred until the first segment's shifted start
          // is known.
          if (textOffset == 0.0f) {
            if (lineCount == 0) {
	      path.lineTo(xCursor, yCursor);
	    }
	    path.moveTo(gp.x, gp.y);
	  } else if (lineCount > 0) {
            path.lineTo(xCursor - (float)deltaX, yCursor - (float)deltaY);
	  }
	  xCursor = gp.x;
	  yCursor = gp.y;
	  lineCount = 0;
	  arcCommand = false;
	  break;
        case COMMAND_LINETO:
          if (arcCommand) {
	    // draw Arc
	    if (textOffset != 0.0f && lineCount == 0) {
	      path.moveTo(xCursor, yCursor);
	    }
	    float xArcEnd = gp.x;
	    float yArcEnd = gp.y;
	    GlyphPoint gprev = this.points.get(p-2);
	    float xPrev = gprev.x;
	    float yPrev = gprev.y;
	    gp = this.points.get(p-1); // arc centre
	    // The radius is the distance from the arc's start point to its centre, and the end point
	    // only sets the end angle.
	    double radius = (float)Math.hypot(xPrev - gp.x, yPrev - gp.y);
	    RectF rc = new RectF(gp.x - (float)radius, gp.y - (float)radius, gp.x + (float)radius, gp.y + (float)radius);
	    float startAngle = (float)(180.0 * Math.atan2(yPrev - gp.y, xPrev - gp.x) / Math.PI);
	    float sweepAngle = (float)(180.0 * Math.atan2(yArcEnd - gp.y, xArcEnd - gp.x) / Math.PI);
	    // For a start angle of 0 and an end angle of 90 the sweep is (360+90-0)%360 = 90 for
	    // clockwise, and 90-360 = -270 anticlockwise; a sweep of 0 becomes a full circle either
	    // way.
	    sweepAngle = 360.0f + sweepAngle - startAngle;
	    sweepAngle %= 360.0f;
	    if (gp.command == PathCommand.COMMAND_ARC_CW) {
	      if (sweepAngle == 0.0f) sweepAngle = 360.0f;  // full circle
	    } else {
	      sweepAngle -= 360.0f;
	    }
            path.arcTo(rc, startAngle, sweepAngle);
	    arcCommand = false;
	  } else if (textOffset == 0.0f) {
	    path.lineTo(gp.x, gp.y);
	  } else {
	    // draw line shifted sideways by textOffset
	    deltaCursorX = gp.x - xCursor;
	    deltaCursorY = gp.y - yCursor;
	    double deltaR = Math.hypot(deltaCursorX, deltaCursorY);
	    // A zero-length segment has no direction, so it is skipped without counting as a line.
	    if (deltaR == 0.0) continue;
	    // For a segment along +x (dx 10, dy 0) and offset 2, offsetX is 0 and offsetY is 2, so the
	    // drawn segment runs 2 pixels above it at y minus 2.
	    double offsetX = -deltaCursorY / deltaR * textOffset;
	    double offsetY = deltaCursorX / deltaR * textOffset;
	    if (lineCount > 0) {
	      // join with the previous offset segment at their intersection, if any
	      float dXprev = xCursor - prevXCursor;
	      float dYprev = yCursor - prevYCursor;
	      float dXcur = gp.x - xCursor;
	      float dYcur = gp.y - yCursor;
	      float t, u;
	      float vprod = dXcur * dYprev;
	      vprod -= dXprev * dYcur;
	      boolean intersects = false;
	      if (vprod != 0.0f) {
	        float tu = dXprev;
		tu -= (float)offsetX;
		tu += (float)deltaX;
		float uu = dYprev;
		uu -= (float)offsetY;
		uu += (float)deltaY;
		t = dXprev * uu - dYprev * tu;
		t /= vprod;
		// t and u are the positions of the crossing along the previous and current shifted
		// segments; only a crossing strictly inside both is used as the join.
		intersects = (t > 0.0f) && (t < 1.0f);
		if (intersects) {
		  u = uu * dXcur - tu * dYcur;
		  u /= vprod;
                  intersects = (u > 0.0f) && (u < 1.0f);
		}
	      } else {
	        t = 0.0f;
	      }
	      if (intersects) {
		path.lineTo(xCursor - (float)offsetX + dXcur * t, yCursor - (float)offsetY + t * dYcur);
	      } else {
	        // Without a crossing, the previous shifted segment is ended and a short bridge leads
	        // to the start of the current one.
	        path.lineTo(xCursor - (float)deltaX, yCursor - (float)deltaY);
		path.lineTo(xCursor - (float)offsetX, yCursor - (float)offsetY);
	      }
	    } else {
	      path.moveTo(xCursor - (float)offsetX, yCursor - (float)offsetY);
	    }
	    // The current shift and start are kept for the next segment's join and for the final end
	    // point.
	    deltaX = offsetX;
	    deltaY = offsetY;
	    prevXCursor = xCursor;
	    prevYCursor = yCursor;
	    xCursor = gp.x;
	    yCursor = gp.y;
	  }
	  lineCount++;
	  break;
        case COMMAND_ARC_ACW:
        case COMMAND_ARC_CW:
          arcCommand = true;
          break;
        }
      }

      // The last segment is only closed off here: a lone point gets a zero-length segment, an
      // offset line gets its shifted end.
      if (textOffset == 0.0f) {
        if (lineCount == 0) {
          path.lineTo(xCursor, yCursor);
        }
      } else {
        if (lineCount > 0) {
          path.lineTo(xCursor - (float)deltaX, yCursor - (float)deltaY);
        }
      }
    }

    /**
     * Fills the shape: each move draws the collected path and starts a new one, while internal
     * moves add further contours to the same path so they are filled together.
     */
    public void draw(Canvas canvas, Paint paint) {
      int pointsLen = this.points.size();
      int p;
      boolean opened = false;
      // true while the current subpath has no segment after its last move
      boolean drawable = false;
      boolean arcCommand = false;
      float xCursor = 0.0f, yCursor = 0.0f;
      Path rc = null;
      for (p = 0; p < pointsLen; ++p) {
        GlyphPoint gp = this.points.get(p);
        switch(gp.command) {
        // The first move only opens a path; every later move first draws the previous path with
        // the same paint.
        case COMMAND_MOVETO:
          if (opened) {
	    if (drawable) {
	      rc.lineTo(xCursor, yCursor);
	    }
	    canvas.drawPath(rc, paint);
            rc = new Path();
          } else {
            rc = new Path();
	    opened = true;
          }
          xCursor = gp.x;
	  yCursor = gp.y;
          rc.moveTo(xCursor, yCursor);
          drawable = true;
          arcCommand = false;
          break;
        case COMMAND_INTERNAL_MOVETO:
          // A subpath that got no segment is given a zero-length one before moving on.
          if (drawable) {
            rc.lineTo(xCursor, yCursor);
          }
          xCursor = gp.x;
	  yCursor = gp.y;
          rc.moveTo(xCursor, yCursor);
          drawable = true;
          arcCommand = false;
          break;
        case COMMAND_LINETO:
          if (arcCommand) {
	    // draw Arc
	    float xArcEnd = gp.x;
	    float yArcEnd = gp.y;
	    GlyphPoint gprev = this.points.get(p-2);
	    float xPrev = gprev.x;
	    float yPrev = gprev.y;
	    gp = this.points.get(p-1); // arc centre
	    double radius = (float)Math.hypot(xPrev - gp.x, yPrev - gp.y);
	    RectF arcRect = new RectF(gp.x - (float)radius, gp.y - (float)radius, gp.x + (float)radius, gp.y + (float)radius);
	    float startAngle = (float)(180.0 * Math.atan2(yPrev - gp.y, xPrev - gp.x) / Math.PI);
	    float sweepAngle = (float)(180.0 * Math.atan2(yArcEnd - gp.y, xArcEnd - gp.x) / Math.PI);
	    sweepAngle = 360.0f + sweepAngle - startAngle;
	    sweepAngle %= 360.0f;
	    if (gp.command == PathCommand.COMMAND_ARC_CW) {
	      if (sweepAngle == 0.0f) sweepAngle = 360.0f;  // full circle
	    } else {
	      sweepAngle -= 360.0f;
	    }
            rc.arcTo(arcRect, startAngle, sweepAngle);
	    arcCommand = false;
	  } else {
            rc.lineTo(gp.x, gp.y);
	  }
          // Once a segment exists, the subpath no longer needs the zero-length segment.
          drawable = false;
          break;
        case COMMAND_ARC_ACW:
        case COMMAND_ARC_CW:
          arcCommand = true;
          break;
        }
      }
      // The last open path is drawn here; a shape with no points draws nothing.
      if (opened) {
        if (drawable) {
          rc.lineTo(xCursor, yCursor);
        }
        canvas.drawPath(rc, paint);
      }
    }
  }



  /* --- GlyphPoint --- */

  private static class GlyphPoint {
    /**
     * Coordinates are in output pixels, already scaled and shifted by the GlyphShape constructor.
     */
    public float x;
    public float y;
    /**
     * Arc commands mark the arc centre; the following line point is the arc's end.
     */
    public PathCommand command;

    public GlyphPoint(float x, float y, PathCommand pathType) {
      this.x = x;
      this.y = y;
      this.command = pathType;
    }
  }



  /* --- Enums --- */

  private enum StyleParseState {
    /**
     * States of the element-string parser in buildItems; the style delta is read before the
     * coordinate delta.
     */
    LOOKING_FOR_TYPE,
    LOOKING_FOR_COORD_INDEX_SIGN,
    LOOKING_FOR_COORD_INDEX,
    LOOKING_FOR_STYLE_INDEX_SIGN,
    LOOKING_FOR_STYLE_INDEX
  }

  private enum IndexParseState {
    /**
     * States of parseIndices: waiting for a sign letter, then reading digits.
     */
    LOOKING_FOR_INDEX_SIGN,
    LOOKING_FOR_INDEX
  }

  private enum PathCommand {
    /**
     * Internal moves start a new contour without starting a new filled path in GlyphShape.draw.
     */
    COMMAND_MOVETO,
    COMMAND_LINETO,
    COMMAND_ARC_CW, 
    COMMAND_ARC_ACW,
    COMMAND_INTERNAL_MOVETO
  }

  private enum PathParseState {
    /**
     * States of the GlyphShape constructor; each coordinate passes through sign and digits for x,
     * then for y.
     */
    LOOKING_FOR_COMMAND,
    LOOKING_FOR_SIGN_X,
    LOOKING_FOR_X,
    LOOKING_FOR_SIGN_Y,
    LOOKING_FOR_Y
  }
}
