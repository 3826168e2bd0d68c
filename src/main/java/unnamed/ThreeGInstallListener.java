/*
 * Receives the 3G install dialog's result and posts it, with its type and install code, to the
 * fragment's handler for ThreeGInstallResultRunnable.
 */
package unnamed;

import com.raltetix.mvagent.ui.dialog.DialogResultListener;

final class ThreeGInstallListener implements DialogResultListener
{
	final ConnectTypeFragment activity;
	
	ThreeGInstallListener( final ConnectTypeFragment activity )
	{
		this.activity = activity;
	}
	
	@Override
	public final void onResult( int type, int installResult )
	{
		this.activity.handler.post( new ThreeGInstallResultRunnable( this, type, installResult ) );
	}
}
