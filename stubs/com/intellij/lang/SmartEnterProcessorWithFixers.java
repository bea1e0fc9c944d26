// Stand-in for the IDE platform's SmartEnterProcessorWithFixers: only what this project calls. process() runs the
// fixers on the element at the caret, its parents up to the first one not to step into, and the elements the
// processor adds, then the enter processors.
package com.intellij.lang;

import com.intellij.codeInsight.editorActions.smartEnter.SmartEnterProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class SmartEnterProcessorWithFixers extends SmartEnterProcessor {
  private final List<Fixer<? extends SmartEnterProcessorWithFixers>> myFixers = new ArrayList<>();
  private final List<FixEnterProcessor> myEnterProcessors = new ArrayList<>();

  public abstract static class Fixer<P extends SmartEnterProcessorWithFixers> {
    public abstract void apply(@NotNull Editor editor, @NotNull P processor, @NotNull PsiElement element) throws IncorrectOperationException;
  }

  public abstract static class FixEnterProcessor {
    public abstract boolean doEnter(PsiElement atCaret, PsiFile file, @NotNull Editor editor, boolean modified);

    /**
     * Inserts a bare newline and steps past it, where the platform class runs the editor's own
     * Enter action with its indentation.
     */
    protected void plainEnter(@NotNull Editor editor) {
      editor.getDocument().insertString(editor.getCaretModel().getOffset(), "\n");
      editor.getCaretModel().moveToOffset(editor.getCaretModel().getOffset() + 1);
    }
  }

  @SafeVarargs
  public final void addFixers(Fixer<? extends SmartEnterProcessorWithFixers>... fixers) {
    myFixers.addAll(Arrays.asList(fixers));
  }

  public final void addEnterProcessors(FixEnterProcessor... processors) {
    myEnterProcessors.addAll(Arrays.asList(processors));
  }

  protected boolean doNotStepInto(PsiElement element) {
    return false;
  }

  protected void collectAdditionalElements(@NotNull PsiElement element, @NotNull List<PsiElement> result) {
  }

  /**
   * Does nothing in this stub; the platform class reformats the text range of the element at the
   * caret.
   */
  protected void reformat(PsiElement atCaret) throws IncorrectOperationException {
  }

  protected PsiElement restoreElementAtCaret(PsiFile file, PsiElement origElement, RangeMarker marker) {
    return origElement;
  }

  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public boolean process(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    int offset = editor.getCaretModel().getOffset();
    PsiElement atCaret = psiFile.findElementAt(offset > 0 && offset >= editor.getDocument().getTextLength() ? offset - 1 : offset);
    if (atCaret == null) return false;
    LinkedHashSet<PsiElement> queue = new LinkedHashSet<>();
    for (PsiElement e = atCaret; e != null && e != psiFile; e = e.getParent()) {
      queue.add(e);
      if (doNotStepInto(e)) break;
    }
    List<PsiElement> additional = new ArrayList<>();
    collectAdditionalElements(atCaret, additional);
    queue.addAll(additional);
    String before = editor.getDocument().getText();
    for (PsiElement element : queue) {
      for (Fixer fixer : myFixers) fixer.apply(editor, this, element);
    }
    boolean modified = !before.equals(editor.getDocument().getText());
    reformat(atCaret);
    for (FixEnterProcessor processor : myEnterProcessors) {
      if (processor.doEnter(atCaret, psiFile, editor, modified)) return true;
    }
    return modified;
  }
}
