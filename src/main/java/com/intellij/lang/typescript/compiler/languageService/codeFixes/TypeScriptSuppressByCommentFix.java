/*
 * Offers a quick fix that inserts a @ts-ignore comment above the caret's line, indented like that
 * line, so the TypeScript compiler skips the error on it. The holder class passed to the
 * constructor is only stored and returned by getHolderClass.
 */
package com.intellij.lang.typescript.compiler.languageService.codeFixes;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.javascript.psi.JSSuppressionHolder;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Silences a TypeScript compiler error with a {@code // @ts-ignore} comment on the line above the caret's line.
 */
public class TypeScriptSuppressByCommentFix implements IntentionAction {
  public static final String COMMENT = "// @ts-ignore";

  private final @NotNull Class<? extends JSSuppressionHolder> myHolderClass;

  public TypeScriptSuppressByCommentFix(@NotNull Class<? extends JSSuppressionHolder> holderClass) {
    myHolderClass = holderClass;
  }

  public @NotNull Class<? extends JSSuppressionHolder> getHolderClass() {
    return myHolderClass;
  }

  @Override
  public @NotNull String getText() {
    return "Suppress with @ts-ignore";
  }

  @Override
  public @NotNull String getFamilyName() {
    return getText();
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    // Needs an editor whose document is writable, because invoke edits that document through the
    // editor.
    return editor != null && editor.getDocument().isWritable();
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
    Document document = editor.getDocument();
    // Start offset of the line that holds the caret.
    int lineStart = document.getLineStartOffset(document.getLineNumber(editor.getCaretModel().getOffset()));
    CharSequence text = document.getImmutableCharSequence();
    // Scans the spaces and tabs at the start of the line; the end of the text stops the scan on a
    // last line that is all blank.
    int indentEnd = lineStart;
    while (indentEnd < text.length() && (text.charAt(indentEnd) == ' ' || text.charAt(indentEnd) == '\t')) indentEnd++;
    // Inserting at the line start pushes the caret's line down, so the comment sits right above it
    // with the same indent. Example: for a line "    let x" the inserted text is "    //
    // @ts-ignore" followed by a line break.
    document.insertString(lineStart, text.subSequence(lineStart, indentEnd) + COMMENT + "\n");
  }
}
