/*
 * Holds a single mutable saved flag, supplied at construction.
 */
package com.pk.data.model

class PatchCouponRequest(var saved: Boolean)
