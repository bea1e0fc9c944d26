/*
 * Descriptors are tried in order, and the first that matches the element decides. If its tail
 * check finds the enclosing block already closed, nothing is inserted. Otherwise the text goes in
 * at the caret, and the caret ends up after the prefix on the new line.
 */
package com.intellij.sql.editor;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

/**
 * Closes the blocks the descriptors tell of: on Enter after an opening whose block is not closed yet, puts in a line
 * for the caret and the closing text, both indented as the opening's line.
 */
public class SqlCloseBlockProcessorImpl implements SqlCloseBlockProcessor {
  private final SubstitutionDescriptorImpl[] myDescriptors;

  public SqlCloseBlockProcessorImpl(SubstitutionDescriptorImpl @NotNull ... descriptors) {
    myDescriptors = descriptors;
  }

  @Override
  public boolean process(@NotNull PsiElement element, @NotNull PsiFile file, @NotNull Editor editor, @NotNull DataContext dataContext) {
    for (SubstitutionDescriptorImpl descriptor : myDescriptors) {
      if (!descriptor.matches(element)) continue;
      // Returns false instead of trying later descriptors, so a closed block ends the search.
      if (descriptor.myTailCheck.isClosed(element.getParent())) return false;

      Document document = editor.getDocument();
      int offset = editor.getCaretModel().getOffset();
      String indent = lineIndent(document.getText(), offset);
      String caretLine = "\n" + indent + descriptor.myPrefix;
      // At least one newline comes before the closing. With myLines of 2 and an indent of two
      // spaces, this gives `\n  \n  END`, which leaves an empty line; each line of a multi-line
      // closing also gets the indent.
      String closing = ("\n" + indent).repeat(Math.max(descriptor.myLines, 1)) + descriptor.myClosing.replace("\n", "\n" + indent);
      document.insertString(offset, caretLine + closing);
      editor.getCaretModel().moveToOffset(offset + caretLine.length());
      return true;
    }
    return false;
  }

  private static @NotNull String lineIndent(@NotNull String text, int offset) {
    // Searches back from offset - 1 for the line's newline; when there is none, start is 0. For "
    // BEGIN" at offset 7 the indent is two spaces.
    int start = text.lastIndexOf('\n', Math.max(offset - 1, 0)) + 1;
    int end = start;
    while (end < text.length() && (text.charAt(end) == ' ' || text.charAt(end) == '\t')) end++;
    return text.substring(start, end);
  }
}
