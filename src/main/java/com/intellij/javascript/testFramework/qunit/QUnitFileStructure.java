/*
 * Answers name and position lookups over the modules a builder produced, each module holding a
 * flat list of tests. Name lookups take the first module with that name and then the first test
 * with the test name. Position lookups scan modules and tests in order and return the first test
 * whose call covers the range, with the module as the only suite in the path.
 */
package com.intellij.javascript.testFramework.qunit;

import com.intellij.javascript.testFramework.AbstractTestFileStructure;
import com.intellij.javascript.testFramework.JsTestElementPath;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The QUnit modules of a file with their tests; tests before any module are in the default module.
 */
public class QUnitFileStructure extends AbstractTestFileStructure {
  private final List<QUnitModuleStructure> myModules;

  public QUnitFileStructure(@NotNull JSFile jsFile, @NotNull List<QUnitModuleStructure> modules) {
    super(jsFile);
    // The list is copied, so later changes to the caller's list don't show here, though the
    // modules in it stay shared and mutable.
    myModules = List.copyOf(modules);
  }

  /**
   * With two module('A') calls, only the first is ever found by name.
   */
  private @Nullable QUnitModuleStructure findModule(@NotNull String name) {
    for (QUnitModuleStructure module : myModules) {
      if (module.getName().equals(name)) return module;
    }
    return null;
  }

  @Override
  public boolean isEmpty() {
    // Also true when there are no modules at all, since allMatch on an empty stream is true.
    return myModules.stream().allMatch(module -> module.getTests().isEmpty());
  }

  /** The module's call, or with a test name the test's call in that module. */
  @Override
  public @Nullable PsiElement findPsiElement(@NotNull String suiteName, @Nullable String testName) {
    QUnitModuleStructure module = findModule(suiteName);
    if (module == null) return null;
    // For the default module this element is the whole file.
    if (testName == null) return module.getEnclosingPsiElement();
    QUnitTestMethodStructure test = module.findTestByName(testName);
    return test == null ? null : test.getEnclosingPsiElement();
  }

  @Override
  public @NotNull List<String> getChildrenOf(@NotNull String topLevelElementName) {
    QUnitModuleStructure module = findModule(topLevelElementName);
    // An unknown module name gives an empty list rather than null.
    return module == null ? Collections.emptyList() : module.getTests().stream().map(QUnitTestMethodStructure::getName).toList();
  }

  @Override
  public boolean contains(@NotNull String testCaseName, @Nullable String testMethodName) {
    return findPsiElement(testCaseName, testMethodName) != null;
  }

  @Override
  public @Nullable JsTestElementPath findTestElementPath(@NotNull TextRange range) {
    for (QUnitModuleStructure module : myModules) {
      for (QUnitTestMethodStructure test : module.getTests()) {
        // A range inside a module call but outside every test gives null.
        if (test.getEnclosingPsiElement().getTextRange().contains(range)) {
          return new JsTestElementPath(List.of(module.getName()), test.getName(), test.getEnclosingPsiElement());
        }
      }
    }
    return null;
  }

  @Override
  public @Nullable JsTestElementPath findTestElementPath(@NotNull PsiElement testIdentifierLeafElement) {
    for (QUnitModuleStructure module : myModules) {
      for (QUnitTestMethodStructure test : module.getTests()) {
        if (test.getEnclosingPsiElement().getTextRange().contains(testIdentifierLeafElement.getTextRange())) {
          return new JsTestElementPath(List.of(module.getName()), test.getName(), test.getEnclosingPsiElement());
        }
      }
    }
    return null;
  }

  @Override
  public List<QUnitModuleStructure> getChildren() {
    return myModules;
  }
}
