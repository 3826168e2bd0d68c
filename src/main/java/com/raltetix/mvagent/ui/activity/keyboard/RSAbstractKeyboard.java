/*
 * Base view for an on-screen keyboard built from KeyboardButton objects that it draws, hit-tests
 * and drives from touch input. Subclasses create the buttons and load default dimensions. Both
 * steps run inside this constructor, before the subclass's own field initializers. onTouch maps
 * pointer events to button states. Each change made through setButtonAction becomes an event that
 * goes to handleKeyEvent and then to the registered listener.
 */
package com.raltetix.mvagent.ui.activity.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.Logger2;

public abstract class RSAbstractKeyboard extends View
implements View.OnClickListener, View.OnTouchListener, KeyboardListener {
	// membership variables
	protected Context mContext;
	protected KeyboardListener keyboardListener = null;
	protected KeyboardButton[] buttons = null;
	protected KeyboardButton pressedButton = null;
	protected KeyboardButton secondaryButton = null;
	protected boolean initialized = false;
	/**
	 * Sizes onMeasure reports when the parent does not fix the size; filled by loadDimensions.
	 */
	protected int defaultWidth = 0;
	protected int defaultHeight = 0;
	protected int defaultSpacing = 8;
	protected int defaultPadding = 10;

	public RSAbstractKeyboard(Context context) {
		super(context);
		initialize(context);
	}

	public RSAbstractKeyboard(Context context, AttributeSet attrs) {
		// inflate keyboard from a xml layout
		super(context, attrs);
		initialize(context);
	}

	public RSAbstractKeyboard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	/**
	 * Buttons exist before initialized is set. loadDimensions runs last, filling the sizes
	 * onMeasure reads.
	 */
	private void initialize(Context context) {
		mContext = context;
		setOnTouchListener(this);
		createButtons(context);
		setOnClickListener(this);
		initialized = true;
		this.loadDimensions();
	}

	protected abstract void loadDimensions();

	/**
	 * Finds the OK key by key code rather than by index; returns the first match, or null.
	 */
	public final KeyboardButton getOkButton() {
		if (buttons != null) {
			int length = buttons.length;
			for (int i = 0; i < length; i++) {
				if (KeyboardEvent.KEY_OK == buttons[i].getKeyCode()) {
					return buttons[i];
				}
			}
		}
		return null;
	}

	private void resume() {
		if (buttons != null) {
			int length = buttons.length;
			for (int i = 0; i < length; i++) {
				buttons[i].loadBitmaps();
			}
		}
	}

	private void pause() {
		if (buttons != null) {
			int length = buttons.length;
			for (int i = 0; i < length; i++) {
				buttons[i].recycle();
			}
		}
	}

	/**
	 * Afterwards buttons is null, so nothing is drawn and every touch misses.
	 */
	public void destroy() {
		keyboardListener = null;
		if (buttons != null) {
			int length = buttons.length;
			for (int i = 0; i < length; i++) {
				buttons[i].destroy();
				buttons[i] = null;
			}
		}
		buttons = null;
		pressedButton = null;
		secondaryButton = null;
	}

	private void setInitialized(boolean value) {
		initialized = value;
	}

	// initialize
	protected abstract void createButtons(Context context);

	protected abstract void handleKeyEvent(KeyboardEvent event);

	public final void setKeyboardListener(KeyboardListener keyboardListener) {
		this.keyboardListener = keyboardListener;
	}

	// event handlers
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (buttons != null) {
			int len = buttons.length;
			for (int i = 0; i < len; i++) {
				if (buttons[i] != null) {
					buttons[i].onDraw(canvas);
				}
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Gestures with more than two pointers, and touches before initialization, are ignored
		// entirely.
		if ((event.getPointerCount() <= 2) && initialized) {
			try {
				KeyboardButton target = findButtonAt(event.getX(), event.getY());
				if ((event.getPointerCount() > 1)
						&& ((event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) || (event
								.getAction() == MotionEvent.ACTION_POINTER_2_UP))) {
					// the second pointer's button is the target
					target = findButtonAt(event.getX(event.getPointerId(1)),
							event.getY(event.getPointerId(1)));
				} else {
					target = findButtonAt(event.getX(), event.getY());
				}

				// Lifting over no button, e.g. in an inset gap, silently releases everything, so
				// no ACTION_UP event fires and no key is entered.
				if (target == null) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						releaseAll();
						invalidate();
					}
				} else {

					switch (event.getAction()) {
					// A disabled button is never pressed, and setButtonAction fires only on a
					// change, so lifting over it sends no ACTION_UP either.
					case MotionEvent.ACTION_DOWN: // button pressed
						if (target.isEnabled()) {
							setButtonAction(target, KeyboardEvent.ACTION_DOWN);
							pressedButton = target;
						}
						break;
					case MotionEvent.ACTION_UP: // button released
						setButtonAction(target, KeyboardEvent.ACTION_UP);
						releasePrevious(target, pressedButton);
						releasePrevious(target, secondaryButton);
						break;
					// Dragging releases the old button without an event and presses the new one.
					// Pressing 5, sliding to 6 and lifting sends DOWN for 5, DOWN for 6 and UP for
					// 6, so only 6 is entered.
					case MotionEvent.ACTION_MOVE: // button dragged
						if (event.getPointerCount() == 1) {
							if (target.isEnabled()) {
								releasePrevious(target, pressedButton);
								releasePrevious(target, secondaryButton);
								setButtonAction(target, KeyboardEvent.ACTION_DOWN);
								pressedButton = target;
							}
						}
						break;
					case MotionEvent.ACTION_POINTER_DOWN: // another pointer pressed
						if (target.isEnabled()) {
							setButtonAction(pressedButton, KeyboardEvent.ACTION_UP);
							setButtonAction(secondaryButton, KeyboardEvent.ACTION_UP);
							setButtonAction(target, KeyboardEvent.ACTION_DOWN);
							pressedButton = target;
						}
						break;
					case MotionEvent.ACTION_POINTER_UP: // another pointer released
						setButtonAction(target, KeyboardEvent.ACTION_UP);
						releasePrevious(target, pressedButton);
						break;
					case MotionEvent.ACTION_POINTER_2_DOWN: // second pointer pressed
						if (target.isEnabled()) {
							setButtonAction(pressedButton, KeyboardEvent.ACTION_UP);
							setButtonAction(target, KeyboardEvent.ACTION_DOWN);
							secondaryButton = target;
						}
						break;
					case MotionEvent.ACTION_POINTER_2_UP: // second pointer released
						setButtonAction(target, KeyboardEvent.ACTION_UP);
						releasePrevious(target, secondaryButton);
						break;
					case MotionEvent.ACTION_CANCEL:
					default:
					}
					invalidate();
				}
			} catch (Exception ex) {
				Logger2.errorException(ex);
				releaseAll();
				invalidate();
			}
		}
		return false;
	}

	@Override
	public final synchronized void onKeyboardEvent(KeyboardEvent event) {
		if (event.getAction() == KeyboardEvent.ACTION_UP) {
			performClick();
		}
		this.handleKeyEvent(event);
		if (keyboardListener != null) {
			keyboardListener.onKeyboardEvent(event);
		}
	}

	/**
	 * Only a real change of state produces an event, so repeated DOWN during moves over the same
	 * button is dropped; a null button is ignored.
	 */
	private void setButtonAction(KeyboardButton button, int action) {
		if (button != null && button.getAction() != action) {
			button.setAction(action);
			onKeyboardEvent(button);
		}
	}

	/**
	 * Marks the earlier button released without an event, unless it is the one now under the
	 * pointer.
	 */
	private static void releasePrevious(KeyboardButton current,
			KeyboardButton previous) {
		if (previous != null && current != null && previous != current) {
			previous.setAction(KeyboardEvent.ACTION_UP);
		}
	}

	private void releaseAll() {
		if (buttons != null) {
			int length = buttons.length;
			for (int i = 0; i < length; i++) {
				buttons[i].setAction(KeyboardEvent.ACTION_UP);
			}
		}
	}

	/**
	 * Returns the first button in array order whose inset area contains the point, edges included.
	 */
	private KeyboardButton findButtonAt(float x, float y) {
		if (buttons != null) {
			int length = buttons.length;
			for (int i = 0; i < length; i++) {
				if ((x >= buttons[i].getLeft())
						&& (x <= (buttons[i].getLeft() + buttons[i]
								.getInnerWidth()))
								&& (y >= buttons[i].getTop())
								&& (y <= (buttons[i].getTop() + buttons[i]
										.getInnerHeight()))) {
					return buttons[i];
				}
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize;
		int chosenWidth = 0;
		int chosenHeight = 0;
		switch (heightMode) {
		case MeasureSpec.AT_MOST:
			heightSize = defaultHeight;
			break;
		case MeasureSpec.EXACTLY:
			heightSize = MeasureSpec.getSize(heightMeasureSpec);
			break;
		case MeasureSpec.UNSPECIFIED:
			heightSize = defaultHeight;
			break;
		default:
			heightSize = 0;
		}
		switch (widthMode) {
		case MeasureSpec.AT_MOST:
			widthSize = defaultWidth;
			break;
		case MeasureSpec.EXACTLY:
			widthSize = MeasureSpec.getSize(widthMeasureSpec);
			break;
		case MeasureSpec.UNSPECIFIED:
			widthSize = defaultWidth;
			break;
		default:
			widthSize = 0;
			break;
		}
		chosenWidth = widthSize;
		chosenHeight = heightSize;

		Logger2.verbose("widthSize(" + widthSize + ")"
				+ ", heightSize(" + heightSize + ")");

		setMeasuredDimension(chosenWidth, chosenHeight);
	}

	@Override
	public void onClick(View v) {
	}
}
