/*
 * Holds one current and total text pair and, when run by the handler that
 * ProgressDialog.updateProgress posts it to, writes both into that dialog's two text views.
 */
package com.raltetix.mvagent.ui.dialog;

/**
 * UI Thread에서 TextView를 변경하기 위한 클래스
 */
final class TextUpdater implements Runnable {

    final ProgressDialog dialog;
    private final String currentText;
    private final String totalText;

    TextUpdater(ProgressDialog dialog, String currentText, String totalText) {
        this.dialog = dialog;
        this.currentText = currentText;
        this.totalText = totalText;
    }

    @Override
    public final void run() {
        dialog.currentView.setText(currentText);
        dialog.totalView.setText(totalText);
    }
}
