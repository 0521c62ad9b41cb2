/*
 * Reuses the offline screen of MonoDeviceOfflineActivity with a warning title and a certificate
 * error message. It relies on the superclass onCreate having inflated a layout that contains
 * error_title and error_description.
 */
package it.allianz.bonusdrive.ui.authentication.bonusdrive;

import android.os.Bundle;
import android.widget.TextView;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.ui.authentication.prospect.MonoDeviceOfflineActivity;

public class CertificateErrorActivity extends MonoDeviceOfflineActivity {

    private TextView title;
    private TextView description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = findViewById(R.id.error_title);
        description = findViewById(R.id.error_description);
        this.showError();
    }

    private void showError() {
        title.setText(R.string.common_warning);
        description.setText(R.string.certificate_error_message);
    }
}
