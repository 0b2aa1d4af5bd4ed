package com.pk.state

/**
 * Where the user stands with sign-in: no session, a session behind the app lock, a session
 * unlocked this run, or a session without a lock.
 */
enum class AppAuthUserState {
    /**
     * Declaration order sets each value's ordinal, so reordering changes ordinal and compareTo
     * results.
     */
    LOGGED_IN,
    UNLOCKED,
    LOGGED_OUT,
    LOCKED
}
