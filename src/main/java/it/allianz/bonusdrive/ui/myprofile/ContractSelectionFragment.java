/*
 * Lists the contracts in the current quote options, sends one analytics event per contract, and on
 * a tap selects that quote and asks the host MyProfileActivity to show its detail. The title is
 * built from the quote options' name in the same way as on the detail screen.
 */
package it.allianz.bonusdrive.ui.myprofile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.allianz.bonusdrive.AnalyticsTracker;
import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.callbacks.MainController;
import it.allianz.bonusdrive.model.Contract;

public class ContractSelectionFragment extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * Sends one event per contract each time the view is created; the model is passed in two
     * argument positions.
     */
    private void trackContracts(Contract[] contracts) {
        for (Contract contract : contracts) {
            AnalyticsTracker.showMyCarsScreen(
                    contract.licensePlate,
                    contract.number,
                    contract.model,
                    contract.model,
                    "car or moto"
            );
        }
    }

    public void bindTitle(View v) {
        ((TextView)v.findViewById(R.id.my_profile_select_contract_title)).setText(
                getActivity().getResources().getString(R.string.my_profile_select_contract_title,
                        MainController.getInstance().getQuoteOptions().name));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contract_selection, container, false);

        ListView contractsListview = ((ListView)v.findViewById(R.id.my_profile_select_contract_list_view));

        bindTitle(v);

        // The adapter keeps the array order, so list position i is also the index passed to
        // selectQuote.
        Contract[] contracts = MainController.getInstance().getQuoteOptions().contracts;
        ContractListAdapter adapter = new ContractListAdapter(getActivity(), R.layout.contract_list_item, contracts);

        trackContracts(contracts);

        contractsListview.setAdapter(adapter);
        contractsListview.setOnItemClickListener(this);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The quote is selected before the host is asked for the detail, because
        // ContractDetailFragment reads the selected quote as soon as its view is created.
        MainController.getInstance().selectQuote(i);

        ((MyProfileActivity)getActivity()).showContractDetail(i);
    }
}
