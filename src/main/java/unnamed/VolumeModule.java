/*
 * Routes volume requests: handleProtocol passes opcode 6 payloads to a VolumeController created by
 * init and logs any other opcode as undefined.
 */
package unnamed;

import android.content.Context;

public final class VolumeModule {

	protected Context mContext = null;
	protected DataWriter dataChannel = null;
	
	protected VolumeController volumeControl = null;
	
	public VolumeModule(Context context){
		this.mContext = context;
	}
	
	public final boolean init(){
		boolean result = true;
		
		volumeControl = new VolumeController(mContext);
		// The result is false when the controller finds no AudioManager, and the controller is
		// kept either way.
		result &= volumeControl.init();
		
		return result;
	}
	
	public final boolean release(){
		if(volumeControl != null){
			volumeControl.release();
		}
		return true;
	}
	
	public final void handleProtocol(int opcode, byte[] data){
		switch (opcode) {
		case 6:
			handleVolume(data);
			break;
		default:
			Logger2.error("not defined protocol");
			break;
		}
	}
	
	private void handleVolume(byte[] data){
		volumeControl.handleVolume(data);
	}
	
	public final void setDataChannel(DataWriter dataChannel){
		this.dataChannel = dataChannel;
	}

	
}
