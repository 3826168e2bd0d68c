/*
 * Relays push transport broadcasts. Status types are only logged, while arrived-message payloads
 * are decoded as UTF-8 and rebroadcast as the message action with a "msg" extra, which
 * MVPushServerReceiver handles; the rebroadcast carries the app's package name as a category.
 */
package com.raltetix.mvagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Logger2;
import unnamed.MessagingConstants;

public class RSPushReceiver extends BroadcastReceiver implements MessagingConstants {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals("com.raltetix.action.push.MESSAGING")) {

			// A missing type extra defaults to -1, which matches no case, so nothing is done.
			int type = intent.getIntExtra("extra_key_type", -1);
			
			switch( type ) {
				case 100:
					Logger2.debug("TYPE_CONNECTED");
					break;
				case 900:
					Logger2.debug("TYPE_DISCONNECTED");
					break;
				case 910:
					Logger2.debug("TYPE_CONNECT_ERROR");
					break;
				case 400:
				{
					byte[] cdata = intent.getByteArrayExtra("extra_key_value");
					// Decoded with the platform default charset.
					Logger2.debug("TYPE_CONNECTION_LOST : "+ new String( cdata ));
					break;
				}
				case 200 :
				{
					Logger2.debug("TYPE_MSG_ARRIVED");
										
					byte[] data = intent.getByteArrayExtra("extra_key_value");
					// A null payload is skipped, and any failure in decoding or sending is
					// silently swallowed.
					if( null != data )
						try {
							
							String message = new String( data, "UTF-8");							
							Intent rintent = new Intent("com.raltetix.c2dm.message.RECEIVER");
							
							rintent.addCategory(context.getPackageName());
							rintent.putExtra("msg", message);

							context.sendBroadcast(rintent);

						} catch (Exception e) {}
				}
			}
		} else {
			Logger2.error("not define action");
		}
	}
}
