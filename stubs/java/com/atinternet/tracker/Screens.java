// Stand-in for the AT Internet (Xiti) tracker SDK.
package com.atinternet.tracker;

public class Screens {

    public Screen add() {
        return new Screen();
    }
}
