/*
 * Shows the contest regulation PDF from the app assets in a MuPDF ReaderView. When started with
 * the "with exit" action, it also shows a button to leave the test. start() picks that action from
 * the session status code and launches this screen for a result with request code 10. The leave
 * button opens ExitSmaasTestDialog. The later SmaasTestTermsResponseEvent closes that dialog and
 * hides progress. It then shows either a confirmation whose button and close both finish with
 * result 100, or a generic error dialog. The PDF core is opened once from onCreate and released in
 * onDestroy.
 */
package it.allianz.bonusdrive.ui.smaas;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.PageAdapter;
import com.artifex.mupdfdemo.ReaderView;
import com.baseandroid.events.subscriber.annotation.Subscribe;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.BonusDriveApplication;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.bus.events.SmaasTestTermsResponseEvent;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.model.SmaasHelper;
import it.allianz.bonusdrive.ui.actionBar.ActionBarListener;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.dialogs.ExitSmaasTestDialog;
import it.allianz.bonusdrive.ui.dialogs.SimpleTwoDialog;
import it.allianz.bonusdrive.ui.dialogs.XBoxDialog;
import it.allianz.bonusdrive.utilities.AssetFiles;
import it.allianz.bonusdrive.utilities.DialogFactory;
import it.allianz.bonusdrive.utilities.PdfDocumentOpener;

import java.io.IOException;
import timber.log.Timber;
import androidx.core.content.ContextCompat;

/**
 * SmaasTestTermsAndConditionsActivity
 */
public class SmaasTestTermsAndConditionsActivity extends BaseActivity
        implements ActionBarListener {

    /**
     * viewerContainer gets the ReaderView added at runtime. currentPage holds the last page moved
     * to, and is updated only while pdfCore exists.
     */
    private ViewGroup viewerContainer;
    private ReaderView readerView;
    private MuPDFCore pdfCore;
    private int currentPage;

    /**
     * Kept so the response handler can close the dialog. Each tap on the leave button replaces it
     * with a new instance.
     */
    private ExitSmaasTestDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_smaas_test_terms_and_conditions);

        ActionBarView actionBar = findViewById(R.id.smaas_test_info_module_actionbar);
        actionBar.setColors(R.color.white, R.color.allianz_blue);
        actionBar.setOnActionBarClickLister(this);
        actionBar.setBackImageAndTitle(ContextCompat.getDrawable(this, R.drawable.ic_back_blue), getString(R.string.smaas_test_settings_item_privacy_policy));

        View exitSmaasTestButton = findViewById(R.id.smaas_test_settings_item_suspend_test_button);
        exitSmaasTestButton.setOnClickListener(v ->
            showSuspendDialog()
        );

        viewerContainer = findViewById(R.id.pdfviewer_fragment_viewer_source);

        // The launch action sets the leave button's visibility. With any other action, the button
        // keeps its layout default.
        if ("ACTION_TERMS_AND_CONDITIONS_WITH_EXIT_SMAAS_TEST".equals(
                getIntent().getAction())) {
            exitSmaasTestButton.setVisibility(View.VISIBLE);
        } else if ("ACTION_TERMS_AND_CONDITIONS_WITHOUT_EXIT_SMAAS_TEST".equals(
                getIntent().getAction())) {
            exitSmaasTestButton.setVisibility(View.GONE);
        }

        loadPdf();
    }

    private void showExitConfirmation() {

        // The dialog cannot be cancelled, so the user must use either its button or its close
        // control, and both finish with result 100.
        XBoxDialog dialog = XBoxDialog.newInstance(buildExitDialogArgs(), view -> {
            finishWithResult();
        });

        dialog.setCancelable(false);
        dialog.setCloseListener(() -> {
            finishWithResult();
        });

        dialog.show(getSupportFragmentManager(), "dialog");
    }

    private XBoxDialog.Config buildExitDialogArgs() {
        return new XBoxDialog.Config(
                getString(R.string.smaas_test_exit_confirmed_dialog_title),
                getString(R.string.smaas_test_exit_confirmed_dialog_message),
                getString(R.string.smaas_test_exit_confirmed_dialog_button)
        );
    }

    private String pdfFileName() {

        return "WIN-41_17-Regolamento-ConcorsoVinciconAllianzBonusDrive-DEFINIT.pdf";
    }

    private void loadPdf() {

        String fileName = pdfFileName();
        // The null check means the PDF is opened only once, even if loadPdf is called again.
        if (pdfCore == null && !TextUtils.isEmpty(fileName)) {
            try {
                Uri uri = AssetFiles.getAssetUri(this, fileName);
                //create a core instance for the pdf asset
                String path = Uri.decode(uri.getEncodedPath());
                pdfCore = PdfDocumentOpener.openDocument(this, path != null ? path : uri.toString());
                //check do we really have something ?
                if (pdfCore != null && pdfCore.countPages() == 0) {
                    pdfCore.onDestroy();
                    pdfCore = null;
                }
                // We plug the reader for page rendering
                setupPdfReader();

            } catch (IOException e) {
                // If opening throws, setupPdfReader is skipped, so the container stays empty and
                // the error is only logged.
                Timber.tag("SmaasTestTermsAndCondit").e(e, "Error during reading pdf file");
            }
        }
    }

    private void setupPdfReader() {

        // Anonymous subclass whose onMoveToChild records the current page before it delegates. The
        // other two overrides only call super.
        readerView = new ReaderView(SmaasTestTermsAndConditionsActivity.this) {

            @Override
            protected void onMoveToChild(int i) {
                if (pdfCore == null) {
                    return;
                }
                currentPage = i;
                super.onMoveToChild(i);
            }


            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return super.onScale(detector);
            }
        };

        // The adapter gets whatever pdfCore holds at this point, including null after an empty
        // document.
        readerView.setAdapter(
                new PageAdapter(SmaasTestTermsAndConditionsActivity.this, pdfCore));

        viewerContainer.addView(readerView);
    }

    private void showSuspendDialog() {

        exitDialog = new ExitSmaasTestDialog();
        exitDialog.setCancelable(false);
        exitDialog.show(getSupportFragmentManager(), "exitSmaasTestDialogFragment");
    }

    private void finishWithResult() {
        // Returns the launching intent with result 100. SmaasTestSettingsActivity finishes when it
        // gets 100 for request 10.
        setResult(100, getIntent());
        finish();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    protected void onDestroy() {
        // Releases the core and clears the field before super.onDestroy, so nothing holds it after
        // the activity is gone.
        if (pdfCore != null) {
            pdfCore.onDestroy();
            pdfCore = null;
        }
        super.onDestroy();
    }

    @Subscribe
    public void onConsumeSmaasTestResponseEvent(final SmaasTestTermsResponseEvent smaasTestTermsResponse) {

        if (exitDialog != null) {
            exitDialog.dismiss();
        }

        hideProgress();

        // Only the exact "base.status.fail" string counts as failure. Any other status shows the
        // exit confirmation.
        if (!smaasTestTermsResponse.getStatus().equals("base.status.fail")) {

            showExitConfirmation();
        } else {
            SimpleTwoDialog dialog = SimpleTwoDialog
                    .newInstance(DialogFactory.genericErrorDialog(BonusDriveApplication.getInstance(), null));

            dialog.show(getSupportFragmentManager(), "simpleDialogFragmentExitSmaas");
        }
    }

    /**
     * Participants get the action that shows the leave button. Every other status code gets the
     * action that hides it.
     */
    private static String termsAction() {

        // The exit button is offered only to participants
        if(SmaasHelper.STATUS_CODE_PARTICIPATING == SmaasHelper.getStatusCode(SessionManager.getInstance().getSession())) {
            return "ACTION_TERMS_AND_CONDITIONS_WITH_EXIT_SMAAS_TEST";
        } else {
            return "ACTION_TERMS_AND_CONDITIONS_WITHOUT_EXIT_SMAAS_TEST";
        }
    }


    public static void start(Activity activity) {
        // A null activity is ignored and nothing is launched.
        if(activity == null){
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, SmaasTestTermsAndConditionsActivity.class);
        intent.setAction(termsAction());
        // Request code 10 is the value SmaasTestSettingsActivity.onActivityResult checks.
        activity.startActivityForResult(intent,10);
    }
}
