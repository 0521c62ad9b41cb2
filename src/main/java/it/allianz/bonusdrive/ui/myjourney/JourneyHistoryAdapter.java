/*
 * Feeds a list with two kinds of rows from one shared JourneyItem list: section headers and trip
 * rows, each with its own recycled layout and a view holder stored in the row's tag. A trip row
 * shows its end date and time, distance, duration and an optional average speed. It also has a
 * delete checkbox that is visible only while delete mode is on. Ticking a box writes the choice
 * back into the item and sends the new selected count to the SelectionListener. setDeleteMode only
 * stores a flag, so rows change once the list asks for its views again.
 */
package it.allianz.bonusdrive.ui.myjourney;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import it.allianz.bonusdrive.R;
import it.allianz.bonusdrive.utilities.DateUtils;
import it.allianz.bonusdrive.utilities.NumberUtils;

import java.util.List;

class JourneyHistoryAdapter  extends BaseAdapter  {

	/**
	 * Called with the number of selected items after each checkbox change.
	 */
	public interface SelectionListener {
		void onSelectionChanged(int selectCount);
	}

	private static class HeaderViewHolder {
		public TextView headerText;
	}

	private static class ItemViewHolder {
		public TextView titleView;
		public TextView distanceView;
		public TextView durationView;
		public TextView avgSpeedView;
		public CheckBox deleteCheckBox;
	}

	/**
	 * Kept by reference from the constructor and returned as is by getItems, so the caller and the
	 * adapter work on the same list.
	 */
	private final List<JourneyItem> items;
	private final Context context;
	private final int itemLayoutId;
	private final SelectionListener listener;
	private boolean deleteMode = false;

	public JourneyHistoryAdapter(Context context, int listItemLayoutResId, List<JourneyItem> items,
			SelectionListener listener) {

		super();
		this.listener = listener;
		this.context = context;
		this.itemLayoutId = listItemLayoutResId;
		this.items = items;
	}

	/**
	 * Scans every item, headers included; headers never have a checkbox, so only trip rows can add
	 * to the count.
	 */
	private int countSelected() {
		int count = 0;
		for (JourneyItem el : items) {
			if (el.selected) {
				count++;
			}
		}
		return count;
	}

	public List<JourneyItem> getItems() {
		return items;
	}

	public void setDeleteMode(boolean deleteModeOn) {
		deleteMode = deleteModeOn;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Uses the position as the id, so ids follow list order rather than identifying a trip.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Type 0 is a trip row and type 1 is a header, as getItemViewType returns. The list hands back
	 * only views of the same type, so the tag casts in getView get the right holder class.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		JourneyItem item = items.get(position);
		return ((item.header) ? 1 : 0);
	}

	@Override
	public View getView(int position, View itemLayout, ViewGroup parent) {

		JourneyItem item = items.get(position);
		final int type = this.getItemViewType(position);
		if (type == 1) {
			HeaderViewHolder headerData = null;
			if (itemLayout == null) {
				itemLayout = LayoutInflater.from(context).inflate(R.layout.list_section_header, parent, false);

				headerData = new HeaderViewHolder();
				headerData.headerText = (TextView) itemLayout.findViewById(R.id.section_header);
				itemLayout.setTag(headerData);
			}
			else {
				headerData = (HeaderViewHolder) itemLayout.getTag();
			}

			headerData.headerText.setText(item.title);

		}
		else {
			ItemViewHolder itemData = null;
			if (itemLayout == null) {
				itemLayout = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);

				itemData = new ItemViewHolder();
				itemData.titleView = (TextView) itemLayout.findViewById(R.id.journey_list_item_title);
				itemData.distanceView = (TextView) itemLayout.findViewById(R.id.journey_list_item_distance);
				itemData.durationView = (TextView) itemLayout.findViewById(R.id.journey_list_item_duration);
				itemData.avgSpeedView = (TextView) itemLayout.findViewById(R.id.journey_list_item_avgSpeed);
				itemData.deleteCheckBox = (CheckBox) itemLayout.findViewById(R.id.checkbox_delete);
				itemLayout.setTag(itemData);
				// The listener is attached once per inflated row, not on every bind. It finds its
				// item through the checkbox tag, so a recycled row always writes to the item it
				// currently shows.
				itemData.deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// the checkbox tag holds the adapter position of its row
						JourneyItem theItem = items.get((Integer) buttonView.getTag());
						theItem.selected = buttonView.isChecked();
						listener.onSelectionChanged(countSelected());
					}
				});
			}
			else {
				itemData = (ItemViewHolder) itemLayout.getTag();
			}

			// The tag must be set before setChecked. setChecked can fire the listener, which reads
			// the tag, so the other order would write the state into the row's previous item.
			itemData.deleteCheckBox.setTag(position);
			itemData.deleteCheckBox.setChecked(items.get(position).selected);
			if (deleteMode)
				itemData.deleteCheckBox.setVisibility(View.VISIBLE);
			else
				itemData.deleteCheckBox.setVisibility(View.GONE);

			// The title resource is filled with the end date as "dd.MM.yyyy" and the end time as
			// "HH:mm" through formatDateCet.
			itemData.titleView.setText(context.getString(R.string.journey_history_item_title, DateUtils
					.formatDateOrEmpty(item.journey.endDate, "dd.MM.yyyy"), //$NON-NLS-1$
					DateUtils.formatDateCet(item.journey.endDate, "HH:mm"))); //$NON-NLS-1$
			// The distance goes through NumberUtils.roundTo with 1 and then String.valueOf before
			// being put into the distance string resource.
			itemData.distanceView.setText(context.getString(R.string.journey_history_distance, String
					.valueOf(NumberUtils.roundTo(item.journey.distance.doubleValue(), 1))));
			itemData.durationView.setText(DateUtils.formatHours(item.journey.duration.doubleValue()));
			// Average speed may be null; the text is cleared in that case so a recycled row does
			// not keep the previous trip's speed.
			if (item.journey.avgSpeed == null)
				itemData.avgSpeedView.setText(""); //$NON-NLS-1$
			else
				itemData.avgSpeedView.setText(context.getString(R.string.journey_history_avgSpeed, String
						.valueOf(NumberUtils.roundTo(item.journey.avgSpeed.doubleValue(), 1))));
		}
		return itemLayout;
	}

}
