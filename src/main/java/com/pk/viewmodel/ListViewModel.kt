package com.pk.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.pk.data.repo.Resource

/**
 * A view model of one list, loaded from a repository.
 */
abstract class ListViewModel<T> : ViewModel() {
    /** The list, loaded when not loaded yet or when [force]d. */
    abstract fun load(force: Boolean): LiveData<Resource<T>>
}
