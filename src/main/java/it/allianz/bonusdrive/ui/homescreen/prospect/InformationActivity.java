/*
 * An activity that shows an explanatory HTML text with two dates filled in. The dates are computed
 * from the session's prospect and a day count passed by the launching intent. onCreate reads the
 * extra and the prospect first, then showDynamicText builds the text, so both fields must be set
 * before it runs. The first date is seven days before the prospect's expiration. The second date
 * depends on the login status: an expired prospect uses its expiration date, and any other
 * prospect uses today plus the remaining days.
 */
package it.allianz.bonusdrive.ui.homescreen.prospect;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.model.Prospect;
import it.allianz.bonusdrive.utilities.DateUtils;

import java.util.Date;
import timber.log.Timber;

/**
 * Display the information screen and manage its behavior
 */
public class InformationActivity extends BaseActivity {

	/**
	 * Taken from the "REMAINING_DAYS" extra. It only matters when the prospect is not expired.
	 */
	private int remainingDays;
	private Prospect prospect;

	/**
	 * For example, with status other than "PROSPECT_EXPIRED" and remainingDays 5, this returns
	 * today plus 5 days, formatted as day, full month name and year.
	 */
	private String formatUpdateDate(int remainingDays){

		Date updateAtDate = null;

		// Exact string comparison; the status must be non-null here.
		if(prospect.getOmtmxLoginStatus().status
				.equals("PROSPECT_EXPIRED")){
			Timber.d("in Prospect expired");
			updateAtDate = prospect.getExpirationDate();
		}else{
			Timber.d("from remaining days");
			updateAtDate = DateUtils.addDays(new Date(), remainingDays);
		}

		return DateUtils.formatDateOrEmpty(updateAtDate, "dd MMMM yyyy");
	}

	private void showDynamicText() {
		String dynamicTextFormat = "Il tuo prezzo Bonus Drive viene mostrato la prima volta dopo <b>300 km</b> di percorrenza e <b>7 giorni di monitoraggio consecutivi</b> ed è basato sui tuoi comportamenti al volante e l’utilizzo che fai della tua auto. Successivamente viene aggiornato ogni 7 giorni di monitoraggio consecutivi.\nPotrai continuare ad aggiornare il tuo prezzo fino a 7 giorni prima della scadenza della tua polizza, ovvero fino al <b>%s.</b> Vedrai il prezzo aggiornato il <b>%s.</b>";

		// Fills the first placeholder: the expiration date moved back seven days.
		String expirationDate = DateUtils.formatDateOrEmpty(DateUtils.addDays(prospect.getExpirationDate(), -7), "dd MMMM yyyy");
		String updateDate = formatUpdateDate(remainingDays);

		TextView dynamicText = findViewById(R.id.information_screen_dinamic_text);
		// The arguments go in placeholder order, last update day first and then the update date.
		// Html.fromHtml turns the <b> tags into bold spans.
		dynamicText.setText(Html.fromHtml(String.format(dynamicTextFormat,expirationDate,updateDate)));
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_screen);

		Toolbar toolbar =  findViewById(R.id.prospect_information_toolbar);
		this.setSupportActionBar(toolbar);
		// getExtras() must be non-null. A missing key yields 0, which makes the update date today.
		remainingDays = getIntent().getExtras().getInt("REMAINING_DAYS");
		// Must be read before showDynamicText, since both dates use it.
		prospect = SessionManager.getInstance().getSession().getProspect();

		this.setupActionBar(R.string.toolbar_prospect_information_title, true);
		showDynamicText();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// The toolbar home item closes the screen, the same as back.
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
