/*
 * Shows a static screen by inflating its layout, not attached to the container because the
 * fragment manager adds the returned view itself.
 */
package it.allianz.bonusdrive.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import it.allianz.bonusdrive.R;

public class LightUserFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_light_user, container, false);
	}
}
