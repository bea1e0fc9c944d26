package com.intellij.lang.javascript.imports;

import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiWhiteSpace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of the import optimizers: the comments that belong to an import, the whitespace between imports, and the
 * rebuilt import text put in place of the old imports.
 */
public final class JSOptimizeImportUtil {
  private JSOptimizeImportUtil() {
  }

  /** The comments written right above an import and the comment ending its line. */
  public static final class CommentHolder {
    @NotNull public final List<PsiElement> prevComments;
    @Nullable public final PsiElement lineComment;

    public CommentHolder(@NotNull List<PsiElement> prevComments, @Nullable PsiElement lineComment) {
      this.prevComments = prevComments;
      this.lineComment = lineComment;
    }
  }

  public static boolean isAvailable(@NotNull PsiFile file) {
    // Invalid or read-only files are not optimized.
    return file.isValid() && file.isWritable();
  }

  /**
   * The comments directly above the element (no blank line between), in document order; a comment that ends the line
   * of something before it is that line's, not the element's.
   */
  @NotNull
  public static List<PsiElement> getPrevComments(@Nullable Document document, @NotNull PsiElement element) {
    List<PsiElement> result = new ArrayList<>();
    for (PsiElement prev = element.getPrevSibling(); prev != null; prev = prev.getPrevSibling()) {
      if (prev instanceof PsiWhiteSpace) {
        // A blank line, two newlines or more, ends the run of comments above the element.
        if (com.intellij.openapi.util.text.StringUtil.countNewLines(prev.getText()) > 1) break;
        continue;
      }
      PsiElement before = prev.getPrevSibling();
      // A comment starts its line when nothing precedes it, or when the whitespace before it holds
      // a newline or is the first sibling.
      boolean startsLine = before == null || before instanceof PsiWhiteSpace && (before.getText().indexOf('\n') >= 0 || before.getPrevSibling() == null);
      // The walk stops at the first non-comment or at a comment trailing code, and nothing above
      // that point is collected.
      if (!(prev instanceof PsiComment) || !startsLine) break;
      result.add(prev);
    }
    // The comments were collected walking backwards, so reversing puts them in document order.
    Collections.reverse(result);
    return result;
  }

  /** The comment on the element's own line after it, if any. */
  @Nullable
  public static PsiElement getLineComment(@Nullable Document document, @NotNull PsiElement element) {
    PsiElement next = element.getNextSibling();
    if (next instanceof PsiWhiteSpace) {
      // A newline before the next comment puts it on a later line, so it is not this element's
      // comment.
      if (next.getText().indexOf('\n') >= 0) return null;
      next = next.getNextSibling();
    }
    return next instanceof PsiComment ? next : null;
  }

  /** Deletes the whitespace before {@code before} when asked, and the whitespace after {@code after}. */
  public static void deleteSiblingWhitespaceBetweenImports(@NotNull PsiElement before, @NotNull PsiElement after, boolean deletePrev) {
    if (deletePrev) {
      PsiElement prev = before.getPrevSibling();
      if (prev instanceof PsiWhiteSpace) prev.delete();
    }
    PsiElement next = after.getNextSibling();
    // At most one side goes: the whitespace after after is deleted only when the whitespace before
    // before was kept.
    if (next instanceof PsiWhiteSpace && !deletePrev) next.delete();
  }

  /** A file of the anchor's language holding only the given import text. */
  @NotNull
  public static PsiFile createFileWithImports(@NotNull Project project, @Nullable Document document, @NotNull String text,
                                              @NotNull PsiElement anchor) {
    // The name ends in the original file's name, so the new file has the same extension.
    return PsiFileFactory.getInstance(project).createFileFromText("imports." + anchor.getContainingFile().getName(),
                                                                  anchor.getLanguage(), text);
  }

  /** Puts the elements from first to last before the anchor; the inserted range is reformatted later. */
  @Nullable
  public static FormatFixer addNewImportTexts(@Nullable PsiElement first, @Nullable PsiElement last, @Nullable Document document,
                                              @NotNull PsiElement anchor) {
    // With nothing to insert, or an anchor without a parent, the method returns null and changes
    // nothing.
    if (first == null || last == null || anchor.getParent() == null) return null;
    // The offsets are read before the insert. The reformat range starts where the anchor was and
    // spans the length of the copied text.
    int start = first.getTextRange().getStartOffset();
    int length = last.getTextRange().getEndOffset() - start;
    int at = anchor.getTextRange().getStartOffset();
    PsiFile file = anchor.getContainingFile();
    anchor.getParent().addRangeBefore(first, last, anchor);
    return FormatFixer.create(file, new TextRange(at, at + length), FormatFixer.Mode.Reformat);
  }
}
