package com.salesforce.marketingcloud.messages.iam;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Salesforce Marketing Cloud SDK (no package registry serves it): records the
 * in-app messages asked to be shown.
 */
public class InAppMessageManager {

    private final List<String> shown = new ArrayList<>();

    /**
     * This stub only records the id; the real SDK shows the message on screen.
     */
    public void showMessage(String messageId) {
        shown.add(messageId);
    }
}
