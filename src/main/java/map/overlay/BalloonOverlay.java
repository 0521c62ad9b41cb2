/*
 * Shows a text balloon at a map anchor. show() inflates the layout, fills its TextView and wraps
 * it in a RelativeLayout with a BubbleDrawable background; setView then sizes the text to its
 * laid-out width before the view is added in the foreground. Bottom alignment puts the arrow tip
 * on the anchor. computeOffset slides the bubble back onto the screen and moves the arrow the
 * opposite way, so the tip stays on the anchor. distanceTo gives a squared pixel distance for hit
 * testing, or -1 for a miss.
 */
package map.overlay;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.map.layer.AbstractLayer;
import com.garteren.android.map.core.MapHost;
import geometry.PointD;

/**
 * A balloon label that can be placed on top of the map. The balloon content is inflated from a
 * layout resource, and its text is shown in the TextView with the given id.
 */
public class BalloonOverlay extends AnchoredView implements DistanceProvider {
  /**
   * Supplies an upper bound for the balloon's text width. That bound is later capped at the screen
   * width.
   */
  public static interface WidthProvider {
    public int getWidth(BalloonOverlay overlay);
  }
  
  public static interface BalloonListener {
    public void onBalloonShown(BalloonOverlay balloon);
    public void onBalloonHidden(BalloonOverlay balloon);
  }

  private int layoutId;
  private int textViewId;
  private CharSequence text = null;
  private WidthProvider widthProvider;
  /**
   * Set by show() and setText() and cleared by the next setView, so the text width is recomputed
   * once per change.
   */
  private boolean needsWidth = false;
  private boolean offsetEnabled = false;
  /**
   * These dp are subtracted from the allowed text width. At density 2 that is 240 px.
   */
  private int widthPaddingDp = 120;
  private boolean bubbleEnabled = true;
  private int bubbleOffsetX = 0;
  private int bubbleOffsetY = 0;
  /**
   * Holds the square of a 20 dp click radius. At density 2 this is 40² = 1600, which is compared
   * directly with squared distances.
   */
  private double squaredRadius;
  private Rect hitArea = null;
  private BalloonListener listener;
  protected Context context;
  /** The balloon's view as set by show(), and the view its size is measured on, if not that one. */
  protected View balloonView;
  protected View contentView;

  /**
   * Create a balloon overlay with arrow graphics
   */
  public BalloonOverlay(Context context, int layoutId, int textViewId, PointD mapPosition) {
    super(mapPosition);
    this.context = context;
    this.layoutId = layoutId;
    this.textViewId = textViewId;
    // With BOTTOM alignment the bubble's bottom edge, where the arrow tip is drawn, sits on the
    // anchor. Horizontal alignment stays CENTER.
    verticalAlignment = VerticalAlignment.BOTTOM;
    squaredRadius = 20 * context.getResources().getDisplayMetrics().density;
    squaredRadius *= squaredRadius;
  }

  /**
   * Without a provider there is no bound of its own, so the screen width decides.
   */
  private int getMaxWidth() {
    if (widthProvider != null) {
      return widthProvider.getWidth(this);
    }
    return Integer.MAX_VALUE;
  }

  /**
   * Return overlay distance to pixel point
   */
  @Override
  public double distanceTo(PointD pointPixels) {
    // Returns -1 when the balloon has no layer or no map host.
    if (layer == null) {
      return -1;
    }

    MapHost mapHost = layer.getMap();
    if (mapHost == null) {
      return -1;
    }

    double x = pointPixels.getX();
    double y = pointPixels.getY();
    // Uses the visible view's projection, whereas updatePosition may use the rendered view.
    PointD pos = mapHost.getVisibleView().toPixels(position);
    double overlayX = pos.getX();
    double overlayY = pos.getY();
    // When offsetEnabled is set and an offset exists, the distance to the unshifted anchor is also
    // computed, and the smaller of the two distances is kept.
    double squaredDistance = -1;
    if (offsetEnabled && (offsetX != 0 || offsetY != 0)) {
      squaredDistance = (x - overlayX) * (x - overlayX) + (y - overlayY) * (y - overlayY);
    }
    overlayX += offsetX;
    overlayY += offsetY;
    double dx = x - overlayX;
    double dy = y - overlayY;
    double d = dx * dx + dy * dy;
    if (squaredDistance >= 0 && squaredDistance < d) {
      // click outside of callout? but inside of anchor?
      d = squaredDistance;
    }

    // Beyond the radius, a click counts only inside a hitArea-sized rectangle centred on the
    // offset point. Inside the radius, for example 30 px away giving 900 < 1600, d is returned.
    if (d > squaredRadius) {
      if (hitArea == null) {
        return -1;
      }
      // check hit area
      if (x >= overlayX - hitArea.width() * 0.5 && x < overlayX + hitArea.width() * 0.5
          && y >= overlayY - hitArea.height() * 0.5 && y < overlayY + hitArea.height() * 0.5) {
        return d;
      }
      return -1;
    }

    return d;
  }

  @Override
  protected ViewOffset computeOffset(int x, int y, int width, int height) {
    // All pixel sizes here follow the density; at density 2, margin and border are 10 and diff is
    // 24.
    if (bubbleEnabled && layer != null) {
      MapHost mapview = layer.getMap();
      if (mapview == null) {
        return new ViewOffset(bubbleOffsetX, bubbleOffsetY);
      }
      // compute offset that shows the balloon on the screen
      int screenWidth = mapview.getWidth();
      int margin = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);
      int diff = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
      int ofsX = 0;
      int border = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);
      // Caps the shift so the arrow stays at least border pixels from the bubble's edge. For
      // example, (200 - 24 - 20) / 2 = 78 for a 200 px wide bubble.
      int maxOfs = (width - diff - 2 * border) / 2;
      // For a bubble starting at x = -30, the shift is 10 + 30 = 40 to the right, which is under
      // the cap of 78.
      if (x < margin) {
        ofsX = margin - x;
        if (ofsX > maxOfs) {
          ofsX = maxOfs;
        }
      } else if (x > screenWidth - width - margin) {
        // At screen width 1080 and x = 950, the overflow is 950 + 10 + 200 - 1080 = 80. It is
        // capped to 78 and negated into a left shift.
        ofsX = x + margin + width - screenWidth;
        if (ofsX > maxOfs) {
          ofsX = maxOfs;
        }
        ofsX = -ofsX;
      }

      // The arrow moves by -ofsX, opposite to the bubble, so the tip stays over the anchor. The
      // view is laid out again only when the offset actually changes.
      BubbleDrawable drawable = (BubbleDrawable) view.getBackground();
      if (drawable.getArrowOffset() != -ofsX) {
        drawable.setArrowOffset(-ofsX);
        view.requestLayout();
      }
      return new ViewOffset(ofsX + bubbleOffsetX, bubbleOffsetY);
    } else {
      return new ViewOffset(bubbleOffsetX, bubbleOffsetY);
    }
  }

  @Override
  protected void setView(View v, boolean foreground) {
    if (v != null) {
      // Runs only on the first setView after show() or setText(), and only when the TextView is
      // found.
      if (needsWidth) {
        needsWidth = false;
        TextView textView = v.findViewById(textViewId);
        if (textView != null) {
          ViewGroup.LayoutParams params = textView.getLayoutParams();
          CharSequence text = this.text;
          if (text == null) {
            text = "";
          }
          int screenWidth = 0;
          AbstractLayer layer = this.layer; // local copy of the current layer
          if (layer != null) {
            MapHost mapview = layer.getMap();
            if (mapview != null) {
              screenWidth = mapview.getWidth();
            }
          }
          // When the map has no width yet, the display width is used instead.
          if (screenWidth <= 0) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
          }
          int maxWidth = getMaxWidth();
          if (maxWidth > screenWidth) {
            maxWidth = screenWidth;
          }
          // The compound assignment truncates to int. For example, 1080 - 120 × 2 = 840 px are
          // left for the text.
          maxWidth -= widthPaddingDp * context.getResources().getDisplayMetrics().density;
          int paddingH = textView.getPaddingLeft() + textView.getPaddingRight();
          // compute actual layout
          StaticLayout staticLayout = new StaticLayout(text, textView.getPaint(), maxWidth,
              Layout.Alignment.ALIGN_NORMAL, 1.f, 0.f, true);
          float w = 0.0f;
          for (int i = 0; i < staticLayout.getLineCount(); i++) {
            w = Math.max(w, staticLayout.getLineWidth(i));
          }
          // The text view is sized to its widest wrapped line plus horizontal padding. For
          // example, a 500.3 px line with 20 px padding gives 521.
          maxWidth = (int) (paddingH + Math.ceil(w));
          // Empty text without padding gives 0, which is raised to 2.
          if (maxWidth == 0) {
            maxWidth = 2;
          }
          // An odd width is rounded up to even, so 521 becomes 522 and half of it is a whole
          // number of pixels.
          params.width = (maxWidth % 2 != 0) ? maxWidth + 1 : maxWidth;
        }
      }
    }
    super.setView(v, foreground);
    // These are taken after super.setView, so they follow the view actually set and are null after
    // hide().
    balloonView = view;
    contentView = customView;
  }

  /**
   * Hide the balloon
   */
  public void hide() {
    // Passing null removes the current view from the map host when the balloon has a layer and is
    // visible.
    setView(null, true);

    if (listener != null) {
      listener.onBalloonHidden(this);
    }
  }


  /**
   * Create the balloon view
   */
  public void show() {
    LayoutInflater inflate = LayoutInflater.from(context);
    // A new view is inflated on every call, so calling show() again replaces the previous balloon
    // view.
    View v = inflate.inflate(layoutId, null);
    TextView textView = v.findViewById(textViewId);
    if (textView != null) {
      CharSequence text = this.text;
      if (text == null) {
        text = "";
      }
      textView.setText(text);
      needsWidth = true;
    }

    // automatically wrap text, with bubble top left point in (0,0)
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    RelativeLayout relativeLayout = new RelativeLayout(context);
    relativeLayout.setLayoutParams(params);

    if (bubbleEnabled) {
      // The 21 dp bottom padding equals BubbleDrawable's arrow height, so the content stays above
      // the arrow.
      relativeLayout.setPadding(0, 0, 0,
          (int) (21 * context.getResources().getDisplayMetrics().density + 0.5f));
      Drawable bubble = new BubbleDrawable(context).mutate();
      relativeLayout.setBackgroundDrawable(bubble);
    }
    relativeLayout.addView(v);
    // With foreground true, the balloon is added with the highest z index.
    setView(relativeLayout, true);
    
    if (listener != null) {
      listener.onBalloonShown(this);
    }
  }

  /**
   * Set the text to be displayed on the balloon
   */
  public void setText(CharSequence text) {
    CharSequence content = null;
    // Before show(), the text is only stored and is applied when the view is inflated.
    if (view != null) {
      content = (text == null) ? "" : text;
    }
    this.text = text;
    if (content != null) {
      TextView textView = view.findViewById(textViewId);
      if (textView != null) {
        textView.setText(content);
        // recompute the text width when the view is set again
        needsWidth = true;
        // Since the view is the same one, this only recomputes the width and repositions the
        // balloon.
        setView(view, true);
      }
    }
  }
}
