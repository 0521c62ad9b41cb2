/*
 * Settings screen for the test program. One button opens the regulation PDF and another opens the
 * activation screen without its bottom button. A progress card shows how many days have passed
 * since acceptance, out of the days between acceptance and expiration. The participation status
 * and the status code come from the current session through SmaasHelper; the status code picks the
 * card's text. The PDF screen is started for a result, and a result of 100 closes this screen as
 * well. The activity is registered on the event bus only between onResume and onPause.
 */
package it.allianz.bonusdrive.ui.smaas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baseandroid.events.EventBus;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.model.ParticipationStatus;
import it.allianz.bonusdrive.model.SmaasHelper;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.utilities.DateUtils;
import it.allianz.bonusdrive.utilities.TextFormatUtils;
import androidx.core.content.ContextCompat;

public class SmaasTestSettingsActivity extends BaseActivity implements ActionBarListener, View.OnClickListener {

    private AzSmassProgressView progressView;

    /**
     * start() launches the terms screen with request code 10, so its result comes back to
     * onActivityResult here.
     */
    private void openPrivacyPolicy() {
        SmaasTestTermsAndConditionsActivity.start(this);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 10 is the request code used by SmaasTestTermsAndConditionsActivity.start, and 100 is the
        // code its finishWithResult sets once leaving the test has been confirmed. Any other pair
        // leaves this screen open.
        if(requestCode == 10 && resultCode == 100) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.smaas_test_settings_item_privacy_policy_button:
              openPrivacyPolicy();
              break;
            case R.id.smaas_test_settings_item_info_module_button:
              // false makes the activation screen show a back arrow and simply close on back, with
              // no accept or deny step.
              startActivity(new Intent(this, SmaasTestActivationActivity.class).putExtra("show_bottom_button_smass_test_request_activity", false));
              break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_smaas_test_settings);

        ActionBarView view = findViewById(R.id.smaas_test_actionbar);
        view.setColors(R.color.white, R.color.allianz_blue);
        view.setOnActionBarClickLister(this);
        view.setBackImageAndTitle(ContextCompat.getDrawable(this, R.drawable.ic_back_blue), getString(R.string.smaas_test_settings_title));

        findViewById(R.id.smaas_test_settings_item_info_module_button).setOnClickListener(this);
        findViewById(R.id.smaas_test_settings_item_privacy_policy_button).setOnClickListener(this);

        ParticipationStatus status = SmaasHelper.getParticipationStatus(SessionManager.getInstance().getSession());
        // maxProgress is the total number of days and actualProgress the days still left until
        // expiration, so the days passed are maxProgress - actualProgress. Example: 90 days in
        // total with 30 left gives 60 days passed.
        final int maxProgress = DateUtils.daysBetween(status.getAcceptanceDate(), status.getExpirationDate());
        final int actualProgress = DateUtils.daysBetween(status.getTodayDate(), status.getExpirationDate());

        final String progressMessage;
        final String progressMessageTargetDistance;
        final int personalState = SmaasHelper.getStatusCode(SessionManager.getInstance().getSession());

        // Reward candidates, losers and winners get a fixed message and no target-distance line.
        // Any other code shows the day count and the activation date.
        if (personalState == SmaasHelper.STATUS_CODE_CANDIDATE) {
            progressMessage = getResources().getString(R.string.smaas_progress_message_reward);
            progressMessageTargetDistance = null;
        } else if (personalState == SmaasHelper.STATUS_CODE_LOSER) {
            progressMessage = getResources().getString(R.string.smaas_progress_message_looser);
            progressMessageTargetDistance = null;
        } else if (personalState == SmaasHelper.STATUS_CODE_WINNER) {
            progressMessage = getResources().getString(R.string.smaas_progress_message_winner);
            progressMessageTargetDistance = null;
        } else {
            final String activationDate = DateUtils.formatDateOrEmpty(status.getAcceptanceDate(), "dd MMMM yyyy");
            // The days-passed count and the formatted acceptance date fill the format arguments in
            // this order.
            progressMessage = getResources().getString(R.string.smass_progress_message_android, maxProgress - actualProgress, activationDate);
            progressMessageTargetDistance = getResources().getString(R.string.smass_progress_message_target_distance);
        }

        // Math.min caps the value at maxProgress when actualProgress is negative. With 9 steps,
        // tick labels are 0 + maxProgress * i / 9 in integer math. Example: maxProgress 90 gives
        // labels 0, 10, up to 90.
        AzProgressView.ProgressModel progressModel = new AzProgressView.ProgressModel.ProgressModelBuilder()
                .setStart(0)
                .setEnd(maxProgress)
                .setValue(Math.min(maxProgress, maxProgress - actualProgress))
                .setSteps(9)
                .build();

        // Animation is on, so the bar always grows from zero up to the days-passed value when the
        // screen opens.
        AzSmassProgressView.ProgressContent progressContent = new AzSmassProgressView.ProgressContent.ProgressContentBuilder()
                .setTitle(getString(R.string.smass_progress_title))
                .setMessage(TextFormatUtils.fromHtml(progressMessage))
                .setAlternativeMessage(progressMessageTargetDistance)
                .setAnimated(true)
                .setProgressModel(progressModel)
                .build();

        progressView = findViewById(R.id.az_smass_progress_view);
        progressView.bindContent(progressContent);
    }

    @Override
    public void onRightClick() {

    }

    @Override
    protected void onPause() {

        super.onPause();
        // Unregistering in onPause pairs with registering in onResume, so the activity is on the
        // bus only while it is in the foreground.
        EventBus.unregister(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        EventBus.register(this);
    }
}
