/*
 * Button listener for the connect type caution dialog; clicking it only dismisses the dialog,
 * though it keeps the fragment it was built with.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener
{
	final ConnectTypeFragment activity;
	
	DismissClickListener2( final ConnectTypeFragment activity )
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick( DialogInterface dialog, int which )
	{
		dialog.dismiss();
	}
}
