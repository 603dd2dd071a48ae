// Stand-in for the AT Internet (Xiti) tracker SDK.
package com.atinternet.tracker;

public class Gestures {

    public Gesture add() {
        return new Gesture();
    }

    public Gesture add(String chapter1) {
        return new Gesture();
    }

    public Gesture add(String chapter1, String name) {
        return new Gesture();
    }
}
