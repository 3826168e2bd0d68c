/*
 * Turns system broadcasts into updates of the owning monitor's battery record and storage mount
 * state, and into messages for its callback. Battery broadcasts rewrite the BatteryInfo fields,
 * skipping each write while the owner holds no BatteryInfo. Storage broadcasts set mountState to 1
 * or 0 and notify only when that value changes. Messages use what 1200 for power connection and
 * 1230 for storage, with arg1 naming the event.
 */
package com.raltetix.common.misc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Message;

import com.raltetix.mvagent.config.StateFlags;

import unnamed.Logger2;

final class SystemEventReceiver extends BroadcastReceiver
{
	/**
	 * Shared with the monitor: this receiver reads batteryInfo and callback from it and writes
	 * mountState.
	 */
	final SystemStatusMonitor owner;
	SystemEventReceiver(SystemStatusMonitor owner) {
		this.owner = owner;
	}

	public final void onReceive( Context context, Intent intent )
    {
		StringBuffer buffer = null;
        String action = intent.getAction();

        if( Intent.ACTION_BATTERY_CHANGED.equals(action) )
        {
            int scale	= intent.getIntExtra( BatteryManager.EXTRA_SCALE, 100 );
            int level	= intent.getIntExtra( BatteryManager.EXTRA_LEVEL, 0 );
			// Scales the raw level to a percentage; level 50 with scale 200 gives 50*100/200 = 25.
			if( owner.batteryInfo != null ) owner.batteryInfo.level = (level * 100 / scale);

			int status = intent.getIntExtra(
				BatteryManager.EXTRA_STATUS, 0
			);

			// Platform status codes are mapped to BatteryInfo codes; any unlisted code falls to
			// UNKNOWN.
			switch( status )
			{
			case BatteryManager.BATTERY_STATUS_CHARGING:
				if( owner.batteryInfo != null ) owner.batteryInfo.status = BatteryInfo.BATTERY_STATUS_CHARGING;
				break;
			case BatteryManager.BATTERY_STATUS_DISCHARGING:
				if( owner.batteryInfo != null ) owner.batteryInfo.status = BatteryInfo.BATTERY_STATUS_DISCHARGING;
				break;
			case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
				if( owner.batteryInfo != null ) owner.batteryInfo.status = BatteryInfo.BATTERY_STATUS_NOT_CHARGING;
				break;
			case BatteryManager.BATTERY_STATUS_FULL:
				if( owner.batteryInfo != null ) owner.batteryInfo.status = BatteryInfo.BATTERY_STATUS_FULL;
				break;
			case BatteryManager.BATTERY_STATUS_UNKNOWN:
			default:
				if( owner.batteryInfo != null ) owner.batteryInfo.status = BatteryInfo.BATTERY_STATUS_UNKNOWN;
				break;
			}

			if( owner.batteryInfo != null ) owner.batteryInfo.technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

            // The raw voltage in millivolts becomes a string with a dot after the first digit:
            // 3414 gives "3.414". A zero reading stays "0".
            buffer =
                new StringBuffer( String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)) );
			if( !buffer.toString().equals("0") ) {
				buffer.insert( 1, "." );
			}
			if( owner.batteryInfo != null ) owner.batteryInfo.voltage = buffer.toString();

            // The raw temperature in tenths of a degree gets a dot before the last digit: 332
            // gives "33.2".
            buffer =
                new StringBuffer( String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)) );
			if( !buffer.toString().equals("0") ) {
				buffer.insert( buffer.length()-1, "." );
			}
			if( owner.batteryInfo != null ) owner.batteryInfo.temperature = buffer.toString();

			int plugged = intent.getIntExtra(
				BatteryManager.EXTRA_PLUGGED, 0
			);
			// AC only records the state; USB and every other value, including 0, also send a
			// message to the callback.
			switch( plugged )
			{
			case BatteryManager.BATTERY_PLUGGED_AC:
				if( owner.batteryInfo != null ) owner.batteryInfo.plugged = BatteryInfo.BATTERY_PLUGGED_AC;
				break;
			case BatteryManager.BATTERY_PLUGGED_USB:
				if( owner.batteryInfo != null ) owner.batteryInfo.plugged = BatteryInfo.BATTERY_PLUGGED_USB;
				// USB 연결 알림
				if( owner.callback != null ) {
					Message msg = Message.obtain();
					// arg1 1221 marks USB connection, and obj carries the battery record.
					msg.what = 1200;
					msg.arg1 = 1221;
					msg.obj  = owner.batteryInfo;
					owner.callback.onMessage(msg);
				}
				break;
			default:
				if( owner.batteryInfo != null ) owner.batteryInfo.plugged = BatteryInfo.BATTERY_PLUGGED_NONE;
				// 연결 해제 알림
				if( owner.callback != null ) {
					Message msg = Message.obtain();
					msg.what = 1200;
					// arg1 1222 marks disconnection, sent on each battery broadcast whose plugged
					// value is neither AC nor USB.
					msg.arg1 = 1222;
					msg.obj  = owner.batteryInfo;
					owner.callback.onMessage(msg);
				}
				break;
			}
        }
        
        else if( Intent.ACTION_MEDIA_MOUNTED.equals(action) ) {
        	Logger2.error("--- ACTION_MEDIA_MOUNTED ---");
        	
        	// While SDCardSearcher is searching, a bare what 1230 message is sent and mountState
        	// is left unchanged.
        	if(SDCardSearcher.isSearching) {
        		Message msg = Message.obtain();
				msg.what = 1230;
				owner.callback.onMessage(msg);
        	}
        	else {
        		// Acts only on the transition to mounted, so repeated mount broadcasts send
        		// nothing; mountState is updated even when no callback is set.
        		if(owner.mountState != 1) {
        			owner.mountState = 1;
        			
        			if(owner.callback != null) {
						if (StateFlags.enabled) {
							// With StateFlags enabled, a 1232 message is sent before the 1231
							// mount message.
							Message dumi = Message.obtain();
							dumi.what = 1230;
							dumi.arg1 = 1232;
							owner.callback.onMessage(dumi);
						}
          			
						Message msg = Message.obtain();
						msg.what = 1230;
						msg.arg1 = 1231;
						owner.callback.onMessage(msg);
					}
        			else {
        				Logger2.debug( "mSystemCallback is null" );
        			}
        		}

           		Logger2.debug( "INTENT - ACTION_MEDIA_MOUNTED, mount:" + owner.mountState );
        	}
        }
        
        else if( Intent.ACTION_MEDIA_REMOVED.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action) ) {
        	Logger2.error("--- ACTION_MEDIA_REMOVED ---");
        	
        	if(SDCardSearcher.isSearching) {
        		Message msg = Message.obtain();
				msg.what = 1230;
				owner.callback.onMessage(msg);
        	}
        	else {
        		if(owner.mountState != 0) {
        			owner.mountState = 0;
        			
        			// With built-in memory present the method returns after recording the removal,
        			// sending no message and skipping the log below.
        			if(BundleUtil.hasBuiltInMemory()) {
           				Logger2.debug("There is a built-in memory.");
           				
        				return;
           			}
        			
        			if(owner.callback != null) {
						Message msg = Message.obtain();
						msg.what = 1230;
						msg.arg1 = 1232;
						owner.callback.onMessage(msg);
						
						// The same Message object is sent again with arg1 changed to 1231.
						if(StateFlags.enabled) {
							msg.what = 1230;
							msg.arg1 = 1231;
							owner.callback.onMessage(msg);
						}
					}
        			else {
        				Logger2.debug( "mSystemCallback is null" );
        			}
        		}
        			
        		Logger2.debug( "INTENT - ACTION_MEDIA_UNMOUNTED" + action + ", mount:" + owner.mountState );
        	}
        }
    }
}
