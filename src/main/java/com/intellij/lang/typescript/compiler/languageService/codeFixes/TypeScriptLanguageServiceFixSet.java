/*
 * Asks the TypeScript server for the fixes of one reported error and turns each into an editor
 * intention. getFixes converts the error's 0-based position into the 1-based CodeFixArgs and sends
 * a getCodeFixes request through the cache's service. It then waits for the parsed CodeFixAction
 * array and wraps each usable action in a ServiceFix. When invoked, a ServiceFix writes the
 * server's text edits into the documents of the files they name, or into the error's own file when
 * no name is given.
 */
package com.intellij.lang.typescript.compiler.languageService.codeFixes;

import com.google.gson.JsonElement;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.javascript.service.JSLanguageServiceCommandProcessor;
import com.intellij.lang.javascript.service.JSLanguageServiceFileCommandCache;
import com.intellij.lang.javascript.service.JSLanguageServiceQueue;
import com.intellij.lang.javascript.service.JSLanguageServiceUtil;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil;
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceAnnotationResult;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileObject;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptDiagnosticsResponse.Location;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The fixes the TypeScript server offers for one error ("getCodeFixes"), each an intention that applies the server's
 * text changes to the documents of the files they are in.
 */
public class TypeScriptLanguageServiceFixSet {
  /**
   * Wait limit passed to awaitFuture in getFixes; when that call yields null, getFixes returns no
   * fixes.
   */
  private static final long TIMEOUT_MILLIS = 1000;

  public static class CodeFixArgs extends TypeScriptFileObject {
    public int startLine;
    public int startOffset;
    public int endLine;
    public int endOffset;
    public List<Integer> errorCodes;

    @Override
    public boolean equals(Object o) {
      // Adds the range and codes to the class-and-file check of TypeScriptFileObject, so two
      // requests for the same error at the same place compare equal.
      return super.equals(o) && o instanceof CodeFixArgs other && startLine == other.startLine && startOffset == other.startOffset &&
             endLine == other.endLine && endOffset == other.endOffset && Objects.equals(errorCodes, other.errorCodes);
    }

    @Override
    public int hashCode() {
      // Hashes the same fields that equals compares, so equal arguments get equal hashes.
      return Objects.hash(file, startLine, startOffset, endLine, endOffset, errorCodes);
    }
  }

  public static class CodeFixesRequest extends TypeScriptCommand<CodeFixArgs> {
    public CodeFixesRequest(@NotNull CodeFixArgs args) {
      super("getCodeFixes", args);
    }
  }

  /**
   * One edit from the server: the text between start and end (1-based line and offset) becomes
   * newText; a null newText deletes the range.
   */
  public static class TextChange {
    public Location start;
    public Location end;
    public String newText;
  }

  /**
   * Edits for one file; a null fileName stands for the file of the error.
   */
  public static class FileTextChanges {
    public String fileName;
    public TextChange[] textChanges;
  }

  /**
   * One fix as the server returns it; getFixes drops any fix whose description or changes are
   * null.
   */
  public static class CodeFixAction {
    public String description;
    public FileTextChanges[] changes;
  }

  private final @NotNull Project myProject;
  private final @NotNull JSLanguageServiceFileCommandCache myCache;
  private final @NotNull VirtualFile myFile;
  private final @NotNull TypeScriptLanguageServiceAnnotationResult myError;

  public TypeScriptLanguageServiceFixSet(@NotNull Project project,
                                         @NotNull JSLanguageServiceFileCommandCache cache,
                                         @NotNull VirtualFile file,
                                         @NotNull TypeScriptLanguageServiceAnnotationResult error,
                                         @Nullable Object context) {
    myProject = project;
    myCache = cache;
    myFile = file;
    myError = error;
  }

  /**
   * The server's fixes for the error; none when the service does not answer in time.
   */
  public @NotNull List<IntentionAction> getFixes() {
    CodeFixArgs args = new CodeFixArgs();
    args.file = LocalFilePath.create(TypeScriptCompilerConfigUtil.normalizeNameAndPath(myFile));
    // The server counts lines and offsets from 1, so all four values get +1 here;
    // ServiceFix.invoke subtracts the 1 again when it maps edits back into a document.
    args.startLine = myError.getLine() + 1;
    args.startOffset = myError.getColumn() + 1;
    args.endLine = myError.getEndLine() + 1;
    args.endOffset = myError.getEndColumn() + 1;
    // Only this error's code is sent with the range.
    args.errorCodes = List.of(myError.getErrorCode());
    // Parses the answer's body as an array of CodeFixAction; a missing or non-array body gives
    // null, which getFixes treats the same as no answer.
    JSLanguageServiceCommandProcessor<CodeFixAction[]> processor = (object, answer) -> {
      JsonElement body = answer.getElement().get("body");
      return body == null || !body.isJsonArray() ? null : JSLanguageServiceQueue.GSON.fromJson(body, CodeFixAction[].class);
    };
    // Sends the request and waits for the processor's result; a null result ends in an empty list.
    CodeFixAction[] actions = JSLanguageServiceUtil.awaitFuture(myCache.getService().sendCommand(new CodeFixesRequest(args), processor),
                                                                TIMEOUT_MILLIS, 10, null, true, null, true);
    if (actions == null) return Collections.emptyList();
    List<IntentionAction> result = new ArrayList<>();
    for (CodeFixAction action : actions) {
      // The description becomes the intention text and the changes are applied on invoke, so
      // actions missing either one are skipped.
      if (action.description != null && action.changes != null) result.add(new ServiceFix(action));
    }
    return result;
  }

  /**
   * Intention for one server fix; it reads myFile of the enclosing fix set when an edit names no
   * file.
   */
  private final class ServiceFix implements IntentionAction {
    private final @NotNull CodeFixAction myAction;

    private ServiceFix(@NotNull CodeFixAction action) {
      myAction = action;
    }

    @Override
    public @NotNull String getText() {
      return myAction.description;
    }

    @Override
    public @NotNull String getFamilyName() {
      return "TypeScript service fix";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
      // Offered in every context; no check is made on the editor or the file.
      return true;
    }

    /**
     * Applies each file's changes from the last to the first, so earlier offsets stay right.
     */
    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
      for (FileTextChanges changes : myAction.changes) {
        // A null file name means the error's own file; a path that resolves to no file, or a file
        // with no document, is skipped.
        VirtualFile target = changes.fileName == null ? myFile : LocalFileSystem.getInstance().findFileByPath(changes.fileName);
        Document document = target == null ? null : FileDocumentManager.getInstance().getDocument(target);
        if (document == null || changes.textChanges == null) continue;
        // Going from the last edit to the first keeps earlier offsets valid when the edits are in
        // document order: replacing at offset 40 first leaves the text before 40, and so an edit
        // at 10, where it was.
        for (int i = changes.textChanges.length - 1; i >= 0; i--) {
          TextChange change = changes.textChanges[i];
          int start = document.getLineStartOffset(change.start.line - 1) + change.start.offset - 1;
          int end = document.getLineStartOffset(change.end.line - 1) + change.end.offset - 1;
          document.replaceString(start, end, change.newText == null ? "" : change.newText);
        }
      }
    }
  }
}
