/* Stand-in for the Unity engine (the host, not rebuilt): records and prints each message sent to the game. */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    // "object.method(message)", in order
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String object, String method, String message) {
        String text = object + "." + method + "(" + message + ")";
        messages.add(text);
        System.out.println("UnitySendMessage " + text);
    }
}
