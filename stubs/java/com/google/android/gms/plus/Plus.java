// Stand-in for Google Play services' com.google.android.gms.plus.Plus (not served by any registry). It reads
// the account that the GoogleApiClient stand-in signed in.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Object API = "Plus.API";

    public static final class Accounts {
        public String getAccountName(GoogleApiClient client) {
            return client.getSignedInAccount().name;
        }
    }

    public static final class People {
        public Person getCurrentPerson(GoogleApiClient client) {
            return new Person(client.getSignedInAccount().name);
        }
    }

    public static final Accounts AccountApi = new Accounts();
    public static final People PeopleApi = new People();
}
