package com.salesforce.marketingcloud.messages.inbox;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Salesforce Marketing Cloud SDK (no package registry serves it): an inbox that
 * holds the messages it is given; reading and deleting change them, and listeners hear of each
 * change.
 */
public class InboxMessageManager {

    public interface InboxResponseListener {
        void onInboxMessagesChanged(List<InboxMessage> messages);
    }

    public interface InboxRefreshListener {
        void onRefreshComplete(boolean successful);
    }

    private final List<InboxMessage> inbox = new ArrayList<>();
    private final List<InboxResponseListener> listeners = new ArrayList<>();

    /** A message arrives in the inbox. */
    public void receive(InboxMessage message) {
        inbox.add(message);
        notifyChanged();
    }

    public List<InboxMessage> getMessages() {
        return new ArrayList<>(inbox);
    }

    public int getMessageCount() {
        return inbox.size();
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (InboxMessage message : inbox) if (!message.read) count++;
        return count;
    }

    public void setMessageRead(InboxMessage message) {
        message.read = true;
        notifyChanged();
    }

    public void markAllMessagesRead() {
        for (InboxMessage message : inbox) message.read = true;
        notifyChanged();
    }

    public void deleteMessage(InboxMessage message) {
        if (inbox.remove(message)) notifyChanged();
    }

    /** The inbox is held here, so a refresh reports what it holds. */
    public void refreshInbox(InboxRefreshListener listener) {
        // This stub always reports success; the real SDK refreshes from the server, which can
        // fail.
        if (listener != null) listener.onRefreshComplete(true);
        notifyChanged();
    }

    public void registerInboxResponseListener(InboxResponseListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterInboxResponseListener(InboxResponseListener listener) {
        listeners.remove(listener);
    }

    private void notifyChanged() {
        for (InboxResponseListener listener : new ArrayList<>(listeners)) listener.onInboxMessagesChanged(getMessages());
    }
}
