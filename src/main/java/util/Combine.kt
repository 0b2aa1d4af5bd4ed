package util

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.pk.data.repo.Resource

/**
 * Follows several loads together: once each has a value, every change of any of them gives the
 * latest value of all.
 */
fun <A, B> combine(a: LiveData<Resource<A>>, b: LiveData<Resource<B>>): LiveData<Pair<Resource<A>, Resource<B>>> =
    MediatorLiveData<Pair<Resource<A>, Resource<B>>>().apply {
        // Nothing is emitted until every source has a value. After that, any change emits the
        // latest of all; the changed value itself is ignored.
        val update = { _: Any? -> if (a.value != null && b.value != null) value = Pair(a.value!!, b.value!!) }
        addSource(a, update)
        addSource(b, update)
    }

fun <A, B, C> combine(
    a: LiveData<Resource<A>>,
    b: LiveData<Resource<B>>,
    c: LiveData<Resource<C>>
): LiveData<Triple<Resource<A>, Resource<B>, Resource<C>>> =
    MediatorLiveData<Triple<Resource<A>, Resource<B>, Resource<C>>>().apply {
        val update = { _: Any? ->
            if (a.value != null && b.value != null && c.value != null) value = Triple(a.value!!, b.value!!, c.value!!)
        }
        // Same rule with three sources: no emission while any is still null.
        addSource(a, update)
        addSource(b, update)
        addSource(c, update)
    }
