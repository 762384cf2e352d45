// Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthUtil (not served by any registry).
// For a Google account on the device it gives a token made from the account and the scope; for any other
// account it throws.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope) throws IOException {
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(accountName)) {
                byte[] seed = (accountName + "\n" + scope).getBytes(StandardCharsets.UTF_8);
                return "token-" + UUID.nameUUIDFromBytes(seed).toString().replace("-", "");
            }
        }
        throw new IOException("Unknown Google account: " + accountName);
    }
}
