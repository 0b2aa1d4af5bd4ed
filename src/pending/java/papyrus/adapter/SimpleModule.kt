/*
 * Abstract Module that only adds an integer target fixed at construction.
 */
package papyrus.adapter

abstract class SimpleModule(val target: Int): Module()
