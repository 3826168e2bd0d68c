/*
 * When a PIN field gains focus, sends that field at the front of the queue to the fragment's
 * HideKeyboardCallback, so the system soft keyboard is hidden ahead of other pending work; losing
 * focus does nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class FocusHideListener implements View.OnFocusChangeListener {
  final AccessCodeFragment fragment;

  FocusHideListener(AccessCodeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      Message message = Message.obtain();
      message.obj = v;
      new Handler(fragment.hideKeyboardCallback).sendMessageAtFrontOfQueue(message);
    }
  }
}
