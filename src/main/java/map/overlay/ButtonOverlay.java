package map.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.garteren.android.map.core.PositionLayout;
import com.garteren.android.map.core.PositionLayout.PositionLayoutParams;
import geometry.PointD;

/**
 * A button overlay with a drawable backgroud that can be placed on top of the map.<br/>
 * To update it, you usually have to call refresh()
 */
public class ButtonOverlay extends AnchoredView {
  private PositionLayout container;
  private Button button;
  private ClickListener listener = null;

  public interface ClickListener {
    public void onClick(ButtonOverlay balloon);
  }

  /**
   * Create an overlay that reacts to click and draws a background behind itself
   */
  public ButtonOverlay(Context context, int backgroundDrawable, PointD position) {
    super(position);

    container = new PositionLayout(context);
    button = new Button(context);
    button.setPadding(0, 0, 0, 0);
    // Pinned at (0, 0) inside the container; the container itself is what gets moved.
    button.setLayoutParams(new PositionLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
    button.setBackgroundResource(backgroundDrawable);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clicks before a listener is set are ignored; the listener can be replaced at any time.
        if (listener != null) {
          listener.onClick(ButtonOverlay.this);
        }
      }
    });
    // Alignment is measured on the button, while the container is attached and positioned.
    setCustomView(button);
    container.addView(button);
    setView(container, false);
  }

  public void setListener(ClickListener listener) {
    this.listener = listener;
  }
}
