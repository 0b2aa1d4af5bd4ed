/*
 * Marks DataItem subtypes that StickyHeaderDecoration can pin as headers.
 */
package papyrus.adapter

abstract class StickyDataItem<T>(target: Int, item: T, type: Int): DataItem<T>(target, item, type)
