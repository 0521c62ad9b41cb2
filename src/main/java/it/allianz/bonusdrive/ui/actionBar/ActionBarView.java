/*
 * Provides a header bar with a back control, a middle title and a right control, each offered as
 * text or image. The constructor inflates the layout into this view and routes every child's
 * clicks to one handler, which forwards back and right taps to an ActionBarListener. Each set
 * method shows and fills only the children it names, and hides at most one. Anything an earlier
 * call made visible therefore stays visible.
 */
package it.allianz.bonusdrive.ui.actionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.R;

public class ActionBarView extends RelativeLayout implements View.OnClickListener {
	private ImageView backImage, rightImage, middleImage;
	private TextView backText, rightText, middleTitle;
	private RelativeLayout backgroundLayout;
	private ActionBarListener listener;

	/**
	 * With only the attribute constructor, the view can be created only as when inflated from XML.
	 */
	public ActionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		// Passing true attaches the inflated children to this RelativeLayout, which is why the
		// findViewById calls below find them.
		LayoutInflater.from(getContext()).inflate(R.layout.action_bar_view_layout, this, true);
		backgroundLayout = findViewById(R.id.action_bar_background_layout);

		backText = (TextView) findViewById(R.id.action_bar_back_text);
		backImage = findViewById(R.id.action_bar_back_image);
		rightText = (TextView) findViewById(R.id.action_bar_right_text);
		rightImage = (ImageView) findViewById(R.id.action_bar_right_image);
		middleTitle = (TextView) findViewById(R.id.action_bar_middle_title);
		middleImage = (ImageView) findViewById(R.id.action_bar_middle_image);

		backText.setOnClickListener(this);
		backImage.setOnClickListener(this);
		middleTitle.setOnClickListener(this);
		middleImage.setOnClickListener(this);
		rightText.setOnClickListener(this);
		rightImage.setOnClickListener(this);
	}


	/**
	 * Both arguments are color resource ids resolved through ContextCompat, not ARGB values; the
	 * foreground color goes only to the three text views.
	 */
	public void setColors(int backgroundColor, int foregroundColor) {
		backgroundLayout.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
		middleTitle.setTextColor(ContextCompat.getColor(getContext(), foregroundColor));
		backText.setTextColor(ContextCompat.getColor(getContext(), foregroundColor));
		rightText.setTextColor(ContextCompat.getColor(getContext(), foregroundColor));
	}

	public void setSectionEnabled(Section section, boolean isEnabled) {
		switch (section) {
			case LEFT:
				backImage.setEnabled(isEnabled);
				// A disabled section ignores clicks and is drawn at half opacity, while enabling
				// restores full opacity.
				backImage.setAlpha(isEnabled ? 1.0f : 0.5f);
				backText.setAlpha(isEnabled ? 1.0f : 0.5f);
				backText.setEnabled(isEnabled);
				break;

			case CENTER:
				middleImage.setAlpha(isEnabled ? 1.0f : 0.5f);
				middleImage.setEnabled(isEnabled);
				middleTitle.setAlpha(isEnabled ? 1.0f : 0.5f);
				middleTitle.setEnabled(isEnabled);
				break;

			case RIGHT:
				rightImage.setEnabled(isEnabled);
				rightImage.setAlpha(isEnabled ? 1.0f : 0.5f);
				rightText.setEnabled(isEnabled);
				rightText.setAlpha(isEnabled ? 1.0f : 0.5f);
				break;
		}
	}

	public void setBackImageAndTitle(Drawable icon, String title) {
		rightImage.setVisibility(GONE);
		backImage.setVisibility(VISIBLE);
		middleTitle.setVisibility(VISIBLE);

		backImage.setImageDrawable(icon);
		middleTitle.setText(title);
	}

	public void setBackImageTitleAndRightText(Drawable backIcon, String title, String rightText) {
		backImage.setVisibility(VISIBLE);
		middleTitle.setVisibility(VISIBLE);
		this.rightText.setVisibility(VISIBLE);

		backImage.setImageDrawable(backIcon);
		middleTitle.setText(title);
		this.rightText.setText(rightText);
	}

	public void setBackTextAndTitle(String backText, String title) {
		// isShown is true only when the image and all its ancestors are visible.
		if (rightImage.isShown())
			rightImage.setVisibility(GONE);
		this.backText.setVisibility(VISIBLE);
		middleTitle.setVisibility(VISIBLE);

		this.backText.setText(backText);
		middleTitle.setText(title);
	}

	public void setBackTextTitleAndRightImage(String backText, String title, Drawable rightIcon) {
		this.backText.setVisibility(VISIBLE);
		middleTitle.setVisibility(VISIBLE);
		rightImage.setVisibility(VISIBLE);

		this.backText.setText(backText);
		middleTitle.setText(title);
		rightImage.setImageDrawable(rightIcon);
	}


	@Override
	public void onClick(View v) {
		// Back text and image both call onBackClick, and right text and image call onRightClick.
		// Middle title and image have this handler but no branch, so their taps do nothing. A
		// listener must be set before any handled tap.
		int id = v.getId();
		if (id == R.id.action_bar_back_text) {
			listener.onBackClick();
		}
		if (id == R.id.action_bar_back_image) {
			listener.onBackClick();
		}
		if (id == R.id.action_bar_right_text) {
			listener.onRightClick();
		}
		if (id == R.id.action_bar_right_image) {
			listener.onRightClick();
		}
	}

	public void setOnActionBarClickLister(ActionBarListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the title and hides the back image, leaving every other control's visibility as it
	 * was.
	 */
	public void setUpActionBar(String middleTitle) {
		backImage.setVisibility(GONE);
		this.middleTitle.setVisibility(VISIBLE);
		this.middleTitle.setText(middleTitle);
	}

	public enum Section {
		LEFT, CENTER, RIGHT
	}
}
