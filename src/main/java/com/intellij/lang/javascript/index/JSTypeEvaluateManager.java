package com.intellij.lang.javascript.index;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.TreeItem;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Class hierarchies of plain JavaScript classes, by qualified name.
 */
public final class JSTypeEvaluateManager {
  private JSTypeEvaluateManager() {
  }

  /**
   * The class named qName at the root, with the classes it extends below it, and theirs below them. A class met twice
   * (a cycle) is not descended into again.
   */
  public static @NotNull TreeItem<String> buildSuperClassesHierarchy(@NotNull PsiElement context, @NotNull String qName,
                                                                     @NotNull GlobalSearchScope scope) {
    TreeItem<String> root = new TreeItem<>(qName);
    // qName is marked visited from the start, so a class that extends itself, directly or through
    // others, is not added again below.
    addSuperClasses(root, scope, new HashSet<>(Set.of(qName)));
    return root;
  }

  private static void addSuperClasses(@NotNull TreeItem<String> item, @NotNull GlobalSearchScope scope, @NotNull Set<String> visited) {
    // Every class in scope with this name adds its supers, so the extends lists of classes with
    // the same name merge under one item.
    for (JSClass jsClass : JSClassResolver.getInstance().findClassesByQName(item.getData(), scope)) {
      JSReferenceList extendsList = jsClass.getExtendsList();
      if (extendsList == null) continue;
      for (JSExpression superClass : extendsList.getExpressions()) {
        // The super name is the extends clause's source text, looked up as written.
        String superName = superClass.getText();
        // The visited set is shared across the whole tree, so a class reached by two paths appears
        // only under the first one.
        if (!visited.add(superName)) continue;
        TreeItem<String> child = new TreeItem<>(superName);
        item.addChild(child);
        addSuperClasses(child, scope, visited);
      }
    }
  }

  /**
   * The item of the hierarchy that names the class; null when the class is not in it.
   */
  public static @Nullable TreeItem<String> findSuperClass(@NotNull PsiElement context, @NotNull TreeItem<String> root,
                                                          @NotNull String className) {
    // Depth-first with the root before its children; the first match in that order is returned.
    if (className.equals(root.getData())) return root;
    for (TreeItem<String> child : root.getChildren()) {
      TreeItem<String> found = findSuperClass(context, child, className);
      if (found != null) return found;
    }
    return null;
  }
}
