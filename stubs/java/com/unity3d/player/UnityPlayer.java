// Stand-in for Unity's com.unity3d.player.UnityPlayer (not served by any registry). Only UnitySendMessage,
// which the Java side uses to answer the game: each message is kept in order, as "gameObject.method(message)",
// and logged, so the start and the tests can read what the game received.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        messages.add(line);
        System.out.println("UnitySendMessage: " + line);
    }
}
