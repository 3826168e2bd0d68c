/*
 * Base for items that carry an Android Context, a public string id that defaults to "-1" and a
 * numeric type that stays -1 until a subclass constructor assigns it. Subclasses supply clearing,
 * byte export and the Externalizable methods.
 */
package unnamed;

import android.content.Context;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public abstract class BackupItem implements Externalizable {
	protected Context mContext = null;
	public String itemId = "-1";
	protected int type;

	public BackupItem(Context context)
	{
		mContext = context;
		type = -1;
	}

	public abstract void clear();

	public abstract byte[] getBytes();

	@Override
	public abstract void readExternal(ObjectInput paramObjectInput);

	@Override
	public abstract void writeExternal(ObjectOutput paramObjectOutput);
}
