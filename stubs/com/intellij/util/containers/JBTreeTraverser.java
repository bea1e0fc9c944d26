// Stand-in for the IDE platform's JBTreeTraverser: only what this project calls (pre-order traversal).
package com.intellij.util.containers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.function.Function;

public class JBTreeTraverser<T> {
  private final Function<? super T, ? extends Iterable<? extends T>> myChildren;
  private final Iterable<? extends T> myRoots;

  private JBTreeTraverser(Function<? super T, ? extends Iterable<? extends T>> children, Iterable<? extends T> roots) {
    myChildren = children;
    myRoots = roots;
  }

  public static <T> JBTreeTraverser<T> from(Function<? super T, ? extends Iterable<? extends T>> children) {
    return new JBTreeTraverser<>(children, Collections.emptyList());
  }

  public JBTreeTraverser<T> withRoots(Iterable<? extends T> roots) {
    return new JBTreeTraverser<>(myChildren, roots);
  }

  public JBTreeTraverser<T> withRoot(T root) {
    return withRoots(Collections.singletonList(root));
  }

  /** Each root, then its subtree, parents before their children. */
  public JBIterable<T> traverse() {
    // The whole traversal is walked here, when traverse is called, unlike the platform's lazy
    // traversal, so later changes to the tree are not seen.
    List<T> result = new ArrayList<>();
    Deque<T> stack = new ArrayDeque<>();
    List<T> roots = new ArrayList<>();
    for (T root : myRoots) roots.add(root);
    for (int i = roots.size() - 1; i >= 0; i--) stack.push(roots.get(i));
    while (!stack.isEmpty()) {
      T node = stack.pop();
      if (node == null) continue;
      result.add(node);
      List<T> children = new ArrayList<>();
      Iterable<? extends T> it = myChildren.apply(node);
      if (it != null) for (T child : it) children.add(child);
      for (int i = children.size() - 1; i >= 0; i--) stack.push(children.get(i));
    }
    return JBIterable.from(result);
  }

  /** The roots, then their children, then the children's children: level by level. */
  public JBIterable<T> bfsTraversal() {
    // Walked at this call too, unlike the platform's lazy walk.
    List<T> result = new ArrayList<>();
    Deque<T> queue = new ArrayDeque<>();
    for (T root : myRoots) if (root != null) queue.add(root);
    while (!queue.isEmpty()) {
      T node = queue.poll();
      result.add(node);
      Iterable<? extends T> it = myChildren.apply(node);
      if (it != null) for (T child : it) if (child != null) queue.add(child);
    }
    return JBIterable.from(result);
  }

  /** The nodes of the traversal that pass the condition. */
  public JBIterable<T> filter(com.intellij.openapi.util.Condition<? super T> condition) {
    return traverse().filter(condition);
  }
}
