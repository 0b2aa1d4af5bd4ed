package com.salesforce.marketingcloud.registration;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Salesforce Marketing Cloud SDK (no package registry serves it): the contact
 * key and attributes of this install, changed through an editor and kept on commit.
 */
public class RegistrationManager {

    private String contactKey;
    private final Map<String, String> attributes = new HashMap<>();

    public Editor edit() {
        return new Editor();
    }

    public class Editor {
        private String newContactKey;
        private final Map<String, String> newAttributes = new HashMap<>();

        public Editor setContactKey(String contactKey) {
            newContactKey = contactKey;
            return this;
        }

        public Editor setAttribute(String key, String value) {
            newAttributes.put(key, value);
            return this;
        }

        /**
         * This stub always returns true; the real SDK's commit can return false when an edit fails
         * its checks.
         */
        public boolean commit() {
            if (newContactKey != null) contactKey = newContactKey;
            attributes.putAll(newAttributes);
            return true;
        }
    }
}
