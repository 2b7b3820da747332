package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity host's UnityPlayer (the game ships the real one): the activity that the
 * game sets, and UnitySendMessage, which prints each message and keeps it for the host to read.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message as {gameObject, method, message}, in the order sent. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
        messages.add(new String[] {gameObject, method, message});
    }
}
