/*
 * Screen that lists emergency numbers fetched over the app's event bus and dials a number when it
 * is tapped. Until a response arrives, each onResume posts a forced-reload request tagged with
 * this class. A response with the same tag installs an adapter that inflates one EmergencyView per
 * number and sets loaded, so later resumes skip the request. A call event opens the dialer, or
 * shows an error snackbar when dialing is not possible, and a blocking launch makes the back
 * button do nothing.
 */
package it.allianz.bonusdrive.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.api.events.EmergencyNumbersRequestEvent;
import it.allianz.bonusdrive.api.events.EmergencyNumbersResponseEvent;
import it.allianz.bonusdrive.model.EmergencyNumber;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.widget.EmergencyView;
import it.allianz.bonusdrive.ui.widget.SDListLinearLayout;

import com.baseandroid.events.EventBus;
import com.baseandroid.events.subscriber.annotation.Subscribe;

import java.util.List;

public class EmergencyNumbersActivity extends BaseActivity
{
	/**
	 * The extra key must match the one read in onBackPressed.
	 */
	public static void launch(FragmentActivity activity, boolean isBlocking)
	{
		Bundle bundle = new Bundle(1);
		bundle.putBoolean("EmergencyNumbersActivity.Extra.IsBlocking", isBlocking);

		Intent intent = new Intent(activity, EmergencyNumbersActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}


	public static class EmergencyNumbersAdapter extends BaseAdapter
	{
		private List<EmergencyNumber> emergencyNumbers;


		public EmergencyNumbersAdapter(List<EmergencyNumber> emergencyNumbers)
		{
			this.emergencyNumbers = emergencyNumbers;
		}


		@Override
		public EmergencyNumber getItem(int i)
		{
			// A null list gives null instead of throwing, and getCount reports 0 for the same
			// case.
			return (EmergencyNumbersAdapter.this.emergencyNumbers != null) ? EmergencyNumbersAdapter.this.emergencyNumbers.get(i) : null;
		}


		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0, so ids cannot tell items apart.
			return 0;
		}


		@Override
		public int getCount()
		{
			return (EmergencyNumbersAdapter.this.emergencyNumbers != null) ? EmergencyNumbersAdapter.this.emergencyNumbers.size() : 0;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			EmergencyNumber number = getItem(position);

			// A new view is inflated for every position; convertView is not reused.
			EmergencyView emergencyView = (EmergencyView) LayoutInflater.from(parent.getContext()).inflate(
				R.layout.layout_emergency_view_inverse, parent, false);

			emergencyView.setText(String.valueOf(number.getLabel()));
			emergencyView.setEmergencyNumber(number.getNumber());
			emergencyView.setEmergencyNumberVisibility(View.VISIBLE);

			return emergencyView;
		}

	}


	private SDListLinearLayout numbersContainer;
	private View errorRootView;
	private ActionBarView actionBar;
	/**
	 * Becomes true only after a matching response, so every resume before that posts a new
	 * request.
	 */
	private boolean loaded = false;


	@Override
	public void onBackPressed()
	{
		Bundle bundle = getIntent().getExtras();

		// A missing extra counts as non-blocking; a blocking screen ignores the back button
		// entirely.
		boolean isBlocking = bundle.getBoolean("EmergencyNumbersActivity.Extra.IsBlocking", false);

		if (!isBlocking)
		{
			finish();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency_numbers);

		this.errorRootView = findViewById(R.id.emergency_numbers_generic_error_root_view);

		numbersContainer = findViewById(R.id.emergency_container);

		actionBar = findViewById(R.id.emergency_numbers_generic_error_toolbar);
		actionBar.setColors(R.color.allianz_blue, R.color.color_text_common_contrast);
		actionBar.setUpActionBar(getString(R.string.allianz_emergency_numbers_in_emergency_case));
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		if (!loaded)
		{
			EmergencyNumbersRequestEvent request = new EmergencyNumbersRequestEvent();
			request.setSource(EmergencyNumbersActivity.class);
			request.setForceReload(true);
			EventBus.post(request);
		}
	}


	@Subscribe
	public void onConsumeDataRetrieveCountryEmergencyNumbersRequestEvent(
		EmergencyNumbersResponseEvent countryEmergencyNumbersRequestEvent)
	{
		// Only responses whose source is this class are handled; any others are ignored.
		if (countryEmergencyNumbersRequestEvent.isFrom(EmergencyNumbersActivity.class))
		{
			numbersContainer.setAdapter(new EmergencyNumbersAdapter(countryEmergencyNumbersRequestEvent.getEmergencyNumbers()));
			loaded = true;
		}
	}


	@Subscribe
	public void onConsumeUIEmergencyCallEvent(EmergencyView.EmergencyCallEvent event)
	{
		String number = String.valueOf(event.getNumber());

		PackageManager packageManager = getPackageManager();
		Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
		phoneIntent.setData(Uri.parse("tel:" + number));

		// Shows an error snackbar when the number is empty, the device has no telephony feature,
		// or no activity resolves the intent. ACTION_DIAL opens the dialer with the number filled
		// in and does not place the call.
		if (TextUtils.isEmpty(number) || !packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
			|| phoneIntent.resolveActivity(packageManager) == null)
		{
			showSnackbar(errorRootView, getString(R.string.error_phone_call));
		}
		else
		{
			startActivity(phoneIntent);
		}
	}
}
