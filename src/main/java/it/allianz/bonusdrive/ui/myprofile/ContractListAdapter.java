/*
 * Renders each Contract as one list row showing its model, license plate and number. It keeps a
 * view holder in each row's tag so that recycled rows skip the view lookups.
 */
package it.allianz.bonusdrive.ui.myprofile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.model.Contract;

class ContractListAdapter extends ArrayAdapter<Contract> {

    public ContractListAdapter(Context context, int resource, Contract[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Contract contract = getItem(position);
        ViewHolder holder;

        // A row is inflated only when there is none to recycle, and its three text views are
        // looked up once and stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the parent's layout parameters are not applied to
            // the row's root view.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.contract_list_item, null);
            holder.vehicleText = (TextView) convertView.findViewById(R.id.contract_list_item_vehicle);
            holder.licensePlateText = (TextView) convertView.findViewById(R.id.contract_list_item_license_plate);
            holder.policyText = (TextView) convertView.findViewById(R.id.contract_list_item_policy);
            convertView.setTag(holder);
        } else {
            // A recycled row always carries the holder set when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        // All three texts are set on every call because a recycled row still shows the previous
        // contract's values.
        holder.vehicleText.setText(contract.model);
        holder.licensePlateText.setText(contract.licensePlate);
        holder.policyText.setText(contract.number);
        return convertView;
    }

    private class ViewHolder {
        public TextView vehicleText;
        public TextView licensePlateText;
        public TextView policyText;
    }

}
