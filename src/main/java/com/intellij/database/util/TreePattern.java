package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;

/**
 * A pattern over the tree of database objects: its top groups, each naming objects of one kind and, below them,
 * the groups of their children.
 */
public final class TreePattern {
  public final TreePatternNode.Group @NotNull [] groups;

  public TreePattern(TreePatternNode.Group @NotNull ... groups) {
    // The array is kept, not copied; no groups makes an empty pattern.
    this.groups = groups;
  }

  public boolean isEmpty() {
    return groups.length == 0;
  }

  @Override
  public String toString() {
    return Arrays.toString(groups);
  }
}
