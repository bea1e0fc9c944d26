// Stand-in for the IDE platform's CompletionParameters: only what this project calls.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompletionParameters {
  private final PsiElement myPosition;
  private final PsiFile myOriginalFile;
  private final CompletionType myCompletionType;
  private final int myOffset;
  private final int myInvocationCount;
  private final Editor myEditor;
  private final CompletionProcess myProcess;

  /**
   * @param position     the element at the caret in the copy of the file completion works on
   * @param originalFile the file itself
   * @param offset       the caret offset in the file
   */
  public CompletionParameters(@NotNull PsiElement position, @NotNull PsiFile originalFile, @NotNull CompletionType completionType,
                              int offset, int invocationCount, Editor editor, CompletionProcess process) {
    myPosition = position;
    myOriginalFile = originalFile;
    myCompletionType = completionType;
    myOffset = offset;
    myInvocationCount = invocationCount;
    myEditor = editor;
    myProcess = process;
  }

  public @NotNull PsiElement getPosition() {
    return myPosition;
  }

  /** The element at the caret in the file itself. */
  public @Nullable PsiElement getOriginalPosition() {
    return myOriginalFile.findElementAt(myOffset);
  }

  public @NotNull PsiFile getOriginalFile() {
    return myOriginalFile;
  }

  public @NotNull CompletionType getCompletionType() {
    return myCompletionType;
  }

  public int getOffset() {
    return myOffset;
  }

  public Editor getEditor() {
    return myEditor;
  }

  public CompletionProcess getProcess() {
    return myProcess;
  }

  /** Whether completion was called a second time, to show more. */
  public boolean isExtendedCompletion() {
    return myCompletionType == CompletionType.BASIC && myInvocationCount >= 2;
  }
}
