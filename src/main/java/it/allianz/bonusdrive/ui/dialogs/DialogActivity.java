/*
 * An activity that turns a push notification bundle, passed as the INCOMING_BUNDLE extra, into a
 * Configuration. It either lets SmaasHelper show a result dialog for it or shows a message dialog
 * in its own container. The message dialog uses the app name as title and the unescaped code field
 * as text, and its confirm button finishes the activity. A missing bundle finishes the activity at
 * once.
 */
package it.allianz.bonusdrive.ui.dialogs;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import app.network.GsonFactory;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.model.SmaasHelper;
import it.allianz.bonusdrive.model.api.config.Configuration;
import it.allianz.bonusdrive.ui.myjourney.MessageDialogFragment;
import it.allianz.bonusdrive.ui.myjourney.TripActionCallback;
import it.allianz.bonusdrive.utilities.TextFormatUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialogActivity extends AppCompatActivity {

    private static final Logger logger = LoggerFactory.getLogger(DialogActivity.class);

    @Nullable
    private String getBundleString(Bundle bundle, String key) {
        String value = null;
        if (bundle != null && !TextUtils.isEmpty(key)) {
            try {
                value = bundle.getString(key, null);
            } catch (Exception ex) {
                logger.error("Error during parse \"" + key + "\" value from data Bundle!", ex);
            }
        }
        return value;
    }

    @Nullable
    private Configuration parsePushPayload(@Nullable Bundle bundle) {
        Configuration payload = null;
        if (bundle != null) {
            payload =  new Configuration();
            // Each bundle key is copied into the setter paired with it here. For example, the body
            // text lands in code, which onCreate later shows as the message.
            payload.setLabel(getBundleString(bundle, "id"));
            payload.setCode(getBundleString(bundle, "body"));
            payload.setType(getBundleString(bundle, "badge"));
            payload.setZone(getBundleString(bundle, "exp_date"));
            payload.setCategory(getBundleString(bundle, "region"));
            payload.setVersion(getBundleString(bundle, "region_in"));

            try {
                String extraString = bundle.getString("extra");
                Gson gson = GsonFactory.createGson(false);
                // The extra key holds JSON for a ConfigEntry. If parsing throws, the error is
                // logged and the payload keeps no detail.
                Configuration.ConfigEntry configEntry = gson.fromJson(extraString, Configuration.ConfigEntry.class);
                payload.setDetail(configEntry);
            } catch (Exception ex) {
                logger.error("Error during parse \"extra\" content!",ex);
            }
        } else {
            logger.warn("Expected \"extra\" key is invalid not found in push notification bundle!");
        }

        return payload;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        String title = getString(R.string.app_name);
        // This default stays in use only when the activity has no intent.
        String message = "Nuova notifica";

        MessageDialogFragment.DialogBuilder builder = new MessageDialogFragment.DialogBuilder();
        if (getIntent() != null) {
            Configuration configuration = parsePushPayload(getIntent().getBundleExtra("INCOMING_BUNDLE"));
            if (null == configuration) {
                logger.warn("FCM message payload out of specification! Impossible to create the notification...");
                finish();
                return;
            } else {
                // A true result means SmaasHelper has taken over the display, so no message dialog
                // is built.
                if (SmaasHelper.showResultDialog(this, getSupportFragmentManager(), true, configuration)) {
                    return;
                }
            }
            message = TextFormatUtils.unescapeNewlines(configuration.getCode());
        }

        builder.setAcceptText(getString(R.string.ok));
        builder.setTitle(title);
        builder.setMessage(message);

        MessageDialogFragment dialog = builder.build();
        dialog.setListener(new TripActionCallback() {
            @Override
            public void onConfirm() {
                // Confirming closes the activity. Cancel is ignored, so the activity stays open.
                DialogActivity.this.finish();
            }

            @Override
            public void onCancel() {
                //ignored
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.dialog_container, dialog, "push_notification_dialog");
        transaction.commit();
    }
}
