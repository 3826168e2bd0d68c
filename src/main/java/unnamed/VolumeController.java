/*
 * Raises or lowers the device volume through AudioManager and shows the system volume UI.
 * handleVolume reads the first byte, where 1 raises and 0 lowers, and ignores other values. init
 * must succeed before handleVolume, because it fetches the AudioManager that adjustVolume uses.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

public final class VolumeController {

	protected Context mContext = null;
	protected AudioManager audioManager = null;
	
	public VolumeController(Context context){
		this.mContext = context;
	}
	
	public final boolean init(){
		this.audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		
		return audioManager != null;
	}
	
	public final boolean release(){
		this.audioManager = null;
		
		return true;
	}
	
	public final void handleVolume(byte[] data){
		int mode = data[0] & 0xFF;
	    if( mode == 1 ) {
	    	adjustVolume( AudioManager.ADJUST_RAISE );
	    } else if( mode == 0 ) {
	    	adjustVolume( AudioManager.ADJUST_LOWER );
	    }
	}
	
	private void adjustVolume(int mode){
		audioManager.adjustVolume( mode, AudioManager.FLAG_SHOW_UI );
	}
}
