package com.raltetix.mvagent.ui.activity;

import android.content.DialogInterface;

/**
 * Positive button: registers the agent and closes the activity.
 */
final class OkClickListener implements DialogInterface.OnClickListener
        {
final MVAbstractActivity activity;

/**
 * Instantiates a new ok click listener.
 *
 * @param activity the activity
 */
OkClickListener(MVAbstractActivity activity) {
		this.activity = activity;
		}

/**
 * 다이얼로그 리스너.
 *
 * @param dialogInterface      the dialog interface
 * @param i the index
 */
@Override
public final void onClick(DialogInterface dialogInterface, int i) {
		// Order matters: dismiss the dialog, then set the flag before registering, and finish
		// last.
		dialogInterface.dismiss();
		activity.setAgentFlag(true);

		activity.registerAgent();

		activity.finish();
		}
		}
