package com.pk.util

/**
 * An implementation of WaitLatch to only perform an operation (typically async in nature)
 * to be executed once a group of other operations completes.
 *
 * Calling WaitLatch::await for each required operation will prevent the main actions
 * from firing until all of them complete.
 */
class WaitLatch {

    var fired = false
    val lock = Object()
    var blocking = true
    val actions: MutableList<() -> Unit> = mutableListOf()
    val entries: MutableList<Entry> = mutableListOf()

    inner class Entry{
        var released: Boolean = false
    }

    fun allReleased(): Boolean {
        // Stays false while blocking is true, even when every entry has been released.
        return !blocking && entries.all { it.released }
    }

    @Synchronized
    fun await(riddle: ((() -> Unit) -> Unit)) {
        // The index is taken before adding, so each callback marks exactly its own entry.
        val index: Int = entries.size
        entries.add(Entry())

        riddle {
            entries[index].released = true
            tryRelease()
        }
    }

    fun tryRelease() {
        synchronized(lock) {
            // The fired flag makes the actions run at most once, however many releases arrive.
            if (allReleased() && !blocking && !fired) {
                fired = true
                actions.forEach { x -> x() }
            }
        }
    }
}
