package com.intellij.profiler.ui.callusage

import com.intellij.profiler.ui.treetable.WaterfallSupport

abstract class WaterfallChildrenAccess<T>(private val waterfall: WaterfallSupport<T>, private val delegate: ChildrenAccess<T>) : FilteredChildrenAccess<T> {

    override fun getChild(parent: T, index: Int): T {
        val child = delegate.getChild(parent, index)
        // Children are translated forward only while enabled, and getIndexOfChild translates
        // backward, so both calls agree on the same child.
        return if (isEnabled) waterfall.forward(child) else child
    }

    override fun getChildCount(parent: T): Int {
        return delegate.getChildCount(parent)
    }

    override fun getIndexOfChild(parent: T, child: T): Int {
        return delegate.getIndexOfChild(parent, if (isEnabled) waterfall.backward(child) else child)
    }

    /**
     * Returns a list of nodes that are folded into passed node.
     * Sublist of list looks like this: [folded node] -> ... -> [folded node] -> [node]
     */
    fun getListOfNodesFoldedToRightNode(node: T): List<T> {
        if (!isEnabled) return listOf(node)
        val foldedNodes = mutableListOf<T>()
        // Each node folded into this one is reported through the callback; with none reported, the
        // node stands alone.
        waterfall.backward(node) { foldedNodes.add(it) }
        if (foldedNodes.isEmpty()) {
            foldedNodes.add(node)
        }
        // The collected order is reversed so the list reads from the outermost folded node down to
        // the node itself.
        return foldedNodes.asReversed()
    }

}
