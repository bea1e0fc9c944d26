// Stand-in for the IDE platform's AbstractTreeNode: only what this project calls.
package com.intellij.ide.util.treeView;

public abstract class AbstractTreeNode<T> {
}
