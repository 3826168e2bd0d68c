package com.raltetix.mvagent.config;

import com.raltetix.mvagent1.ArrayIds;
import com.raltetix.mvagent1.ColorIds;
import com.raltetix.mvagent1.Drawable2;
import com.raltetix.mvagent1.DimenIds;
import com.raltetix.mvagent1.DrawableIds;
import com.raltetix.mvagent1.Id;
import com.raltetix.mvagent1.Layout;
import com.raltetix.mvagent1.StringRes;
import com.raltetix.mvagent1.StyleIds;

public class R {
	public static StyleIds attr = new StyleIds();
	public static ArrayIds anim = new ArrayIds();
	public static ColorIds color = new ColorIds();
	public static DimenIds dimen = new DimenIds();
	public static DrawableIds drawable = new DrawableIds();
	public static Drawable2 string = new Drawable2();
	public static Id id = new Id();
	public static Layout layout = new Layout();
	public static StringRes style = new StringRes();
	
	public static int laserpoint() {
		return 2130837686;
	}
	
	public static int keyboard_selected_message() {
		return 2131230898;
	}

	
	public static int keyboard_released_message() {
		return 2131230899;
	}

		
	public static int web_msg_ok() {
		return 2131230824;
	}
	
	public static int web_msg_error_system_exception() {
		return 2131230822;
	}
	
	public static int web_msg_error_parameter_empty() {
		return 2131230818;
	}
	
	public static int web_msg_error_request_data_not_found() {
		return 2131230820;
	}
	
	public static int web_msg_error_required_data_not_found() {
		return 2131230821;
	}
	
	public static int web_msg_error_data_save() {
		return 2131230816;
	}
	
	public static int web_msg_error_not_regist_pc() {
		return 2131230817;
	}
	
	public static int web_msg_error_registed_device() {
		return 2131230819;
	}
	
	public static int web_msg_not_defined_code() {
		return 2131230823;
	}
}
