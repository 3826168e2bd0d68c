/*
 * Keyboard event with the fixed action 101 and a chosen key code, which AccessCodeFragment.onKey
 * builds from hardware keys: 0 to 9 for digits and 10 for delete.
 */
package unnamed;

import com.raltetix.mvagent.ui.activity.keyboard.KeyboardEvent;

final class KeyPressEvent implements KeyboardEvent {
  final AccessCodeFragment fragment;
  private int action = 101;
  private int keyCode = -1;

  public KeyPressEvent(AccessCodeFragment fragment, int keyCode) {
    this.fragment = fragment;
    this.action = 101;
    this.keyCode = -1;
    action = 101;
    this.keyCode = keyCode;
  }

  @Override
  public int getAction() {
    return action;
  }

  @Override
  public int getKeyCode() {
    return keyCode;
  }
}
