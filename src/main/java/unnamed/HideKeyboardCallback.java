/*
 * Hides the system soft keyboard for the EditText carried in the message, which FocusHideListener
 * sends whenever a PIN field gains focus, so entry stays on RSNumberKeyboard. It acts only when
 * InputMethodManager reports that field as active, and it returns false so the message is not
 * treated as fully handled.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class HideKeyboardCallback implements Handler.Callback {
  final AccessCodeFragment fragment;

  HideKeyboardCallback(AccessCodeFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean handleMessage(Message msg) {
    Logger2.verbose("hideSoftKeyboardCallback");
    EditText v = (EditText) msg.obj;
    InputMethodManager imm =
        (InputMethodManager) fragment.context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null && imm.isActive(v)) {
      imm.hideSoftInputFromWindow(v.getWindowToken(),
          0);
    }
    return false;
  }
}
