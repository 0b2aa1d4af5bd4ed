package papyrus.core

/**
 * Builds one navigation from the activity in front: `papyrus { params { "key" to value };
 * showActivity<Screen>() }`.
 */
fun papyrus(block: Navigator.() -> Unit) {
    // Nothing navigates unless the block calls one of the start forms.
    NavigatorProvider.navigator().block()
}
