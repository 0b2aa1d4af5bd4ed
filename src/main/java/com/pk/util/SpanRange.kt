package com.pk.util

/** A span and the range of text it covers. */
data class SpanRange(val span: Any, val start: Int, val end: Int)
