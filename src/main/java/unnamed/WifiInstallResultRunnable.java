/*
 * Applies a Wi-Fi install dialog result on the fragment's handler. Type 0, confirm, and type 2,
 * not needed, record the Wi-Fi box's state as the baseline and toggle the box; confirm also brings
 * the fragment's activity class to the front with clear-top and single-top flags through a
 * one-shot PendingIntent. Type 1, cancel, only logs. Any other type shows the SD card caution
 * message when the install code is 5, then logs both values.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;

import com.raltetix.mvagent.ui.dialog.InstallDialogs;
import com.raltetix.mvagent1.R;

final class WifiInstallResultRunnable implements Runnable
{
	private final int resultType;
	private final int installResult;
	
	final WifiInstallListener outer;
	
	WifiInstallResultRunnable( final WifiInstallListener outer, final int type, final int installResult )
	{
		this.outer = outer;
		
		this.resultType = type;
		this.installResult = installResult;
	}
	
	@Override
	public final void run()
	{
		if( this.resultType == 0 )
		{
			Logger2.debug( "TYPE_CONFIRM" );
			
			outer.activity.wifiSaved = outer.activity.wifiCheckBox.isChecked();
			outer.activity.wifiCheckBox.setChecked( !outer.activity.wifiCheckBox.isChecked() );
			
			Intent intent = new Intent( outer.activity.context, outer.activity.context.getClass() );
			intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
			
			PendingIntent pendingIntent = PendingIntent.getActivity( outer.activity.context, 0, intent, PendingIntent.FLAG_ONE_SHOT );
			
			try
			{
				// If the PendingIntent has been cancelled, the same intent is started directly on
				// the context.
				pendingIntent.send();
			}
			catch( PendingIntent.CanceledException e )
			{
				Logger2.errorException( e );
				outer.activity.context.startActivity( intent );
			}
		}
		else if( this.resultType == 1 )
		{
			Logger2.debug( "TYPE_CANCEL" );
		}
		else if( this.resultType == 2 )
		{
			Logger2.debug( "TYPE_NOT_NEED" );
			
			outer.activity.wifiSaved = outer.activity.wifiCheckBox.isChecked();
			outer.activity.wifiCheckBox.setChecked( !outer.activity.wifiCheckBox.isChecked() );
		}
		else
		{
			if( this.installResult == 5 )
			{
				InstallDialogs.showCautionMessage( outer.activity.context, outer.activity.getString( R.string.install_error_sdcard ), outer.activity.handler );
			}
			
			Logger2.debug( "type : " + this.resultType + ", installResult : " + this.installResult );
		}
	}
}
