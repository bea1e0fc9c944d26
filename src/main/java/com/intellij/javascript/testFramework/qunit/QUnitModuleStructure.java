package com.intellij.javascript.testFramework.qunit;

import com.intellij.javascript.testFramework.AbstractTestStructureElement;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A QUnit module: a module('name') call and the tests after it (or in its function), up to the next module.
 */
public class QUnitModuleStructure extends AbstractTestStructureElement<Void> {
  private final List<QUnitTestMethodStructure> myTests = new ArrayList<>();

  public QUnitModuleStructure(@NotNull PsiElement enclosingPsiElement, @NotNull String name) {
    // Modules are always top level, hence no parent and the Void parent type.
    super(enclosingPsiElement, name, null);
  }

  public @NotNull List<QUnitTestMethodStructure> getTests() {
    // The live list, not a copy.
    return myTests;
  }

  /**
   * Package-private so that only the builder adds tests.
   */
  void addTest(@NotNull QUnitTestMethodStructure test) {
    myTests.add(test);
  }

  public @Nullable QUnitTestMethodStructure findTestByName(@NotNull String name) {
    // The first test of the name wins over later ones with the same name.
    for (QUnitTestMethodStructure test : myTests) {
      if (test.getName().equals(name)) return test;
    }
    return null;
  }
}
