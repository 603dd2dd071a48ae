// Stand-in for the Smart AdServer SDK's ad description: never built, as no ad ever loads.
package com.smartadserver.android.library.model;

public class SASAdElement {

    public void setOpenClickInApplication(boolean openClickInApplication) {
    }
}
