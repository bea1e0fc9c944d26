package com.intellij.database.dataSource;

import com.intellij.database.model.ObjectName;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicRoot;
import com.intellij.database.util.TreePattern;
import com.intellij.database.util.TreePatternNode;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Which objects of a data source a scope pattern selects.
 */
public final class DataSourceSchemaMapping {
  private DataSourceSchemaMapping() {
  }

  /**
   * Whether the pattern selects the element: going down from the root, each element on its path must match a node
   * of the groups of its kind; a matched node with no groups below it selects its whole subtree.
   */
  public static boolean matches(@NotNull TreePattern pattern, @NotNull BasicElement element) {
    Deque<BasicElement> path = new ArrayDeque<>();
    // Pushing reverses the order, so the path runs from the top element down to the element. The
    // root is left out, so for the root itself the path is empty and it matches.
    for (BasicElement e = element; e != null && !(e instanceof BasicRoot); e = e.getParent()) path.push(e);
    TreePatternNode.Group[] groups = pattern.groups;
    for (BasicElement e : path) {
      List<TreePatternNode<?>> matched = new ArrayList<>();
      ObjectName name = ObjectName.plain(e.getName());
      // Groups of other kinds are skipped; matched collects the nodes of this level's groups that
      // match the name.
      for (TreePatternNode.Group group : groups) {
        if (group.kind == e.getKind()) group.matchedChildren(name, matched, null);
      }
      // If no node matches at some level, the element is not selected.
      if (matched.isEmpty()) return false;
      List<TreePatternNode.Group> below = new ArrayList<>();
      for (TreePatternNode<?> node : matched) {
        // A matched node with no child groups selects its whole subtree, so deeper levels are not
        // checked.
        if (node.children.length == 0) return true;
        below.addAll(List.of(node.children));
      }
      // The next level is checked against the child groups of every node matched at this level.
      groups = below.toArray(TreePatternNode.NO_GROUPS);
    }
    return true;
  }
}
