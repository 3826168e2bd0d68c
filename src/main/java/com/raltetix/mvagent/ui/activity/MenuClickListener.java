package com.raltetix.mvagent.ui.activity;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {

    final MVAbstractActivity activity;

    /**
     * Instantiates a new menu click listener.
     *
     * @param activity the activity
     */
    MenuClickListener(MVAbstractActivity activity) {
        this.activity = activity;
    }

    /**
     * 메뉴버튼 클릭처리. 옵션 메뉴 열기/닫기
     *
     * @param view 클릭된 뷰 객체
     */
    @Override
    public final void onClick(View view) {
        // Toggles the option menu: shows it if hidden, hides it if showing.
        if (!activity.optionMenu.isShown())
            activity.optionMenu.show(true);
        else
            activity.optionMenu.hide(true);

        // The button's highlight follows the onViewTouched result rather than the menu's new
        // visibility.
        boolean onTouched = activity.onViewTouched(view);
        this.activity.menuButton.setSelected( onTouched );
    }
}
