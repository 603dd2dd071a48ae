// Stand-in for the AT Internet (Xiti) tracker SDK: a gesture that is never sent.
package com.atinternet.tracker;

public class Gesture {

    public enum Action {
        Touch, Navigate, Download, Exit, InternalSearch
    }

    public void setLevel2(int level2) {
    }

    public void sendTouch() {
    }

    public void sendNavigation() {
    }

    public void sendDownload() {
    }

    public void sendExit() {
    }

    public void sendSearch() {
    }
}
