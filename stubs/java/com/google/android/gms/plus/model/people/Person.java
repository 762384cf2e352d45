// Stand-in for Google Play services' com.google.android.gms.plus.model.people.Person (not served by any
// registry): the signed-in account's person, with a stable numeric id derived from the account name.
package com.google.android.gms.plus.model.people;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Person {

    private final String id;
    private final String displayName;

    public Person(String accountName) {
        UUID uuid = UUID.nameUUIDFromBytes(accountName.getBytes(StandardCharsets.UTF_8));
        id = String.valueOf(uuid.getMostSignificantBits() & Long.MAX_VALUE);
        int at = accountName.indexOf('@');
        displayName = at > 0 ? accountName.substring(0, at) : accountName;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Person{id=" + id + ", displayName=" + displayName + "}";
    }
}
