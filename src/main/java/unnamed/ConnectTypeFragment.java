/*
 * Settings page where the user picks any mix of USB, Wi-Fi and 3G connect types as check boxes,
 * stored for the current user as a bit mask. On creation it shows the stored mask and starts a
 * task with code 101 that asks EngineStatusChecker which types are usable. Clicks toggle a box,
 * open an install dialog, or refuse to clear the last checked box. The save button starts task
 * 100, which compares the boxes with the stored mask, checks the agent when the Wi-Fi/3G group
 * goes from none to some or back, and stores the new mask. onTaskEnd and onTaskError resync the
 * saved Wi-Fi and 3G flags, and the install listeners toggle boxes through the package-private
 * fields and handler.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.raltetix.common.misc.WifiHelper;
import com.raltetix.mvagent.AgentManager;
import com.raltetix.mvagent.config.ToastUtil;
import com.raltetix.mvagent.engine.install.EngineStatusChecker;
import com.raltetix.mvagent.engine.install.InstallResult;
import com.raltetix.mvagent.ui.activity.fragment.MVPageDelegate;
import com.raltetix.mvagent.ui.dialog.InstallDialogs;
import com.raltetix.mvagent.ui.dialog.MessageDialogBuilder;
import com.raltetix.mvagent1.R;

public class ConnectTypeFragment extends MVPageDelegate implements View.OnClickListener
{
	/**
	 * The request codes are also the case labels in onTaskStart, onTaskEnd and onTaskError, so
	 * they must stay final fields with constant initializers for those switch statements to
	 * compile.
	 */
	private final int saveRequestCode = 100;
	private final int installRequestCode = 101;
	
	private CheckedTextView usbCheckBox = null;
	/**
	 * Package-private so the install result runnables can read and toggle the Wi-Fi and 3G boxes
	 * directly.
	 */
	CheckedTextView wifiCheckBox = null;
	CheckedTextView threeGCheckBox = null;

	private Button saveButton = null;

	/**
	 * Built with the no-argument constructor, so it posts to the Looper of the thread that
	 * constructs the fragment; the install listeners post their results here.
	 */
	Handler handler = new Handler();
	
	/**
	 * Result of the last agent check in the save task; false makes the task throw.
	 */
	private boolean stateChanged = false;
	
	/**
	 * Whether Wi-Fi and 3G were checked at load, at the last successful save, or just before the
	 * latest toggle; the save task compares these with the boxes to tell whether the Wi-Fi/3G
	 * group went from none to some or from some to none.
	 */
	boolean wifiSaved = false;
	boolean threeGSaved = false;
	
	private EngineStatusChecker installer = null;
	private InstallResult installResult = null;
	
	/**
	 * Set by the install task from InstallResult; they stay false until that task has run, so a
	 * click before then treats Wi-Fi as not usable.
	 */
	private boolean wifiAvailable = false;
	private boolean threeGAvailable = false;
	private boolean usbAvailable = false;
	
	@Override
	public final void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		int currentConnectType = 0;
		
		installer = new EngineStatusChecker( this.getApplicationContext() );
		
		this.usbCheckBox = (CheckedTextView) this.findViewById( R.id.usbConnect );
		this.wifiCheckBox = (CheckedTextView) this.findViewById( R.id.wifiConnect );
		this.threeGCheckBox = (CheckedTextView) this.findViewById( R.id.connect3g );

		this.saveButton = (Button)this.findViewById( R.id.saveButton );
		
		currentConnectType = DeviceInfo.getCurrentUser().getConnectType();
		
		this.setCheckedTypes( currentConnectType );
		
		// Taken after the stored mask is applied, so the first save compares against what was
		// stored.
		this.wifiSaved = this.wifiCheckBox.isChecked();
		this.threeGSaved = this.threeGCheckBox.isChecked();
		
		Logger2.verbose( "iswifiSaved(" + wifiSaved + "), is3GSaved(" + threeGSaved + "), wifiConnectCheckBox(" + wifiCheckBox.isChecked()
				+ "), connect3GCheckBox(" + threeGCheckBox.isChecked() + ")" );
		
		// Clicks go to the row layouts, not to the check boxes; onClick tells them apart by view
		// id.
		this.findViewById( R.id.id_layout_usb ).setOnClickListener( this );
		this.findViewById( R.id.id_layout_wifi ).setOnClickListener( this );
		this.findViewById( R.id.id_layout_3g ).setOnClickListener( this );
		this.saveButton.setOnClickListener( this );
		
		// Stores 101, the install request code, before starting the task, matching the install
		// case of onTaskStart.
		this.getMVActivity().progressValue = this.installRequestCode;
		this.getMVActivity().startTask( 0, false );
		
		updateTypeVisibility();
		
		this.setTitleRes( R.string.setting_connect_type );
	}

	@Override
	public final void onDestroy()
	{
		// Closes any install dialog and drops the status checker and its result before the base
		// class teardown.
		InstallDialogs.destroy();
		
		if( installer != null )
		{
			installer = null;
			installResult = null;
		}

		super.onDestroy();
	}

	@Override
	public final void onResume()
	{
		super.onResume();
	}
	
	@Override
	public final void onPause()
	{
		super.onPause();
	}
	
	@Override
	public final void onTaskStart( int taskType ) throws CodedException
	{
		Logger2.debug( "runProcess : " + taskType );
		
		switch( taskType )
		{
			case installRequestCode:
			{
				// onClick later reads the three availability flags taken from this result:
				// threeGAvailable comes from needWebInstall and usbAvailable from supportable.
				installResult = installer.checkInstallState();
				
				wifiAvailable = installResult.wifiEngineUsable;
				threeGAvailable = installResult.needWebInstall;
				usbAvailable = installResult.supportable;
			}
			break;
			
			case saveRequestCode:
			{
				String userNo = DeviceInfo.getCurrentUser().getUserNo();
				String hashCode = DeviceInfo.getCurrentUser().getHashCode();
				
				int currentConnectType = 0;
				
				currentConnectType = getConnectType();
				
				// Nothing is checked or saved when the boxes give the same mask as the stored one.
				if( currentConnectType != DeviceInfo.getCurrentUser().getConnectType() )
				{
					// Group change test: true when Wi-Fi or 3G was saved and now neither box is
					// checked, or neither was saved and now at least one is; && binds tighter than
					// ||, so it reads as these two alternatives. Example: wifiSaved true,
					// threeGSaved false, both boxes cleared gives true; moving from Wi-Fi only to
					// 3G only gives false, so only the mask is saved.
					boolean isConnectTypeChanged = false;
					
					Logger2.verbose( "iswifiSaved(" + wifiSaved + "), is3GSaved(" + threeGSaved + "), wifiConnectCheckBox(" + wifiCheckBox.isChecked()
							+ "), connect3GCheckBox(" + threeGCheckBox.isChecked() + ")" );
					
					//type changed
					if( ( wifiSaved || threeGSaved ) && ( wifiCheckBox.isChecked() == false && threeGCheckBox.isChecked() == false ) ||
						( wifiSaved == false && threeGSaved == false ) && ( wifiCheckBox.isChecked() || threeGCheckBox.isChecked() ) )
					{
						isConnectTypeChanged = true;
					}
					else
					{
						isConnectTypeChanged = false;
					}
					
					if( isConnectTypeChanged )
					{
						// In agent state 1165 the new mask is saved at once and the task returns
						// with no agent check and no address update.
						if( AgentManager.getInstance().getState() == 1165 )
						{
							DeviceInfo.getCurrentUser().saveConnectType( hashCode, userNo, "2", String.valueOf( currentConnectType ) );
							return;
						}
						
						stateChanged = false;
						
						// When the new mask has bit 2 or 8, the activity checks the agent with the
						// Wi-Fi bit forced on, and then the local IP address and session port are
						// stored for the user.
						if( ( currentConnectType & 2 ) == 2 ||
							( currentConnectType & 8 ) == 8 )
						{
							if( Rc45Client.debugEnabled )
							{
								DeviceInfo.getCurrentUser().getAddress();
							}
							
							// Example: a 3G-only mask of 8 becomes 10, and USB plus 3G, 9, becomes
							// 11; a mask that already has bit 2 is unchanged. Inside this branch
							// the inner test always holds.
							int wifiConnectType = currentConnectType;
							
							if( ( ( currentConnectType & 2 ) == 2 ) ||
								( ( currentConnectType & 8 ) == 8 ) )
							{
								wifiConnectType = currentConnectType | 2;
							}
							
							stateChanged = getMVActivity().checkAgentState( wifiConnectType );
							
							DeviceInfo.getCurrentUser().updateAddress( getApplicationContext(), new WifiHelper( context ).getLocalIpAddress(),
									String.valueOf( AgentManager.getInstance().getSessionInfo().port ) );
						}
						else
						{
							// With neither Wi-Fi nor 3G in the new mask, only the agent's
							// readiness is checked.
							stateChanged = getMVActivity().isAgentReady();
						}
						
						if( !stateChanged )
						{
							// rethrow lets this plain Exception leave a method that declares only
							// CodedException.
							throw rethrow( new Exception( "isWifiStateChanged is false" ) );
						}
					}
					// Reached when the group did not change or the agent check passed; the stored
					// value is the decimal string of the new mask.
					DeviceInfo.getCurrentUser().saveConnectType( hashCode, userNo, "2", String.valueOf( currentConnectType ) );
				}
			}
			break;
		}

	}
	
	/**
	 * True only when none of the three types is usable; onClick then shows a toast instead of the
	 * install dialog.
	 */
	private static boolean isNoneAvailable(boolean wifiAvailable, boolean threeGAvailable, boolean usbAvailable) {
		if( !wifiAvailable && 
			!threeGAvailable && 
			!usbAvailable) { 
			return true; 
		}
		
		return false;
	}
	
	@Override
	public final void onTaskEnd( int taskType )
	{
		switch( taskType )
		{
			case saveRequestCode:
			{
				// After a successful save the current boxes become the baseline for the next group
				// change test.
				wifiSaved = wifiCheckBox.isChecked();
				threeGSaved = threeGCheckBox.isChecked();
				
				ToastUtil.showResourceToast( context, R.string.toast_message_change_connect_type, 1 );
			}
			break;
		}
	}

	@Override
	public final void onTaskError( int taskType, Exception exception )
	{

		switch( taskType )
		{
			case saveRequestCode:
			{
				// A failed save reapplies the stored mask and resyncs the baseline from the boxes;
				// when neither Wi-Fi nor 3G ends up checked, the readiness check runs again and
				// its result is ignored.
				int currentConnectType = DeviceInfo.getCurrentUser().getConnectType();

				this.setCheckedTypes( currentConnectType );

				wifiSaved = wifiCheckBox.isChecked();
				threeGSaved = threeGCheckBox.isChecked();
				
				if( wifiSaved == false && threeGSaved == false )
				{
					getMVActivity().isAgentReady();
				}
			}
			break;
		}

		// The activity's exception toast is tried first; the generic failure toast appears only
		// when that call returns false.
		if( !getMVActivity().showExceptionToast( exception ) )
		{
			ToastUtil.showResourceToast( context, R.string.toast_message_change_connect_type_fail, 1 );
		}
	}

	@Override
	public void onClick( View view )
	{
		Logger2.verbose( "onClick" );
		
		if( view.getId() == R.id.id_layout_usb )
		{
			// The USB row has no install step: it toggles unless it is the last checked box.
			boolean canChange = canChangeConnectType( usbCheckBox );

			if( canChange )
			{
				usbCheckBox.setChecked( !usbCheckBox.isChecked() );
			}
			else
			{
				showCautionDialog();
			}
		}
		else if( view.getId() == R.id.id_layout_wifi )
		{
			boolean canChange = canChangeConnectType( wifiCheckBox );
			
			if( canChange )
			{
				// Turning Wi-Fi on while it is not usable does not toggle the box here; the
				// dialog's listener toggles it later, on the handler, if the user confirms or no
				// install is needed.
				if( wifiAvailable == false && wifiCheckBox.isChecked() == false )
				{
					if (isNoneAvailable(wifiAvailable, threeGAvailable, usbAvailable)) {
						ToastUtil.showResourceToast(getApplicationContext(), R.string.wifi_not_support, 0);
					} else {
						InstallDialogs.showInstallDialog( context, new WifiInstallListener( this ), true );
					}
				}
				else
				{
					// Records the state before the toggle as the baseline.
					wifiSaved = wifiCheckBox.isChecked();
					wifiCheckBox.setChecked( !wifiCheckBox.isChecked() );
				}
				// The status checker and its result are dropped after any allowed Wi-Fi or 3G
				// click.
				if( installer != null )
				{
					installer = null;
					installResult = null;
				}
			}
			else
			{
				showCautionDialog();
			}
		}
		else if( view.getId() == R.id.id_layout_3g )
		{
			boolean canChange = canChangeConnectType( threeGCheckBox );
			
			if( canChange )
			{
				// Same flow as the Wi-Fi row, with the 3G box and the 3G install listener.
				if( wifiAvailable == false && threeGCheckBox.isChecked() == false )
				{
					if (isNoneAvailable(wifiAvailable, threeGAvailable, usbAvailable)) {
						ToastUtil.showResourceToast( getApplicationContext(), R.string.wifi_not_support, 0 );
					} else {
						InstallDialogs.showInstallDialog( context, new ThreeGInstallListener( this ), true );
					}
				}
				else
				{
					threeGSaved = threeGCheckBox.isChecked();
					threeGCheckBox.setChecked( !threeGCheckBox.isChecked() );
				}
				if( installer != null )
				{
					installer = null;
					installResult = null;
				}
			}
			else
			{
				showCautionDialog();
			}
		}
		else if( view.getId() == R.id.saveButton )
		{
			// Stores the save request code, 100, before starting the task, matching the save case
			// of onTaskStart.
			this.getMVActivity().progressValue = this.saveRequestCode;
			this.getMVActivity().startTask( 0, false );
		}
	}
	
	/**
	 * Shown when a click would clear the only checked box; its OK button just dismisses it.
	 */
	private void showCautionDialog()
	{
		MessageDialogBuilder dialogBuilder = new MessageDialogBuilder( context );
		dialogBuilder.setMode( 1 );
		dialogBuilder.setConfirmButton( getString( R.string.common_ok ), new DismissClickListener2( this ) );
		
		dialogBuilder.setTitle( getString( R.string.common_caution ) );
		dialogBuilder.setMessage( getString( R.string.connect_type_caution ) );
		
		dialogBuilder.build().show();
	}
	
	/**
	 * Refuses only an attempt to uncheck the last checked box. Example: with only USB checked,
	 * clicking USB sees a count of 1 on a checked box and returns false; clicking an unchecked row
	 * is always allowed.
	 */
	private boolean canChangeConnectType( CheckedTextView checkView )
	{
		int connectCount = countCheckedTypes();
		
		if( connectCount <= 1 && checkView.isChecked() )
		{
			return false;
		}
		
		return true;
	}
	
	private int countCheckedTypes()
	{
		int count = 0;
		
		if( usbCheckBox.isChecked() )
		{
			count++;
		}
		
		if( wifiCheckBox.isChecked() )
		{
			count++;
		}
		
		if( threeGCheckBox.isChecked() )
		{
			count++;
		}
		
		return count;
	}
	
	private boolean isConnectTypeChanged()
	{
		boolean isConnectTypeChanged = false;
		
		Logger2.verbose( "iswifiSaved(" + wifiSaved + "), is3GSaved(" + threeGSaved + "), wifiConnectCheckBox(" + wifiCheckBox.isChecked()
				+ "), connect3GCheckBox(" + threeGCheckBox.isChecked() + ")" );
		
		//type changed
		if( ( wifiSaved || threeGSaved ) && ( wifiCheckBox.isChecked() == false && threeGCheckBox.isChecked() == false ) || ( wifiSaved == false && threeGSaved == false ) && ( wifiCheckBox.isChecked() || threeGCheckBox.isChecked() ) )
		{
			isConnectTypeChanged = true;
		}
		else
		{
			isConnectTypeChanged = false;
		}
		
		return isConnectTypeChanged;
	}
	
	private static int addWifiFlag(int type)
	{
		int addFlagType = type;
		
		if( ( ( addFlagType & 2 ) == 2 ) ||
			( ( addFlagType & 8 ) == 8 ) )
		{
			addFlagType = addFlagType | 2;
		}
		
		return addFlagType;
	}
	
	private void applyConnectType() throws CodedException
	{
		int currentConnectType = 0;
		
		String userNo = DeviceInfo.getCurrentUser().getUserNo();
		String hashCode = DeviceInfo.getCurrentUser().getHashCode();
		
		currentConnectType = getConnectType();
		
		if( currentConnectType != DeviceInfo.getCurrentUser().getConnectType() )
		{
			boolean isConnectTypeChanged = false;
			
			Logger2.verbose( "iswifiSaved(" + wifiSaved + "), is3GSaved(" + threeGSaved + "), wifiConnectCheckBox(" + wifiCheckBox.isChecked()
					+ "), connect3GCheckBox(" + threeGCheckBox.isChecked() + ")" );
			
			//type changed
			isConnectTypeChanged = ( ( wifiSaved || threeGSaved ) && ( wifiCheckBox.isChecked() == false && threeGCheckBox.isChecked() == false ) ||
									 ( wifiSaved == false && threeGSaved == false ) && ( wifiCheckBox.isChecked() || threeGCheckBox.isChecked() ) );
			
			if( isConnectTypeChanged )
			{
				if( AgentManager.getInstance().getState() == 1165 )
				{
					DeviceInfo.getCurrentUser().saveConnectType( hashCode, userNo, "2", String.valueOf( currentConnectType ) );
					return;
				}
				
				stateChanged = false;
				
				if( ( currentConnectType & 2 ) == 2 ||
					( currentConnectType & 8 ) == 8 )
				{
					if( Rc45Client.debugEnabled )
					{
						DeviceInfo.getCurrentUser().getAddress();
					}
					
					int wifiConnectType = currentConnectType;
					
					if( ( ( currentConnectType & 2 ) == 2 ) ||
						( ( currentConnectType & 8 ) == 8 ) )
					{
						wifiConnectType = currentConnectType | 2;
					}
					
					stateChanged = getMVActivity().checkAgentState( wifiConnectType );
					
					DeviceInfo.getCurrentUser().updateAddress( getApplicationContext(), new WifiHelper( context ).getLocalIpAddress(), String.valueOf( AgentManager.getInstance().getSessionInfo().port ) ); 
				}
				else
				{
					stateChanged = getMVActivity().isAgentReady();
				}
				
				if( stateChanged == false )
				{
					throw rethrow( new Exception( "isWifiStateChanged is false" ) );
				}
			}
			DeviceInfo.getCurrentUser().saveConnectType( hashCode, userNo, "2", String.valueOf( currentConnectType ) );
		}
	}
	
	// flags: 1 = usb, 2 = wifi, 8 = 3G
	private int getConnectType()
	{
		// Example: USB and 3G checked gives 1 | 8 = 9; Wi-Fi alone gives 2. Bit 4 is never set.
		int connectType = 0;
		
		if( usbCheckBox.isChecked() )
		{
			connectType = connectType | 1;
		}
		
		if( wifiCheckBox.isChecked() )
		{
			connectType = connectType | 2;
		}
		
		if( threeGCheckBox.isChecked() )
		{
			connectType = connectType | 8;
		}
		
		Logger2.debug( "getConnectType : " + connectType );
		
		return connectType;
	}
	
	/**
	 * Only sets boxes to checked; a box whose bit is clear keeps whatever state it already has.
	 * Example: mask 3 checks USB and Wi-Fi and leaves 3G as it was.
	 */
	private void setCheckedTypes( int connectType )
	{
		if( ( connectType & 1 ) == 1 )
		{
			this.usbCheckBox.setChecked( true );
		}
		
		if( ( connectType & 2 ) == 2 )
		{
			this.wifiCheckBox.setChecked( true );
		}
		
		if( ( connectType & 8 ) == 8 )
		{
			this.threeGCheckBox.setChecked( true );
		}
	}
	
	/**
	 * Calls toggleViewVisibility on the three type rows and returns true only when the call for
	 * the 3G row returns 0; onCreate ignores the result.
	 */
	public final boolean updateTypeVisibility()
	{
		getMVActivity().toggleViewVisibility( R.id.id_type_usb );
		getMVActivity().toggleViewVisibility( R.id.id_type_wifi );
		int threeGVisibility = getMVActivity().toggleViewVisibility( R.id.id_type_3g );
		
		if( threeGVisibility == 0 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	// throws a checked exception without declaring it
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
	{
		// The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
		// the RuntimeException return type only lets callers write throw rethrow(...) so the
		// compiler sees the path end.
		throw (T) thrown;
	}
}
