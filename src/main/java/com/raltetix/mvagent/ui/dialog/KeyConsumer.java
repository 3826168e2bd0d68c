package com.raltetix.mvagent.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

//다이얼로그의 모든 키 입력을 소비하여 back키 등에 의한 hiding을 막는다.

final class KeyConsumer implements DialogInterface.OnKeyListener {

    final DialogFactory factory;

    KeyConsumer(DialogFactory factory) {
        this.factory = factory;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false for any key would hand it back to the dialog's default handling, which
        // includes back-key cancel.
        return true;
    }
}
