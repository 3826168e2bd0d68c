/*
 * A three-column numeric keypad that types into an attached EditText. The button array is indexed
 * by key code: digits 0 to 9, then backspace at 10 and OK at 11. onLayout splits the view into a 3
 * by 4 grid and re-renders each button at its cell size. On release, handleKeyEvent inserts a
 * digit or deletes the character before the cursor. Its touch handler also keeps an enclosing
 * ScrollView from taking the gesture.
 */
package com.raltetix.mvagent.ui.activity.keyboard;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.raltetix.mvagent1.R;

import unnamed.Logger2;

public class RSNumberKeyboard extends RSAbstractKeyboard {
	// membership variables
	private final int buttonCount = 12;
	private final int columns = 3;
	private ScrollView scrollView = null;
	private EditText editText = null;

	public RSNumberKeyboard(Context context) {
		super(context);
	}

	public RSNumberKeyboard(Context context, AttributeSet attrs) {
		// inflate keyboard from a xml layout
		super(context, attrs);
	}

	public RSNumberKeyboard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected final void loadDimensions() {
		Logger2.debug("initialized");
		defaultWidth = getResources().getDimensionPixelSize(R.dimen.access_buttons_width);
		defaultHeight = getResources().getDimensionPixelSize(R.dimen.access_buttons_height);
	}

	@Override
	public final void destroy() {
		// Clears the EditText after the base class has released the buttons and listener.
		Logger2.debug("destroy");
		super.destroy();
		if (editText != null) {
			editText = null;
		}
	}

	// initialize
	@Override
	protected final void createButtons(Context context) {
		Logger2.debug("createButton");
		// Runs from the superclass constructor; buttonCount is a compile-time constant, so it
		// already reads 12 here.
		buttons = new KeyboardButton[buttonCount];
		String resourcePrefix = context.getPackageName();

		// Digit buttons share the keypad backgrounds and use one overlay, named by digit, for both
		// states; until the first layout they show backgrounds at decoded size.
		for (int i = 0; i < buttonCount - 2; i++) { // numeric Keys
			buttons[i] = new KeyboardButton();
			buttons[i].setClickBackground(
					getResources(),
					getResources().getIdentifier("btn_keypad_normal_click", "drawable",
							resourcePrefix));
			buttons[i].setNormalBackground(
					getResources(),
					getResources().getIdentifier("btn_keypad_normal", "drawable",
							resourcePrefix));
			buttons[i].setClickOverlay(BitmapFactory.decodeResource(
					getResources(),
					getResources().getIdentifier("num_keypad_" + i, "drawable",
							resourcePrefix)));
			buttons[i]
					.setNormalOverlay(BitmapFactory.decodeResource(
							getResources(),
							getResources().getIdentifier("num_keypad_" + i,
									"drawable", resourcePrefix)));
			buttons[i].setAction(KeyboardEvent.ACTION_UP);
			buttons[i].setKeyCode(i);
			buttons[i].setDefaultInsets();
		}
		// Backspace reuses the digit backgrounds, while OK below gets its own pair.
		buttons[KeyboardEvent.KEY_BACKSPACE] = new KeyboardButton(); // backspace
		buttons[KeyboardEvent.KEY_BACKSPACE].setClickBackground(
				getResources(),
				getResources().getIdentifier("btn_keypad_normal_click", "drawable",
						resourcePrefix));
		buttons[KeyboardEvent.KEY_BACKSPACE].setNormalBackground(
				getResources(),
				getResources().getIdentifier("btn_keypad_normal", "drawable",
						resourcePrefix));
		buttons[KeyboardEvent.KEY_BACKSPACE].setClickOverlay(BitmapFactory
				.decodeResource(getResources(),
						R.drawable.num_keypad_backspace));
		buttons[KeyboardEvent.KEY_BACKSPACE].setNormalOverlay(BitmapFactory
				.decodeResource(getResources(),
						R.drawable.num_keypad_backspace));
		buttons[KeyboardEvent.KEY_BACKSPACE]
				.setAction(KeyboardEvent.ACTION_UP);
		buttons[KeyboardEvent.KEY_BACKSPACE]
				.setKeyCode(KeyboardEvent.KEY_BACKSPACE);
		buttons[KeyboardEvent.KEY_BACKSPACE].setDefaultInsets();

		buttons[KeyboardEvent.KEY_OK] = new KeyboardButton(); // OK
		buttons[KeyboardEvent.KEY_OK].setClickBackground(
				getResources(),
				getResources().getIdentifier("btn_keypad_ok_click", "drawable",
						resourcePrefix));
		buttons[KeyboardEvent.KEY_OK].setNormalBackground(
				getResources(),
				getResources().getIdentifier("btn_keypad_ok", "drawable",
						resourcePrefix));
		buttons[KeyboardEvent.KEY_OK].setClickOverlay(BitmapFactory
				.decodeResource(getResources(), R.drawable.num_keypad_ok));
		buttons[KeyboardEvent.KEY_OK].setNormalOverlay(BitmapFactory
				.decodeResource(getResources(), R.drawable.num_keypad_ok));
		buttons[KeyboardEvent.KEY_OK].setAction(KeyboardEvent.ACTION_UP);
		buttons[KeyboardEvent.KEY_OK].setKeyCode(KeyboardEvent.KEY_OK);
		buttons[KeyboardEvent.KEY_OK].setDefaultInsets();
	}

	/**
	 * Places keys 1 to 9 row by row: i = 4 gives column 1, row 1, so key 5 goes to (width,
	 * height). The fourth row holds backspace, 0 and OK. Every layout rebuilds each button's
	 * bitmaps at the new size.
	 */
	private void layoutButtons(float width, float height) {
		if (buttons != null) {
			for (int x, y, i = 0; i < buttonCount - 3; i++) {
				x = i % columns;
				y = i / columns;
				buttons[i + 1].setX(x * width);
				buttons[i + 1].setY(y * height);
				buttons[i + 1].setWidth(width);
				buttons[i + 1].setHeight(height);
				buttons[i + 1].loadBitmaps();
			}

			buttons[KeyboardEvent.KEY_BACKSPACE].setX(0);
			buttons[KeyboardEvent.KEY_BACKSPACE].setY(3 * height);
			buttons[KeyboardEvent.KEY_BACKSPACE].setWidth(width);
			buttons[KeyboardEvent.KEY_BACKSPACE].setHeight(height);
			buttons[KeyboardEvent.KEY_BACKSPACE].loadBitmaps();

			buttons[KeyboardEvent.KEY_0].setX(width);
			buttons[KeyboardEvent.KEY_0].setY(3 * height);
			buttons[KeyboardEvent.KEY_0].setWidth(width);
			buttons[KeyboardEvent.KEY_0].setHeight(height);
			buttons[KeyboardEvent.KEY_0].loadBitmaps();

			buttons[KeyboardEvent.KEY_OK].setX(2 * width);
			buttons[KeyboardEvent.KEY_OK].setY(3 * height);
			buttons[KeyboardEvent.KEY_OK].setWidth(width);
			buttons[KeyboardEvent.KEY_OK].setHeight(height);
			buttons[KeyboardEvent.KEY_OK].loadBitmaps();
		}

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		Logger2.verbose("onLayout : changed(" + changed + "), left("
				+ left + ")" + ", top(" + top + ")" + ", right(" + right
				+ ")" + ", bottom(" + bottom + ")");
		// A 300 by 400 view gives 100 by 100 cells. With 3 pixel insets, key 2 is drawn 94 by 94
		// at (103, 3). Pixels left over by the integer division stay unused.
		int width = (right - left) / columns;
		int height = (bottom - top) / (buttonCount / columns);
		layoutButtons(width, height);
	}

	/**
	 * Without an EditText the keys still send events but change no text.
	 */
	public final void setEditText(EditText editText) {
		this.editText = editText;
	}

	public final EditText getEditText() {
		return this.editText;
	}

	// event handlers
	@Override
	protected final void handleKeyEvent(KeyboardEvent event) {
		// Only releases edit the text, so each tap enters one key; OK is not handled here and
		// reaches callers only through the listener.
		if (event.getAction() == KeyboardEvent.ACTION_UP) {
			if (event.getKeyCode() >= KeyboardEvent.KEY_0
					&& event.getKeyCode() <= KeyboardEvent.KEY_9) {
				String data = String.valueOf(event.getKeyCode());
				if (editText != null) {
					// Text is rebuilt around the selection start, ignoring any selection end: with
					// "123" and the cursor at 1, key 9 gives "1923" with the cursor at 2.
					int pos = editText.getSelectionStart();
					String all = editText.getText().toString();
					String left = all.substring(0, pos);
					String right = all.substring(pos);
					editText.setText(left + data + right);
					editText.setSelection(clampSelection(pos + 1));
				}
			} else if (event.getKeyCode() == KeyboardEvent.KEY_BACKSPACE) {
				if (editText != null) {
					int pos = editText.getSelectionStart();
					// At position 0 there is nothing before the cursor, so backspace does nothing.
					if (pos > 0) {
						String all = editText.getText().toString();
						String left = all.substring(0, pos - 1);
						String right = all.substring(pos);
						editText.setText(left + right);
						editText.setSelection(clampSelection(pos - 1));
					}
				}
			}
		}
	}

	/**
	 * Caps a cursor position at the current text length; returns 0 without an EditText.
	 */
	private int clampSelection(int pos) {
		if (editText == null)
			return 0;
		int length = editText.getText().toString().length();
		return pos > length ? length : pos;
	}

	private void insertText(String data) {
		if (editText != null) {
			int pos = editText.getSelectionStart();
			String all = editText.getText().toString();
			String left = all.substring(0, pos);
			String right = all.substring(pos);
			editText.setText(left + data + right);
			editText.setSelection(clampSelection(pos + 1));
		}
	}

	private void deleteBeforeCursor() {
		if (editText != null) {
			int pos = editText.getSelectionStart();
			if (pos > 0) {
				String all = editText.getText().toString();
				String left = all.substring(0, pos - 1);
				String right = all.substring(pos);
				editText.setText(left + right);
				editText.setSelection(clampSelection(pos - 1));
			}
		}
	}

	public final void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	/**
	 * Returns true so this view keeps receiving the gesture. It also stops the ScrollView from
	 * intercepting moves, so sliding across keys does not scroll the page.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		super.onTouch(view, event);
		if (scrollView != null) {
			scrollView.requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}
}
