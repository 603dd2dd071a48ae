// Stand-in for the AT Internet (Xiti) tracker SDK: a screen view that is never sent.
package com.atinternet.tracker;

public class Screen {

    public void setName(String name) {
    }

    public void setLevel2(int level2) {
    }

    public void setChapter1(String chapter) {
    }

    public void setChapter2(String chapter) {
    }

    public void setChapter3(String chapter) {
    }

    public void sendView() {
    }
}
