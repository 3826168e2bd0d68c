/*
 * View holder that PcListAdapter keeps as a row's tag, so a recycled row reuses its name TextView
 * without another lookup.
 */
package unnamed;

import android.widget.TextView;

final class PcItemHolder {
	final PcListFragment pcFragment;
	private TextView nameView = null;
	
	PcItemHolder(final PcListFragment fragment) {
		super();
		this.pcFragment = fragment;
	}
	
	public final TextView getNameView() {
		return nameView;
	}
	
	public final void setNameView(final TextView view) {
		nameView = view;
	}
}
