/*
 * Gives every subclass a shared background layout by overriding all three setContentView forms.
 * Each one first installs the common layout and then places the caller's layout or view inside its
 * contents container, so subclasses call setContentView as usual and get the frame around their
 * content.
 */
package com.raltetix.mvagent.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raltetix.mvagent1.R;

public abstract class MVCommonActivity extends MVAbstractActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.layout_common_bg);

        LayoutInflater inflater =  this.getLayoutInflater();
        ViewGroup group = (ViewGroup) findViewById(R.id.contents_linearlayout);
        // The two-argument inflate attaches the inflated layout to the container, so no separate
        // addView is needed here.
        inflater.inflate(layoutResID, group);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(R.layout.layout_common_bg);
        LinearLayout group = (LinearLayout) findViewById(R.id.contents_linearlayout);
        // With no layout params given, the container applies its default params to the added view.
        group.addView(view);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(R.layout.layout_common_bg);
        LinearLayout group = (LinearLayout) findViewById(R.id.contents_linearlayout);
        group.addView(view, params);
    }
}
