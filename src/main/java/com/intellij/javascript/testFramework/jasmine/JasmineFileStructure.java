/*
 * Holds the tree of Jasmine suites and specs of one file and answers lookups on it. A lookup can
 * go by a path of names from a top-level suite down, by a text range, or by the leaf of a call's
 * method name. Name lookups take the first match at each level. The range lookup descends into the
 * first child whose declaration covers the range. Each hit becomes a JsTestElementPath whose suite
 * names run outermost first.
 */
package com.intellij.javascript.testFramework.jasmine;

import com.intellij.javascript.testFramework.AbstractTestFileStructure;
import com.intellij.javascript.testFramework.JsTestElementPath;
import com.intellij.javascript.testFramework.util.JsPsiUtils;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Jasmine suites and specs of a file: top-level describe and it calls, each suite holding what is written in it.
 */
public class JasmineFileStructure extends AbstractTestFileStructure {
  private final List<AbstractJasmineElement> myChildren;

  public JasmineFileStructure(@NotNull JSFile jsFile, @NotNull List<AbstractJasmineElement> children) {
    super(jsFile);
    // The children are copied into an unmodifiable list, so later changes to the caller's list do
    // not reach this structure.
    myChildren = List.copyOf(children);
  }

  @Override
  public boolean isEmpty() {
    return myChildren.isEmpty();
  }

  /**
   * The element (the name argument) of the suite or spec the names lead to, from a top-level one down; with a spec
   * name given, the spec of that name in the suite the names lead to.
   */
  public @Nullable PsiElement findPsiElement(@NotNull List<String> names, @Nullable String specName) {
    List<String> path = new ArrayList<>(names);
    // A spec name only extends the path one level deeper; for names [A, B] and spec c, the search
    // follows A, then B, then c.
    if (specName != null) path.add(specName);
    AbstractJasmineElement element = find(path);
    return element == null ? null : element.getNavigationElement();
  }

  private @Nullable AbstractJasmineElement find(@NotNull List<String> path) {
    if (path.isEmpty()) return null;
    AbstractJasmineElement current = null;
    for (AbstractJasmineElement child : myChildren) {
      if (child.getName().equals(path.get(0))) {
        current = child;
        break;
      }
    }
    for (int i = 1; i < path.size() && current != null; i++) {
      // A spec has no children, so reaching one before the path ends makes the result null.
      current = current instanceof JasmineSuiteStructure suite ? suite.findChildByName(path.get(i)) : null;
    }
    return current;
  }

  @Override
  public @Nullable PsiElement findPsiElement(@NotNull String suiteName, @Nullable String testName) {
    return findPsiElement(Collections.singletonList(suiteName), testName);
  }

  @Override
  public @NotNull List<String> getChildrenOf(@NotNull String topLevelElementName) {
    AbstractJasmineElement element = find(Collections.singletonList(topLevelElementName));
    // A spec or an unknown name has no children to list.
    if (!(element instanceof JasmineSuiteStructure suite)) return Collections.emptyList();
    List<String> names = new ArrayList<>();
    for (AbstractJasmineElement child : suite.getChildren()) names.add(child.getName());
    return names;
  }

  @Override
  public boolean contains(@NotNull String testCaseName, @Nullable String testMethodName) {
    return findPsiElement(testCaseName, testMethodName) != null;
  }

  @Override
  public @Nullable JsTestElementPath findTestElementPath(@NotNull TextRange range) {
    AbstractJasmineElement deepest = null;
    List<AbstractJasmineElement> level = myChildren;
    while (level != null) {
      AbstractJasmineElement found = null;
      for (AbstractJasmineElement child : level) {
        // The first sibling whose declaration covers the range is taken, and then its children are
        // searched. The loop ends when no child covers the range or when a spec is reached.
        if (child.getEnclosingPsiElement().getTextRange().contains(range)) {
          found = child;
          break;
        }
      }
      if (found == null) break;
      deepest = found;
      level = found instanceof JasmineSuiteStructure suite ? suite.getChildren() : null;
    }
    return toPath(deepest);
  }

  @Override
  public @Nullable JsTestElementPath findTestElementPath(@NotNull PsiElement testIdentifierLeafElement) {
    List<AbstractJasmineElement> all = new ArrayList<>();
    collect(myChildren, all);
    for (AbstractJasmineElement element : all) {
      // Elements are matched by identity against the method-name leaf of their declaring call.
      if (JsPsiUtils.getMethodNameLeafElement(element.getEnclosingCallExpression()) == testIdentifierLeafElement) {
        return toPath(element);
      }
    }
    return null;
  }

  private static void collect(@NotNull List<AbstractJasmineElement> elements, @NotNull List<AbstractJasmineElement> out) {
    for (AbstractJasmineElement element : elements) {
      out.add(element);
      if (element instanceof JasmineSuiteStructure suite) collect(suite.getChildren(), out);
    }
  }

  private static @Nullable JsTestElementPath toPath(@Nullable AbstractJasmineElement element) {
    if (element == null) return null;
    List<String> suites = new ArrayList<>();
    // Walking up through the parents gives the innermost suite first, so the list is reversed. A
    // suite then adds its own name last and leaves the test name null. For example, spec c in
    // suite B inside A gives suites [A, B] and test c.
    for (JasmineSuiteStructure suite = element.getParent(); suite != null; suite = suite.getParent()) suites.add(suite.getName());
    Collections.reverse(suites);
    String specName = element instanceof JasmineSpecStructure ? element.getName() : null;
    if (specName == null) suites.add(element.getName());
    return new JsTestElementPath(suites, specName, element.getEnclosingPsiElement());
  }

  @Override
  public List<AbstractJasmineElement> getChildren() {
    return myChildren;
  }
}
