/*
 * Shows an agency's name and address on a banner that, when tapped, expands or collapses a row of
 * call, mail, directions and website icons. The banner stays hidden until setAgency receives a
 * non-null agency, except in the layout editor, where an empty Agency is shown. Every click, on
 * the banner or on an icon, toggles the icon row, swaps the arrow image and tells the optional
 * AgencyBannerListener. An icon click then also starts the matching external action with the
 * agency's data.
 */
package it.allianz.bonusdrive.ui.myprofile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import it.allianz.bonusdrive.ExternalIntents;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.model.Agency;

public class AgencyBanner extends RelativeLayout implements View.OnClickListener {

	interface AgencyBannerListener {
		void onExpanded();
		void onCollapsed();
	}

	private ImageView arrowIcon;
	private Agency agency;
	private TextView agencyNameView;
	private TextView addressView;
	private ImageView websiteIcon;
	private ViewGroup detailsLayout;
	private AgencyBannerListener listener;

	public AgencyBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * A null or empty website dims the icon to 30% opacity and disables it; otherwise it is shown
	 * at full opacity and enabled.
	 */
	private void updateWebsiteIcon() {

		if (agency.webSite == null || agency.webSite.isEmpty()) {
			websiteIcon.setEnabled(false);
			websiteIcon.setAlpha(0.3f);
		}
		else {
			websiteIcon.setEnabled(true);
			websiteIcon.setAlpha(1f);
		}
	}

	private void init(Context context) {
		// Inflates into this view with attach set to true, which must happen before the
		// findViewById calls below.
		LayoutInflater.from(context).inflate(R.layout.agency_banner_layout, this, true);

		arrowIcon = findViewById(R.id.agency_banner_indicator_icon);
		setOnClickListener(this);

		agencyNameView = findViewById(R.id.agency_banner_agency_name);
		addressView = findViewById(R.id.agency_banner_agency_address);
		websiteIcon = findViewById(R.id.agency_banner_website_icon);
		detailsLayout = findViewById(R.id.agency_banner_icon_layout);

		detailsLayout.setVisibility(View.GONE);

		findViewById(R.id.agency_banner_call_icon).setOnClickListener(this);
		findViewById(R.id.agency_banner_mail_icon).setOnClickListener(this);
		findViewById(R.id.agency_banner_direction_icon).setOnClickListener(this);
		websiteIcon.setOnClickListener(this);

		// The layout editor gets an empty Agency so the preview shows content; at runtime the
		// banner starts hidden until setAgency.
		if (isInEditMode()) {
			agency = new Agency();
			setAgency(agency);
		} else {
			setVisibility(GONE);
		}
	}

	/**
	 * Decodes the arrow bitmap and makes a 180° rotated copy on each call. true shows the copy;
	 * false restores the original drawable.
	 */
	private void setRotation(boolean rotated) {
		Matrix matrix = new Matrix();
		matrix.postRotate(180);
		Bitmap bmpOrg = BitmapFactory.decodeResource(getResources(), R.drawable.white_arrow);
		Bitmap bmpRotated = Bitmap.createBitmap(bmpOrg, 0, 0, bmpOrg.getWidth(), bmpOrg.getHeight(), matrix, true);
		if (rotated) {
			arrowIcon.setImageBitmap(bmpRotated);
		}
		else {
			arrowIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.white_arrow));
		}
	}

	/**
	 * A null agency hides the banner and keeps any agency set earlier; a non-null one shows the
	 * banner and fills the name, address and website icon.
	 */
	public void setAgency(Agency agency) {
		if (agency == null) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			this.agency = agency;
			String agencyName = getContext().getString(R.string.agency_banner_agency_name, agency.description);
			agencyNameView.setText(agencyName);
			addressView.setText(agency.address);

			updateWebsiteIcon();
		}

	}

	@Override
	public void onClick(View view) {

		// The new visibility decides the arrow direction and which listener callback runs. Taps on
		// the banner itself match no case in the switch below.
		detailsLayout.setVisibility(detailsLayout.getVisibility() == GONE ? VISIBLE : GONE);
		if (detailsLayout.getVisibility() == VISIBLE) {
			setRotation(true);
			if (listener != null) {
				listener.onExpanded();
			}
		}
		else {
			setRotation(false);
			if (listener != null) {
				listener.onCollapsed();
			}
		}


		// The icon cases read fields of agency, so they depend on setAgency having set one, or on
		// edit mode having created one.
		switch (view.getId()) {
			case R.id.agency_banner_call_icon:
				// Uses telephone when it is non-null and falls back to phone only when telephone
				// is null.
				String phone = agency.telephone == null ? agency.phone : agency.telephone;
				ExternalIntents.dialPhoneNumber(getContext(), phone);
				break;
			case R.id.agency_banner_mail_icon:
				ExternalIntents.composeAgencyEmail(getContext(), agency.email);
				break;
			case R.id.agency_banner_direction_icon:
				ExternalIntents.navigateToAddress(getContext(), agency.address);
				break;
			case R.id.agency_banner_website_icon:
				ExternalIntents.openAgencyWebsite(getContext(), agency.webSite);
			default:
		}
	}

	public void setAgencyBannerListener(AgencyBannerListener listener) {
		this.listener = listener;
	}
}
