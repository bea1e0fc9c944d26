package com.intellij.javascript.testFramework;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a suite or test sits in its file: the suite names from the outermost in, the test name (null for a suite)
 * and the element that declares it.
 */
public class JsTestElementPath {
  private final List<String> mySuiteNames;
  private final String myTestName;
  private final PsiElement myTestElement;

  public JsTestElementPath(@NotNull List<String> suiteNames, @Nullable String testName, @NotNull PsiElement testElement) {
    // The list is kept as given, not copied, so later changes the caller makes to it show through.
    mySuiteNames = suiteNames;
    myTestName = testName;
    myTestElement = testElement;
  }

  public @NotNull List<String> getSuiteNames() {
    return mySuiteNames;
  }

  public @Nullable String getTestName() {
    return myTestName;
  }

  public @NotNull PsiElement getTestElement() {
    return myTestElement;
  }
}
