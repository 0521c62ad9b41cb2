/*
 * A compound view that inflates its own layout and shows two small traffic-light images, each
 * picked from an integer level. It also forwards taps on three boxes to one listener. The click
 * handlers call the listener field directly, so setIndicatorLevelListener is expected to run
 * before the boxes can be tapped.
 */
package it.allianz.bonusdrive.ui.homescreen.prospect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.allianz.bonusdrive.R;

public class DrivingStyleIndicatorTable extends LinearLayout {
	private ImageView whenAndWhereLight;
	private ImageView drivingStyleLight;

	/**
	 * Receives all three box taps. Each setIndicatorLevelListener call replaces it.
	 */
	private DrivingStyleListener indicatorLevelListener;

	public DrivingStyleIndicatorTable(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initViews();
	}

	private void initViews() {
		// Attaching to this LinearLayout makes the inflated views its children, which is what lets
		// the findViewById calls below find them.
		LayoutInflater.from(getContext()).inflate(
				R.layout.driving_style_indicator_table_layout, this, true);

		whenAndWhereLight = findViewById(R.id.indicator_table_when_and_where_light);
		drivingStyleLight = findViewById(R.id.indicator_table_driving_style_light);

		LinearLayout whenAndWhereBox = findViewById(R.id.when_and_where_box);
		LinearLayout drivingStyleBox = findViewById(R.id.driving_style_box);
		// The distance box only gets a click handler; it has no light.
		LinearLayout distanceBox = findViewById(R.id.distance_box);

		whenAndWhereBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				indicatorLevelListener.onWhenAndWhereClicked();
			}
		});

		drivingStyleBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				indicatorLevelListener.onDrivingStyleClicked();
			}
		});

		distanceBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				indicatorLevelListener.onDistanceClicked();
			}
		});

	}

	public void setIndicatorLevelListener(DrivingStyleListener listener) {
		indicatorLevelListener = listener;
	}

	/**
	 * Level 1 is green, 2 is yellow and 3 is red. Any other value, including 0 or a negative,
	 * falls back to green.
	 */
	private void setLightImage(ImageView imageView, int level) {
		switch (level) {
		case 1:
			imageView.setImageResource(R.drawable.light_green_small_light);
			break;
		case 2:
			imageView.setImageResource(R.drawable.light_yellow_small_light);
			break;
		case 3:
			imageView.setImageResource(R.drawable.light_red_small_light);
			break;
		default:
			imageView.setImageResource(R.drawable.light_green_small_light);
		}
	}

	/**
	 * The first argument drives the when-and-where light and the second the driving-style light.
	 * For example, setLevels(3, 7) shows red, then green through the default case.
	 */
	public void setLevels(int whenAndWhereLightLevel,
			int drivingStyleLightLevel) {
		setLightImage(whenAndWhereLight, whenAndWhereLightLevel);
		setLightImage(drivingStyleLight, drivingStyleLightLevel);
	}
}
