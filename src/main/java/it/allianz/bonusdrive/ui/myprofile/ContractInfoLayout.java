/*
 * A contract card with an icon, a title and two caption/value pairs. The layout is inflated into
 * this view when it is built, and setDetail fills it from a ContractDetail. Subclasses look up the
 * same child ids to restyle or reuse the value fields.
 */
package it.allianz.bonusdrive.ui.myprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.allianz.bonusdrive.R;

public class ContractInfoLayout extends RelativeLayout {

	private ImageView iconView;
	private TextView titleView;
	private TextView firstCaptionView;
	private TextView secondCaptionView;
	private TextView firstValueView;
	private TextView secondValueView;

	public ContractInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.contract_info_layout, this, true);

		iconView = findViewById(R.id.contract_info_icon);
		titleView = findViewById(R.id.contract_info_title);
		firstCaptionView = findViewById(R.id.contract_info_first_caption);
		secondCaptionView = findViewById(R.id.contract_info_second_caption);
		firstValueView = findViewById(R.id.contract_info_first_value);
		secondValueView = findViewById(R.id.contract_info_second_value);
	}

	/**
	 * Overwrites all six children, so a later call fully replaces an earlier detail. iconRes is a
	 * drawable resource id; the other five fields go straight to setText.
	 */
	public void setDetail(ContractDetail detail) {
		iconView.setImageResource(detail.iconRes);
		titleView.setText(detail.titleRes);
		firstCaptionView.setText(detail.firstLabelRes);
		secondCaptionView.setText(detail.secondLabelRes);
		firstValueView.setText(detail.firstValue);
		secondValueView.setText(detail.secondValue);
	}
}
