package unnamed;

import android.view.accessibility.AccessibilityEvent;

/**
 * Receives the accessibility events that EventFilter lets through.
 */
public interface AccessibilityNotifier {
	void onAccessibilityEvent(AccessibilityEvent event);
}
