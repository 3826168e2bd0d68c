package com.raltetix.mvagent.ui.dialog;

import android.content.Context;

/**
 * 다이얼로그 생성 팩토리 클래스.
 */
public final class DialogFactory {

    /**
     * Every dialog built by this factory uses this context.
     */
    private Context mContext;

    /**
     * 다이얼로그 생성에 사용할 context를 받아 이를 저장한다.<br>
     * @param context
     *      Context
     */
    public DialogFactory(Context context) {
        this.mContext = context;
    }

    /**
     * ProgressDialog를 생성하여 반환한다.<br>
     * 생성된 다이얼로그는  back키등의 입력에 의해 사라지지 않는다.<br>
     */
    public final ProgressDialog createDialog(int type) {
        // Always uses the translucent public constructor.
        ProgressDialog dialog = new ProgressDialog(mContext, type);
        // Each dialog gets its own listener, so all key input is swallowed from creation on.
        dialog.setOnKeyListener(new KeyConsumer(this));
        return dialog;
    }
}
