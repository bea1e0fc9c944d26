/*
 * Holds the suite and test tree read from a Mocha TDD-style JavaScript or TypeScript file and
 * answers lookups against it. The constructor keeps only the top-level suites and walks the whole
 * tree once, mapping each element's name leaf PSI element to its suite or test. After that, a
 * lookup by identifier is a single map get. A lookup by suite-name path descends the tree by name,
 * and a lookup by text range asks each top-level suite for the deepest element covering it.
 * Results of both kinds of search are turned into a JsTestElementPath that lists suite names from
 * the root down.
 */
package com.intellij.javascript.testFramework.interfaces.mochaTdd;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.intellij.javascript.testFramework.AbstractTestFileStructure;
import com.intellij.javascript.testFramework.JsTestElementPath;
import com.intellij.javascript.testFramework.util.JsPsiUtils;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.SmartList;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MochaTddFileStructure extends AbstractTestFileStructure {
  private final List<MochaTddSuite> myChildren;
  /**
   * Keys are compared by reference, so only the exact leaf instance registered here is found; the
   * map is filled only during construction.
   */
  private final Map<PsiElement, AbstractMochaTddElement> myLeafElementToInfoMap = new IdentityHashMap<>();

  public MochaTddFileStructure(@NotNull JSFile jsFile, @NotNull List<AbstractMochaTddElement> children) {
    super(jsFile);
    // Non-suite elements at the top level, such as a test call outside any suite, are dropped
    // here, so they are neither registered nor reachable by any lookup.
    myChildren = filterSuites(children);
    for (MochaTddSuite child : myChildren) {
      registerRecursively(child);
    }
  }

  public void forEachTest(@NotNull Consumer<MochaTddTest> testConsumer) {
    for (MochaTddSuite child : myChildren) {
      child.forEachTest(testConsumer);
    }
  }

  @NotNull
  private static List<MochaTddSuite> filterSuites(@NotNull List<AbstractMochaTddElement> children) {
    if (children.isEmpty()) {
      return ImmutableList.of();
    }
    else {
      // Iterables.filter by class keeps only MochaTddSuite instances in their original order, and
      // copyOf makes the list immutable, so callers of getChildren and getTopLevelSuites cannot
      // modify it.
      return ImmutableList.copyOf(Iterables.filter(children, MochaTddSuite.class));
    }
  }

  @Override
  public boolean isEmpty() {
    // Returns true when there are no top-level suites or every top-level suite has no direct
    // children; a single suite holding one test makes it false.
    if (!myChildren.isEmpty()) {
      for (MochaTddSuite child : myChildren) {
        if (!child.getChildren().isEmpty()) {
          return false;
        }
      }
    }
    return true;
  }

  @Nullable
  @Override
  public PsiElement findPsiElement(@NotNull String suiteName, @Nullable String testName) {
    return null;
  }

  @NotNull
  @Override
  public List<String> getChildrenOf(@NotNull String topLevelElementName) {
    return Collections.emptyList();
  }

  @Override
  public boolean contains(@NotNull String testCaseName, @Nullable String testMethodName) {
    return false;
  }

  @NotNull
  public List<MochaTddSuite> getTopLevelSuites() {
    return myChildren;
  }

  public boolean hasMochaTypeScriptDeclarations() {
    for (MochaTddSuite child : myChildren) {
      // A suite whose enclosing element is a TypeScriptClass comes from the decorator form rather
      // than from a suite(...) call.
      if (child.getEnclosingPsiElement() instanceof TypeScriptClass) {
        return true;
      }
    }
    return false;
  }

  @Nullable
  public PsiElement findPsiElement(@NotNull List<String> suiteNames, @Nullable String testName) {
    // For ["A", "B"] with test "t", this finds top-level A, then B inside it, then returns the PSI
    // of test t; an empty list or any missing step yields null.
    if (suiteNames.isEmpty()) {
      return null;
    }
    final String firstSuiteName = suiteNames.get(0);
    MochaTddSuite currentSuite = null;
    // With duplicate top-level names the first matching suite wins.
    for (MochaTddSuite suite : myChildren) {
      if (suite.getName().equals(firstSuiteName)) {
        currentSuite = suite;
        break;
      }
    }
    if (currentSuite == null) {
      return null;
    }
    for (int i = 1; i < suiteNames.size(); i++) {
      final String suiteName = suiteNames.get(i);
      currentSuite = currentSuite.findSuiteByName(suiteName);
      if (currentSuite == null) {
        return null;
      }
    }
    if (testName != null) {
      final MochaTddTest test = currentSuite.findTestByName(testName);
      return test == null ? null : test.getEnclosingPsiElement();
    }
    else {
      return currentSuite.getEnclosingPsiElement();
    }
  }

  @Nullable
  public AbstractMochaTddElement findDeepestElementContainingElement(@NotNull TextRange textRange) {
    // Top-level suites are tried in order and the first non-null result wins.
    for (MochaTddSuite suite : myChildren) {
      AbstractMochaTddElement result = suite.findDeepestElementContainingRange(textRange);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  @Nullable
  @Override
  public JsTestElementPath findTestElementPath(@NotNull TextRange range) {
    return toTestElementPath(findDeepestElementContainingElement(range));
  }

  @Nullable
  @Override
  public JsTestElementPath findTestElementPath(@NotNull PsiElement testIdentifierLeafElement) {
    // Only leaves registered in the constructor are found; any other element, including a parent
    // of such a leaf, gives null.
    return toTestElementPath(myLeafElementToInfoMap.get(testIdentifierLeafElement));
  }

  @Override
  public List<MochaTddSuite> getChildren() {
    return myChildren;
  }

  @Nullable
  private static JsTestElementPath toTestElementPath(@Nullable AbstractMochaTddElement element) {
    if (element == null) {
      return null;
    }
    MochaTddSuite suite;
    final String testName;
    final PsiElement psiElement;
    // For a suite the path starts at the suite itself with no test name; for a test it starts at
    // the parent suite and carries the test name.
    if (element instanceof MochaTddSuite) {
      suite = (MochaTddSuite)element;
      testName = null;
      psiElement = suite.getEnclosingPsiElement();
    }
    else {
      final MochaTddTest test = (MochaTddTest)element;
      suite = element.getParent();
      testName = element.getName();
      psiElement = test.getEnclosingPsiElement();
    }
    final List<String> suites = new SmartList<>();
    for (; suite != null; suite = suite.getParent()) {
      suites.add(suite.getName());
    }
    // Parents were collected innermost first, so reversing gives root-first order: a test in B
    // nested in A yields suites ["A", "B"].
    Collections.reverse(suites);
    return new JsTestElementPath(suites, testName, psiElement);
  }

  /**
   * Depth-first: a suite registers its own element before its descendants, and non-suite children
   * are registered directly.
   */
  private void registerRecursively(@NotNull MochaTddSuite suite) {
    register(suite.getEnclosingPsiElement(), suite);
    for (AbstractMochaTddElement element : suite.getChildren()) {
      if (element instanceof MochaTddSuite) {
        registerRecursively((MochaTddSuite)element);
      }
      else {
        register(element.getEnclosingPsiElement(), element);
      }
    }
  }

  private void register(@NotNull PsiElement psiElement, @NotNull AbstractMochaTddElement element) {
    // Call-form elements are keyed by the called method's name leaf, and decorated classes and
    // methods by their name identifier. Other PSI types and missing identifiers register nothing,
    // and a repeated leaf overwrites the earlier entry.
    if (psiElement instanceof JSCallExpression) {
      final JSCallExpression callExpression = (JSCallExpression)psiElement;
      final PsiElement leafElement = JsPsiUtils.getMethodNameLeafElement(callExpression);
      if (leafElement != null) {
        myLeafElementToInfoMap.put(leafElement, element);
      }
    }
    else if (psiElement instanceof TypeScriptClass) {
      final PsiElement nameIdentifier = ((TypeScriptClass)psiElement).getNameIdentifier();
      if (nameIdentifier != null) {
        myLeafElementToInfoMap.put(toLeafElement(nameIdentifier), element);
      }
    }
    else if (psiElement instanceof TypeScriptFunction) {
      final PsiElement nameIdentifier = ((TypeScriptFunction)psiElement).getNameIdentifier();
      if (nameIdentifier != null) {
        myLeafElementToInfoMap.put(toLeafElement(nameIdentifier), element);
      }
    }
  }

  @NotNull
  private static PsiElement toLeafElement(@NotNull PsiElement psiElement) {
    // For a reference expression, returns the child whose text range covers the whole reference;
    // when no child matches, or the element is not a reference, the element itself is returned.
    if (psiElement instanceof JSReferenceExpression) {
      for (PsiElement child : psiElement.getChildren()) {
        if (child.getTextRange().equals(psiElement.getTextRange())) {
          return child;
        }
      }
    }
    return psiElement;
  }
}
