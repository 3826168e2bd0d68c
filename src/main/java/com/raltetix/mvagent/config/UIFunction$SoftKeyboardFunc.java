/*
 * Opens the keyboard dialog activity and shows long toasts when a keyboard is selected, naming it,
 * or released.
 */
package com.raltetix.mvagent.config;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.raltetix.mvagent.ui.dialog.MVKeyboardDialog;

public class UIFunction$SoftKeyboardFunc
{
  public static void keyboardDialog(Context context)
  {
    Intent intent = new Intent(context, MVKeyboardDialog.class);
    intent.setFlags(1073741824);
    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity needs when the context is
    // not an Activity; setFlags replaces the whole flag set rather than adding to it.
    intent.setFlags(268435456);
    context.startActivity(intent);
  }

  public static void selectedCallback(Context context, String keyboardName)
  {
    Resources resources = context.getResources();
    Object[] formatArgs = new Object[1];
    formatArgs[0] = keyboardName;
    // The length 1 equals Toast.LENGTH_LONG.
    ToastUtil.showToast(context, String.format(resources.getString(com.raltetix.mvagent1.R.string.keyboard_selected_message), formatArgs), 1);
  }

  public static void unSelectedCallback(Context context)
  {
    ToastUtil.showResourceToast(context, com.raltetix.mvagent1.R.string.keyboard_released_message, 1);
  }
}
