// Stand-in for the AT Internet (Xiti) tracker SDK.
package com.atinternet.tracker;

public interface SetConfigCallback {
    void setConfigEnd();
}
