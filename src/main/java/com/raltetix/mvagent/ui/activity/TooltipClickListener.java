package com.raltetix.mvagent.ui.activity;

import android.view.View;

import unnamed.OverlayEntry;

/**
 * Removes the tooltip layer that contains the clicked view.
 */
final class TooltipClickListener implements View.OnClickListener
{
final MVAbstractActivity activity;

/**
 * Instantiates a new tooltip click listener.
 *
 * @param activity the activity
 */
TooltipClickListener(MVAbstractActivity activity) {
		this.activity = activity;
		}

/**
 * 툴팁 클릭시 해당 레이어 삭제
 *
 * @param view 클릭된 뷰 객체
 */
@Override
public final void onClick(View view) {
		// The clicked view's parent must carry an OverlayEntry tag. A missing tag throws a
		// NullPointerException.
		OverlayEntry describe = (OverlayEntry) ((View) view.getParent()).getTag();
		this.activity.removeTip(describe.id);
		}
		}
