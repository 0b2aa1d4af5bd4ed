package com.synevo.iface;

/**
 * Content or a screen that handles the back press itself.
 */
public interface IBackHandler {

    /**
     * @return true when the back press was consumed, false to let the default handling run.
     */
    boolean handleBackPress();
}
