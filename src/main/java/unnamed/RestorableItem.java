/*
 * Record that rebuilds itself from text and reports its values and id.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public interface RestorableItem {
    long restore(String data);

    long countRecords(Context context);

    HashMap getValues();

    int getId();
}
