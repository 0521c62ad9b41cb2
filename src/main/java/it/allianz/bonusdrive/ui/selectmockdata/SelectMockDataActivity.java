/*
 * Test menu that switches the app to a chosen mock data scenario. Picking a user type in the first
 * spinner refills the second spinner with that type's use cases. The apply button passes both
 * selected labels to MockScenarioLoader, then compares the chosen type with the session's user
 * type. On a mismatch, a warning dialog tells the tester to log out and sign in with the other
 * kind of account, and the screen closes when the dialog is dismissed; otherwise it closes at
 * once. Back is blocked with a toast, so leaving goes through apply.
 */
package it.allianz.bonusdrive.ui.selectmockdata;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import it.allianz.bonusdrive.BaseActivity;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MockScenarioLoader;
import it.allianz.bonusdrive.callbacks.SessionManager;
import it.allianz.bonusdrive.model.DialogData;
import it.allianz.bonusdrive.ui.actionBar.ActionBarView;
import it.allianz.bonusdrive.ui.dialogs.SimpleTwoDialog;

/**
 * This activity is intended to be used as a test menu.
 * <p>
 * It allows to switch between differents data for use cases testing purposes.
 */
@SuppressWarnings("WeakerAccess")
public class SelectMockDataActivity extends BaseActivity {

    /**
     * Created in onCreate with the application context and used only by the apply button.
     */
    private MockScenarioLoader mockDataManager;

    private Spinner userTypeSpinner, useCaseSpinner;

    private void setupUserTypeSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.user_type_array, android.R.layout.simple_spinner_item);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        userTypeSpinner.setAdapter(adapter);

        // Each selection rebuilds the use-case adapter, so the use-case list follows the chosen
        // user type.
        userTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedValue = (String) parent.getItemAtPosition(position);
                loadUseCases(selectedValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private ArrayAdapter<CharSequence> createUseCaseAdapter(String userType) {

        // Labels are compared exactly and case-sensitively, so user_type_array entries must read
        // "Customer" or "Prospect"; any other label yields null.
        if ("Customer".equals(userType))
            return ArrayAdapter.createFromResource(this,
                    R.array.customer_use_case_array, android.R.layout.simple_spinner_item);
        else if ("Prospect".equals(userType))
            return ArrayAdapter.createFromResource(this,
                    R.array.prospect_use_case_array, android.R.layout.simple_spinner_item);

        return null;
    }

    private void loadUseCases(String userType) {
        ArrayAdapter<CharSequence> useCaseArrayAdapter = createUseCaseAdapter(userType);

        // Specify the layout to use when the list of choices appears
        useCaseArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the spinner
        useCaseSpinner.setAdapter(useCaseArrayAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this screen; it only shows a toast telling the tester a test must be
        // chosen.
        Toast.makeText(this, "E' necessario scegliere un TEST per procedere", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_mock_data);

        ActionBarView toolbar = findViewById(R.id.select_mock_data_actionbar);

        toolbar.setColors(R.color.allianz_blue, R.color.white);
        toolbar.setUpActionBar("TEST TACHIMETRO");

        userTypeSpinner = findViewById(R.id.user_type_spinner);
        useCaseSpinner = (Spinner) findViewById(R.id.use_case_spinner);

        this.setupUserTypeSpinner();
        mockDataManager = new MockScenarioLoader(getApplicationContext());
        ((Button) findViewById(R.id.apply_button)).setOnClickListener(view -> {
            String userType = userTypeSpinner.getSelectedItem().toString(),
                    useCase = useCaseSpinner.getSelectedItem().toString();

            // The scenario is loaded before the session check, so it takes effect even when the
            // mismatch dialog follows.
            mockDataManager.loadScenario(userType, useCase);

            // The session stores the user type as "user_type_customer" or "user_type_prospect",
            // unlike the spinner's display labels; a null type skips the check and the screen just
            // closes.
            String appUserType = SessionManager.getInstance().getSession().getUserType();

            if (appUserType != null) {
                String alertMessage = null;

                // For example, choosing "Customer" while the session holds "user_type_prospect"
                // selects the warning addressed to a prospect user.
                if ("Customer".equals(userType) && "user_type_prospect".equals(appUserType))
                    alertMessage = "Sei attualmente autenticato come PROSPECT. Per procedere al TEST " +
                            "selezionato devi effettuare il logout ed accedere con utenza CUSTOMER.";
                else if ("Prospect".equals(userType) && "user_type_customer".equals(appUserType))
                    alertMessage = "Sei attualmente autenticato come CUSTOMER. Per procedere al TEST " +
                            "selezionato devi effettuare il logout ed accedere con utenza PROSPECT.";

                if (alertMessage != null) {
                    DialogData dialogData = new DialogData("Attenzione", alertMessage, false, "");
                    SimpleTwoDialog simpleTwoDialog = SimpleTwoDialog.newInstance(dialogData);
                    // Finishing is deferred to the dialog's dismissal, and the return below keeps
                    // the final finish() from closing the screen while the dialog is up.
                    simpleTwoDialog.setDismissListener(SelectMockDataActivity.this::finish);
                    simpleTwoDialog.show(getSupportFragmentManager(), "dialog");

                    return;
                }
            }

            finish();
        });
    }
}
