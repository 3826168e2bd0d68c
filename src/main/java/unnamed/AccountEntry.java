/*
 * Set of account names for one account type, with a back-reference to its registry.
 */
package unnamed;

import java.util.Hashtable;

final class AccountEntry {
    final AccountRegistry owner;
    Hashtable names = null;

    public AccountEntry(AccountRegistry registry) {
        this.owner = registry;
        this.names = new Hashtable<>();
    }
}
