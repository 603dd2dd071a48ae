/*
 * Holds the partner key given at registration, which RecommendationsUrlBuilder sends as the "key"
 * parameter.
 */
package com.fentario.OBSDK.Entities;

/**
 * What the app registered with the SDK.
 */
public class OBLocalSettings {
    private String partnerKey;

    public String getPartnerKey() {
        return partnerKey;
    }

    public void setPartnerKey(String partnerKey) {
        this.partnerKey = partnerKey;
    }
}
