package com.raltetix.mvagent.ui.activity.connect;

import android.view.View;
import android.widget.TextView;

import com.raltetix.mvagent1.R;

/**
 * Expands or collapses the usage text inside the clicked view.
 */
final class UsageToggleClickListener implements View.OnClickListener {
    final ConnectWait wait;

    /**
     * Instantiates a new usage toggle click listener.
     *
     * @param wait the wait
     */
    UsageToggleClickListener(ConnectWait wait) {
        this.wait = wait;
    }

    /**
     * 이용안내 도움말 클릭
     *
     * @param view the view
     */
    @Override
    public final void onClick(View view) {
        // view.findViewById searches only the clicked view's subtree, so usage_content must be
        // inside it.
        TextView usageContent = (TextView) view.findViewById(R.id.usage_content);

        if (usageContent.getVisibility() == View.GONE) {
            usageContent.setVisibility(View.VISIBLE);
            // The arrow drawable is swapped so it matches the new state, close when expanded and
            // open when collapsed.
            view.setBackgroundDrawable(this.wait.getResources().getDrawable(R.drawable.usage_close_selector));

            // 안내문이 펼쳐지면 스크롤 하단으로 내려감.
            this.wait.helpScrollView.post(new ScrollUsageIntoViewTask(this, view));
        } else {
            usageContent.setVisibility(View.GONE);
            view.setBackgroundDrawable(this.wait.getResources().getDrawable(R.drawable.usage_open_selector));
        }
    }
}
