// Stand-in for UAST's resolve helpers: a stand-in PSI element is its own UAST element.
@file:JvmName("UResolvableKt")

package org.jetbrains.uast

fun UResolvable.resolveToUElement(): UElement? = resolve() as? UElement
