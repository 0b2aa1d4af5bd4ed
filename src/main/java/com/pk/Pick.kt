package com.pk

/**
 * The conditional expression as a call: [ifTrue] when this is true, else [ifFalse].
 */
fun <T> Boolean.pick(ifTrue: T, ifFalse: T): T = if (this) ifTrue else ifFalse
