/*
 * Rewrites a file's module imports from per-module infos that a subclass supplies, each holding
 * new import texts, an anchor element and the old import elements. processFile builds these infos
 * right away and returns a deferred action. When run, the action commits the document and, for
 * each info, parses the joined texts into a scratch file and inserts that file's content at the
 * anchor, then deletes the old imports along with their leading comments and same-line comments.
 * When the parsed text matches the old imports, the old range is only reformatted and nothing is
 * inserted or removed. All resulting format fixers are applied together at the end.
 */
package com.intellij.lang.javascript.imports;

import com.intellij.lang.ImportOptimizer;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.openapi.diagnostic.Attachment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.EmptyRunnable;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JSModuleImportOptimizerBase implements ImportOptimizer {

  protected boolean checkDialect(@Nullable final DialectOptionHolder optionHolder) {
    // Returns true only for a non-null holder that supports import declarations and is not Flow.
    return optionHolder != null && optionHolder.hasFeature(JSLanguageFeature.IMPORT_DECLARATIONS) && !optionHolder.isFlow;
  }

  @NotNull
  @Override
  public Runnable processFile(@NotNull PsiFile file) {
    // The empty runnable signals that there is nothing to do, both here and when no module infos
    // come back.
    if (!JSOptimizeImportUtil.isAvailable(file)) return EmptyRunnable.INSTANCE;
    Collection<UnusedModuleInfo> infos = getModulesInfo(file);

    if (infos.isEmpty()) return EmptyRunnable.INSTANCE;
    return () -> {
      PsiDocumentManager manager = PsiDocumentManager.getInstance(file.getProject());
      Document document = manager.getDocument(file);
      if (document != null) {
        // Committing first keeps the PSI in step with the document, and the comment lookups below
        // read from both.
        manager.commitDocument(document);
      }
      Project project = file.getProject();
      // mapNotNull drops modules that yield no fixer, such as those without an anchor or those
      // with blank new text.
      FormatFixer.fixAll(ContainerUtil.mapNotNull(infos, v -> processModule(project, document, v)));
    };
  }

  @Nullable
  private static FormatFixer processModule(@NotNull Project project, @Nullable Document document, @NotNull UnusedModuleInfo info) {
    final List<PsiElement> oldImports = info.getOldImports();
    // Comments are gathered before any edit, so they describe the original layout.
    Map<PsiElement, JSOptimizeImportUtil.CommentHolder> commentInfos = getCommentInfos(document, oldImports);
    List<String> importTexts = info.getImportTexts();
    PsiElement anchor = info.getAnchor();
    // Without an anchor the module is skipped entirely and its old imports stay.
    if (anchor == null) return null;
    FormatFixer fixer = null;

    if (!importTexts.isEmpty()) {
      String text = StringUtil.join(importTexts, "");
      // Blank text inserts nothing, but the old imports are still removed below.
      if (!StringUtil.isEmptyOrSpaces(text)) {
        PsiFile fakeFile = JSOptimizeImportUtil.createFileWithImports(project, document, text, anchor);

        if (!hasChangesInImports(fakeFile, info, oldImports)) {
          // Unchanged imports only get the span from the first to the last old import reformatted,
          // and they are not deleted.
          return FormatFixer.create(anchor.getContainingFile(), toTextRange(oldImports), FormatFixer.Mode.Reformat);
        }

        fixer = JSOptimizeImportUtil.addNewImportTexts(fakeFile.getFirstChild(), fakeFile.getLastChild(), document, anchor);
        // The new imports went between the anchor and its leading comments, which now lead them and stay; the leading
        // comments of the other imports stay where they are.
        commentInfos.replaceAll((declaration, holder) -> new JSOptimizeImportUtil.CommentHolder(List.of(), holder.lineComment));
      }
    }

    removeOldImports(oldImports, commentInfos);

    return fixer;
  }

  @NotNull
  private static String toText(@NotNull List<PsiElement> sortedImports) {
    TextRange range = toTextRange(sortedImports);
    // An empty range, from no imports or from any invalid element, yields "", and
    // hasChangesInImports then reports a change.
    if (range.isEmpty()) return "";

    PsiFile containingFile = sortedImports.get(0).getContainingFile();
    CharSequence chars = containingFile.getNode().getChars();

    // A range that runs past the file's characters is logged as an error with the imports' text
    // attached, and the method gives "".
    if (chars.length() < range.getEndOffset()) {
      Attachment attachement = new Attachment("Imports:", sortedImports.stream().map(PsiElement::getText).collect(Collectors.joining()));

      Logger.getInstance(JSModuleImportOptimizerBase.class).error("Incorrect range:" + range, attachement);
      return "";
    }

    return range.subSequence(chars).toString();
  }

  @NotNull
  private static TextRange toTextRange(@NotNull List<PsiElement> sortedImports) {
    if (sortedImports.isEmpty() || sortedImports.stream().anyMatch(el -> !el.isValid())) return TextRange.EMPTY_RANGE;

    if (sortedImports.size() == 1)  return sortedImports.get(0).getTextRange();

    PsiElement start = sortedImports.get(0);
    PsiElement end = ContainerUtil.getLastItem(sortedImports);
    // The list is read in document order, so the range also covers the whitespace and comments
    // between the imports.
    return new TextRange(start.getTextRange().getStartOffset(), end.getTextRange().getEndOffset());
  }

  private static boolean hasChangesInImports(@NotNull PsiFile fakeFile,
                                             @NotNull UnusedModuleInfo info,
                                             @NotNull List<PsiElement> oldImports
  ) {
    // A different number of imports parsed from the scratch file than old imports always counts as
    // a change.
    if (info.getImportsForScope(fakeFile).size() != oldImports.size()) return true;

    String newText = fakeFile.getText();
    String oldText = toText(oldImports);

    //Identical text still counts as a change when more than two newlines follow the last import
    if (Objects.equals(newText, oldText) && !StringUtil.isEmpty(oldText)) {
      PsiElement lastImport = ContainerUtil.getLastItem(oldImports);
      PsiElement nextE = lastImport.getNextSibling();
      int newLineNums = 0;

      // Consecutive whitespace siblings are summed. For example, "\n\n\n" after the last import
      // gives 3 > 2, a change, while "\n\n" gives 2, no change.
      while (nextE instanceof PsiWhiteSpace) {
        newLineNums += StringUtil.countNewLines(nextE.getText());
        nextE = nextE.getNextSibling();
      }

      boolean forceChangeIfEmptyLinesAfterMoreThanTwo = newLineNums > 2;
      return forceChangeIfEmptyLinesAfterMoreThanTwo;
    }

    return true;
  }

  private static void removeOldImports(@NotNull List<PsiElement> oldImports, @NotNull Map<PsiElement, JSOptimizeImportUtil.CommentHolder> comments) {
    for (int i = 0; i < oldImports.size(); i++) {
      boolean isFirst = i == 0;
      PsiElement declaration = oldImports.get(i);
      // The map must hold every old import, since the holder's fields are read without a null
      // check.
      JSOptimizeImportUtil.CommentHolder holder = comments.get(declaration);
      List<PsiElement> prevComments = holder.prevComments;
      PsiElement sameLineEndComment = holder.lineComment;

      boolean hasComments = prevComments.size() > 0;
      // The deleted span starts at the first leading comment, if any, and ends at the same-line
      // comment, if any.
      PsiElement beforeElement = hasComments ? prevComments.get(0) : declaration;
      PsiElement afterElement = sameLineEndComment != null ? sameLineEndComment : declaration;

      // Every import except the first passes true here.
      JSOptimizeImportUtil.deleteSiblingWhitespaceBetweenImports(beforeElement, afterElement, !isFirst);

      if (!hasComments && sameLineEndComment == null) {
        // With no attached comments, only the declaration itself is deleted.
        declaration.delete();
      } else {
        declaration.getParent().deleteChildRange(beforeElement, afterElement);
      }
    }
  }

  @NotNull
  private static HashMap<PsiElement, JSOptimizeImportUtil.CommentHolder> getCommentInfos(@Nullable Document document, @NotNull List<PsiElement> imports) {
    HashMap<PsiElement, JSOptimizeImportUtil.CommentHolder> prevDeclarations = new HashMap<>();

    for (PsiElement declaration : imports) {

      prevDeclarations.put(declaration, new JSOptimizeImportUtil.CommentHolder(
        JSOptimizeImportUtil.getPrevComments(document, declaration),
        JSOptimizeImportUtil.getLineComment(document, declaration)
      ));

    }

    return prevDeclarations;
  }

  @NotNull
  abstract public Collection<UnusedModuleInfo> getModulesInfo(@NotNull PsiElement file);

  public interface UnusedModuleInfo {
    @NotNull
    List<String> getImportTexts();

    @Nullable
    PsiElement getAnchor();

    @NotNull
    List<PsiElement> getOldImports();

    /**
     * Called on the scratch file to count the imports parsed there, for comparison with the old
     * imports.
     */
    List<PsiElement> getImportsForScope(@NotNull PsiElement fakeFile);
  }
}
