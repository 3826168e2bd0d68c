/*
 * Receives the Wi-Fi install dialog's result and posts it, with its type and install code, to the
 * fragment's handler for WifiInstallResultRunnable.
 */
package unnamed;

import com.raltetix.mvagent.ui.dialog.DialogResultListener;

final class WifiInstallListener implements DialogResultListener
{
	final ConnectTypeFragment activity;
	
	WifiInstallListener( final ConnectTypeFragment activity )
	{
		this.activity = activity;
	}
	
	@Override
	public final void onResult( int type, int installResult )
	{
		this.activity.handler.post( new WifiInstallResultRunnable( this, type, installResult ) );
	}
}
