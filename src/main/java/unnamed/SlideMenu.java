/*
 * Builds and toggles a drop-down menu of MenuItem rows inside the host Activity's layout. Items
 * are collected with addItem and setItemVisible. show inflates a row for each visible item into
 * menuLayout and reveals scrollView, and hide removes the rows again, after the hide animation
 * when one is used. The hiding flag blocks show until that animation ends, and rows pass taps
 * through MenuItemClickListener to listener. isTouchInsideMenu lets the host test a touch against
 * menuLayout's bounds.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltetix.mvagent1.R;

import java.util.ArrayList;

public final class SlideMenu {

	public SlideMenu(Context context) {
		this.context = context;
		
		items = new ArrayList<MenuItem>();
		
		touchRect = new Rect();
	}

	/**
	 * Releases references; afterwards addItem does nothing because items is null.
	 */
	public final void destroy(){
		if(items != null){
			int size = items.size();
			MenuItem menuItem;
			for(int i = 0; i < size; i++){
				menuItem = (MenuItem) items.get(i);
				menuItem.title = null;
			}
			items.clear();
			items = null;
		}
		context = null;
		listener = null;
		touchRect = null;
	}
	
	public final void setItemVisible(int id, boolean isVisible) {
		MenuItem menuItem;
		// Every item with this id is changed, not just the first; the change appears on the next
		// show, since rows are built only there.
		for(int i = 0, size = items.size(); i < size; i++) {
			menuItem = (MenuItem) items.get(i);
			if (menuItem.id == id) {
				Logger2.debug("info : " + menuItem.title + ", visible : " + isVisible);
				menuItem.visible = isVisible;
			}
		}
	}
	
	public final void setListener(MenuItemSelectListener l)
	{
		listener = l;
	}

	public final void show(boolean isAnimation) {
		Logger2.debug("show");

		// Ignored while a hide animation is running.
		if (!hiding) {
			
			if( menuLayout == null ){
				// Looked up once from the context, which must be an Activity containing these ids.
				menuLayout = (LinearLayout) ((Activity)context).findViewById(R.id.id_menu_layout);
				scrollView = (ScrollView) ((Activity)context).findViewById(R.id.id_menu_list);
			}
			
			int lastMenuItemIndex = 0;
			MenuItem menuItem;
			
			// Finds the last visible item so its row gets the closing background; e.g. visibility
			// [true, false, true, false] gives index 2.
			for (int i = 0, size = items.size(); i < size; i++) {
				menuItem = (MenuItem) items.get(i);
				if (menuItem.visible) {
					lastMenuItemIndex = i;
				}
			}
			
			for (int i = 0, size = items.size(); i < size; i++) {
				
				menuItem = (MenuItem) items.get(i);
				if (menuItem.visible) {
					// Rows are appended without clearing, so hide must run between two shows.
					menuLayout.addView(createItemView(menuItem, menuLayout, i == lastMenuItemIndex));
				}
			}
			
			if (isAnimation) {
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.show_to_bottom);
				scrollView.startAnimation(anim);
			}

			scrollView.setVisibility(View.VISIBLE);
			scrollView.bringToFront();
			
			shown = true;
		}
	}

	// Index of the last visible item, or 0 when none is visible
	private int getLastVisibleIndex() {
		int lastMenuItemIndex = 0;
		for (int i = 0, size = items.size(); i < size; i++) {
			if (((MenuItem) items.get(i)).visible) {
				lastMenuItemIndex = i;
			}
		}
		return lastMenuItemIndex;
	}

	/**
	 * With animation, rows are removed and hiding is cleared only in onAnimationEnd; without it,
	 * rows go at once. shown becomes false immediately either way.
	 */
	public final void hide(boolean isAnimation) {
		Logger2.debug("hide");

		if (scrollView != null) {
			if (isAnimation) {
				hiding = true;
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.hide_to_top);
				scrollView.startAnimation(anim);
				anim.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationEnd(Animation animation) {
						scrollView.setVisibility(View.GONE);
						
						if( menuLayout != null ) menuLayout.removeAllViews();
						
						hiding = false;
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
					}
					
				});
			} else {
				scrollView.setVisibility(View.GONE);
				
				if( menuLayout != null ) menuLayout.removeAllViews();
			}
		}

		shown = false;
	}

	public final void addItem(MenuItem item) {
		if(items != null){
			items.add(item);
		}
	}

	public final boolean isShown() {
		return shown;
	}

	private RelativeLayout createItemView(MenuItem item, ViewGroup parent, boolean isLast) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout itemView = (RelativeLayout) inflater.inflate(R.layout.item_menu, parent, false);
		
		TextView menuView = (TextView) itemView.findViewById(R.id.menu_text);
		
		if (isLast) {
			menuView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.menu_item));
		}
		
		menuView.setText(item.title);
		menuView.setClickable(true);
		menuView.setTag(item);
		menuView.setOnClickListener(new MenuItemClickListener(this));

		return itemView;
	}
	
	private boolean shown = false;
	private Context context = null;
	/**
	 * Raw list of MenuItem, hence the casts on each get.
	 */
	private ArrayList items = null;
	private Rect touchRect = null;
	LinearLayout menuLayout = null;
	ScrollView scrollView = null;
	/**
	 * Set by hide(true) and cleared at its animation end; read by show.
	 */
	boolean hiding = false;
	
	MenuItemSelectListener listener = null;

	/**
	 * Compares the event's x and y, truncated to int, against menuLayout's global visible rect
	 * with edges included; returns false before show has found menuLayout.
	 */
	public final boolean isTouchInsideMenu(MotionEvent event) {
		if( menuLayout != null ){	
			menuLayout.getGlobalVisibleRect(touchRect);
		
			int x = (int)event.getX();
			int y = (int)event.getY();
			
			if( touchRect.top <= y && touchRect.bottom >= y ){
				if( touchRect.left <= x && touchRect.right >= x ){
					return true;
				}
			}
		}

		return false;
	}
}
