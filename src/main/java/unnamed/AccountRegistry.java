/*
 * Groups the device's accounts by type so that a type and name pair can be looked up; loadAccounts
 * must fill the table before hasAccount can return true.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.Hashtable;

public final class AccountRegistry {
    private Hashtable accounts = null;

    public AccountRegistry() {
        this.accounts = new Hashtable<>();
    }

    private void loadAccounts(Context context) {
        Account[] accounts = AccountManager.get(context).getAccounts();
        if (accounts != null && accounts.length > 0) {
            for (int i = 0; i < accounts.length; i++) {
                String kindname = accounts[i].type;
                // One AccountEntry per account type; repeated loads only add names and never
                // remove ones already stored.
                AccountEntry registry2 = (AccountEntry) this.accounts.get(kindname);
                if (registry2 == null) {
                    registry2 = new AccountEntry(this);
                    this.accounts.put(kindname, registry2);
                }
                registry2.names.put(accounts[i].name, accounts[i].name);
            }
        }
    }

    private boolean hasAccount(String kind, String name) {
        // Hashtable rejects null keys, so a null kind is answered here; a null name would still
        // make containsKey throw.
        if (kind == null) {
            return false;
        }
        AccountEntry includeList = (AccountEntry) this.accounts.get(kind);
        if (includeList == null) {
            return false;
        }
        if (includeList.names.containsKey(name)) {
            return true;
        }
        return false;
    }
}
