/*
 * Stores a file and a text range to reformat later; fixFormat reformats that range with the
 * project's code style manager, and fixAll runs a whole collection of fixers.
 */
package com.intellij.lang.javascript.refactoring;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * A reformatting job kept for later: a range of a file to be reformatted once all edits are done.
 */
public final class FormatFixer {
  public enum Mode { Reformat }

  @NotNull private final PsiFile myFile;
  @NotNull private final TextRange myRange;
  @NotNull private final Mode myMode;

  private FormatFixer(@NotNull PsiFile file, @NotNull TextRange range, @NotNull Mode mode) {
    myFile = file;
    myRange = range;
    myMode = mode;
  }

  @NotNull
  public static FormatFixer create(@NotNull PsiFile file, @NotNull TextRange range, @NotNull Mode mode) {
    return new FormatFixer(file, range, mode);
  }

  public void fixFormat() {
    // A file that is no longer valid after the edits is skipped.
    if (!myFile.isValid()) return;
    // The offsets are used exactly as stored, so any later edit that shifts the text also shifts
    // which characters get reformatted.
    CodeStyleManager.getInstance(myFile.getProject()).reformatText(myFile, myRange.getStartOffset(), myRange.getEndOffset());
  }

  public static void fixAll(@NotNull Collection<FormatFixer> fixers) {
    // Fixers run in the collection's order, and each reformat may shift text that later ranges in
    // the same file refer to.
    for (FormatFixer fixer : fixers) {
      fixer.fixFormat();
    }
  }
}
