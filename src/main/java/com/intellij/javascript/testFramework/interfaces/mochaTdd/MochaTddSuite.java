/*
 * Represents one Mocha TDD suite as a node in a tree of suites and tests, holding an immutable
 * list of child elements that is supplied after construction. Name lookups scan only direct
 * children, while range lookup and test iteration recurse depth-first into nested suites.
 * setChildren must be called before any method that reads the children, since the list is unset
 * until then.
 */
package com.intellij.javascript.testFramework.interfaces.mochaTdd;

import com.google.common.collect.ImmutableList;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MochaTddSuite extends AbstractMochaTddElement {

  private List<AbstractMochaTddElement> myChildren;

  public MochaTddSuite(@NotNull String name,
                       @NotNull PsiElement enclosingPsiElement,
                       @Nullable MochaTddSuite parent) {
    super(enclosingPsiElement, name, parent);
  }

  public void setChildren(@NotNull List<AbstractMochaTddElement> elements) {
    // Copies the list, so later changes to the caller's list do not affect this suite; Guava's
    // copyOf rejects null elements.
    myChildren = ImmutableList.copyOf(elements);
  }

  @Override
  public @NotNull List<AbstractMochaTddElement> getChildren() {
    return myChildren;
  }

  public @Nullable MochaTddSuite findSuiteByName(@NotNull String suiteName) {
    for (AbstractMochaTddElement child : myChildren) {
      // Only direct children are searched, and with duplicate names the first match in child order
      // wins.
      if (child instanceof MochaTddSuite && child.getName().equals(suiteName)) {
        return (MochaTddSuite)child;
      }
    }
    return null;
  }

  public @Nullable MochaTddTest findTestByName(@NotNull String testName) {
    for (AbstractMochaTddElement child : myChildren) {
      if (child instanceof MochaTddTest && child.getName().equals(testName)) {
        return (MochaTddTest)child;
      }
    }
    return null;
  }

  /**
   * Finds the deepest element (this suite, a nested suite or a test) containing given text range.
   *
   * @param range text range
   * @return the deepest element containing given text range, or {@code null} if the suite doesn't contain it
   */
  public @Nullable AbstractMochaTddElement findDeepestElementContainingRange(@NotNull TextRange range) {
    // When the enclosing element is null the containment check is skipped, so such a suite counts
    // as containing any range.
    if (getEnclosingPsiElement() != null && !getEnclosingPsiElement().getTextRange().contains(range)) {
      return null;
    }
    // Children are tried in order; a nested suite returns null when the range lies outside it, so
    // the loop moves on. Example: a range inside test t in nested suite B makes B's call return t.
    for (AbstractMochaTddElement child : myChildren) {
      if (child instanceof MochaTddSuite) {
        AbstractMochaTddElement result = ((MochaTddSuite)child).findDeepestElementContainingRange(range);
        if (result != null) {
          return result;
        }
      }
      else {
        // Every child that is not a suite is assumed to be a MochaTddTest.
        final MochaTddTest test = (MochaTddTest)child;
        if (test.getEnclosingPsiElement().getTextRange().contains(range)) {
          return test;
        }
      }
    }
    // No child contains the range, so this suite is the deepest match.
    return this;
  }

  /**
   * Visits tests depth-first in child order, including those in nested suites.
   */
  public void forEachTest(@NotNull Consumer<MochaTddTest> testConsumer) {
    for (AbstractMochaTddElement child : myChildren) {
      if (child instanceof MochaTddSuite) {
        ((MochaTddSuite)child).forEachTest(testConsumer);
      }
      else {
        testConsumer.accept(((MochaTddTest)child));
      }
    }
  }
}
