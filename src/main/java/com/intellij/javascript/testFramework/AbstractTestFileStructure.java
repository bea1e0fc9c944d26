package com.intellij.javascript.testFramework;

import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The suites and tests one JavaScript test file declares, in the shape of its test framework.
 */
public abstract class AbstractTestFileStructure {
  private final JSFile myJsFile;

  protected AbstractTestFileStructure(@NotNull JSFile jsFile) {
    myJsFile = jsFile;
  }

  public @NotNull JSFile getJsFile() {
    return myJsFile;
  }

  /** True when the file declares no test. */
  public abstract boolean isEmpty();

  /** The element declaring the test (or the suite when testName is null); null when not found. */
  public abstract @Nullable PsiElement findPsiElement(@NotNull String suiteName, @Nullable String testName);

  /** The names of what a top-level element holds. */
  public abstract @NotNull List<String> getChildrenOf(@NotNull String topLevelElementName);

  /**
   * Takes a suite name and an optional test name, as findPsiElement does.
   */
  public abstract boolean contains(@NotNull String testCaseName, @Nullable String testMethodName);

  /** The path of the deepest suite or test whose declaration covers the range. */
  public abstract @Nullable JsTestElementPath findTestElementPath(@NotNull TextRange range);

  /** The path of the suite or test whose name token (the leaf a caller points at) is the given element. */
  public abstract @Nullable JsTestElementPath findTestElementPath(@NotNull PsiElement testIdentifierLeafElement);

  /** The top-level elements. */
  public abstract List<? extends AbstractTestStructureElement<?>> getChildren();
}
