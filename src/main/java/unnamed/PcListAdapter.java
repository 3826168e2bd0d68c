/*
 * Backs PcListFragment's list view with PcInfo objects fetched from the server. The first time a
 * row is drawn, getView inflates it and tags it with a PcItemHolder. On recycled rows it only
 * rewrites the label through the stored holder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetix.mvagent.config.PcInfo;
import com.raltetix.mvagent1.R;

import java.util.ArrayList;

final class PcListAdapter extends BaseAdapter {
	final PcListFragment pcFragment;
	private ArrayList pcs = null;
	private Context context = null;

	public PcListAdapter(final PcListFragment fragment, final Context ctx) {
		this.pcFragment = fragment;
		this.context = ctx;
		this.pcs = new ArrayList();
	}

	/**
	 * remove, addPc and clear change the list without calling notifyDataSetChanged, so the
	 * fragment calls it afterwards.
	 */
	public void remove(int position) {
		pcs.remove(position);
	}

	public void addPc(PcInfo info) {
		pcs.add(info);
	}

	public void clear() {
		pcs.clear();
	}

	public int getCount() {
		return pcs.size();
	}

	/**
	 * Returns the stored PcInfo itself, so edits made through it, such as a changed label, show up
	 * on the next redraw.
	 */
	public Object getItem(int position) {
		return pcs.get(position);
	}

	/**
	 * The id is just the position, so it shifts when an earlier item is removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Logger2.debug("position : " + position);
		final View view;
		if (convertView == null) {
			LinearLayout viewLayout = (LinearLayout) View.inflate(context,
					R.layout.setting_pc_layout, null);
			view = viewLayout;

			TextView nameView = (TextView) viewLayout.findViewById(R.id.name);
			final PcInfo pcInfo = (PcInfo) pcs.get(position);
			nameView.setText(pcInfo.pcLabel);
			PcItemHolder pcholder = new PcItemHolder(pcFragment);
			pcholder.setNameView(nameView);
			view.setTag(pcholder);
		} else {
			PcItemHolder holder = (PcItemHolder) convertView.getTag();
			final PcInfo pcInfo = (PcInfo) pcs.get(position);
			holder.getNameView().setText(pcInfo.pcLabel);
			view = convertView;
		}

		return view;
	}
}
