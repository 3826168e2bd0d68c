package com.raltetix.mvagent.ui.activity;

import android.view.View;

/**
 * Closes all guides when the collapse button is clicked.
 */
final class CollapseButtonListener implements View.OnClickListener
{
   final MVAbstractActivity activity;

   /**
    * Instantiates a new collapse button listener.
    *
    * @param activity the activity
    */
   private CollapseButtonListener(MVAbstractActivity activity) {
      this.activity = activity;
   }

@Override
public final void onClick(View view) {
	// Only closes the guides; the click has no other effect.
	this.activity.clearGuides();
}
}
