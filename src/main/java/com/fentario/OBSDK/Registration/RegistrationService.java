/*
 * Lazily created process singleton holding one OBLocalSettings; register overwrites its partner
 * key and getLocalSettings hands out that same object, so holders see later registrations.
 */
package com.fentario.OBSDK.Registration;

import com.fentario.OBSDK.Entities.OBLocalSettings;

/**
 * Keeps what Outbrain.register() was given.
 */
public class RegistrationService {
    /**
     * Sent as the "version" parameter of every recommendations request.
     */
    private static final String OUTBRAIN_VERSION = "1.0";
    private static RegistrationService instance;

    private final OBLocalSettings localSettings = new OBLocalSettings();

    public static synchronized RegistrationService getInstance() {
        if (instance == null) {
            instance = new RegistrationService();
        }
        return instance;
    }

    public static String getOutbrainVersion() {
        return OUTBRAIN_VERSION;
    }

    /**
     * A later call replaces the earlier key; nothing here rejects null.
     */
    public void register(String partnerKey) {
        localSettings.setPartnerKey(partnerKey);
    }

    /**
     * Null until register() has run.
     */
    public String getPartnerKey() {
        return localSettings.getPartnerKey();
    }

    public OBLocalSettings getLocalSettings() {
        return localSettings;
    }
}
