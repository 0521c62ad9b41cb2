package map.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import geometry.PointD;

/**
 * An image overlay that can be placed on top of the map.<br/>
 * To update it, you usually have to call refresh()
 */
public class ImageOverlay extends AnchoredView {
  private ImageView imageView;

  /**
   * Create an overlay with an image as the overlay.
   * The image has to be in a drawable folder.
   */
  public ImageOverlay(Context context, int imageId, PointD position) {
    super(position);
    Drawable drawable = context.getResources().getDrawable(imageId);
    imageView = new ImageView(context);
    imageView.setImageDrawable(drawable);
    // Added with the element's own z-index. Before a layer is set this only stores the view, and
    // setLayer() attaches it later.
    setView(imageView, false);
  }
}
