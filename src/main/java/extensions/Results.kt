package extensions

import androidx.lifecycle.LiveData
import com.pk.data.repo.Resource
import com.pk.data.repo.Status

/** Whether every part has a result. */
fun Triple<Resource<*>, Resource<*>, Resource<*>>.isLoaded() = toList().none { it.status == Status.LOADING }

/** Whether every part loaded successfully. */
val Triple<Resource<*>, Resource<*>, Resource<*>>.isSuccess: Boolean
    get() = toList().all { it.status == Status.SUCCESSFUL }

/** The first part's error, if any part failed. */
fun Triple<Resource<*>, Resource<*>, Resource<*>>.getError() = toList().firstNotNullOfOrNull { it.error }

/**
 * This load and [other] together, as util.combine follows them.
 */
fun <A, B> LiveData<Resource<A>>.merge(other: LiveData<Resource<B>>) = util.combine(this, other)

/** Whether any part failed. */
fun Triple<Resource<*>, Resource<*>, Resource<*>>.hasError() = toList().any { it.status == Status.ERROR }
