/*
 * Defines what the project's TypeScript service must offer: subclasses run it on top of
 * JSAsyncLanguageServiceBase and hand most answers back as CompletableFutures, any of which may be
 * null instead. The context that createUpdateContext builds is the input update takes. Completion
 * comes in two steps that share the entry type CompletionEntryDetail. openEditor, closeLastEditor
 * and processVfsChangesForFiles report editor and disk events to the service.
 */
package com.intellij.lang.typescript.compiler;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.javascript.service.JSAsyncLanguageServiceBase;
import com.intellij.lang.javascript.service.JSLanguageServiceResultContainer;
import com.intellij.lang.javascript.service.JSLanguageServiceUpdateContext;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptServiceCommandClean;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptCompletionResponse.CompletionEntryDetail;
import com.intellij.lang.typescript.compiler.ui.TypeScriptServerServiceSettings;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The project's TypeScript service: it checks, completes and compiles TypeScript files through an outside process.
 */
public abstract class TypeScriptCompilerService extends JSAsyncLanguageServiceBase {
  /**
   * How the service's completion joins the IDE's own: NON leaves the IDE's alone, MERGE adds the service's entries.
   */
  public enum CompletionMergeStrategy {
    /**
     * getCompletionMergeStrategy returns one of these for each completion request, given its
     * parameters, file and context element.
     */
    NON, MERGE
  }

  /**
   * A file whose content changed on disk.
   */
  public static class UpdateFileInfo {
    /**
     * The field is final and set once, so an UpdateFileInfo always names the same non-null file.
     */
    private final @NotNull VirtualFile myFile;

    public UpdateFileInfo(@NotNull VirtualFile file) {
      myFile = file;
    }

    public @NotNull VirtualFile getFile() {
      return myFile;
    }
  }

  /**
   * consoleId goes to JSAsyncLanguageServiceBase along with the project, and subclasses must
   * supply both.
   */
  protected TypeScriptCompilerService(@NotNull Project project, @NotNull String consoleId) {
    super(project, consoleId);
  }

  /**
   * The project's TypeScript service, or null when the project has none.
   */
  public static @Nullable TypeScriptCompilerService getService(@NotNull Project project) {
    // The service is looked up by this abstract class, so a concrete subclass must be registered
    // under it, and callers check the result for null before use.
    return project.getService(TypeScriptCompilerService.class);
  }

  /**
   * The caller builds the clean command, and since this returns nothing, no outcome comes back
   * from here.
   */
  public abstract void sendCleanCommandToCompiler(@NotNull TypeScriptServiceCommandClean command);

  /**
   * Because this is protected, only the service itself, its subclasses or its package hand it
   * batches of changed files.
   */
  protected abstract void processVfsChangesForFiles(@NotNull Collection<UpdateFileInfo> updates);

  /**
   * The offset is a position in the given document, and the result may be null rather than a
   * future, so callers check it before chaining.
   */
  public abstract @Nullable CompletableFuture<List<CompletionEntryDetail>> updateAndGetCompletionItems(@NotNull VirtualFile virtualFile,
                                                                                                     @NotNull PsiFile file,
                                                                                                     @NotNull Document document,
                                                                                                     int positionInFileOffset);

  /**
   * This takes entries of the type the previous method's future yields, with the document and
   * offset they belong to, and may also return null.
   */
  public abstract @Nullable CompletableFuture<List<CompletionEntryDetail>> getDetailedCompletionItems(@NotNull VirtualFile virtualFile,
                                                                                                    @NotNull List<CompletionEntryDetail> items,
                                                                                                    @NotNull Document document,
                                                                                                    int positionInFileOffset);

  public abstract @Nullable TypeScriptServerServiceSettings getServiceSettings();

  public abstract boolean isServiceEnabled(@NotNull VirtualFile context);

  public abstract @NotNull @Nls String getStatusText();

  /**
   * This consumes the context made by createUpdateContext; the Boolean future, or null, is all the
   * caller learns about the update.
   */
  public abstract @Nullable CompletableFuture<Boolean> update(@NotNull JSLanguageServiceUpdateContext context);

  public abstract @Nullable CompletableFuture<JSLanguageServiceResultContainer> compileFileAndGetErrors(@NotNull VirtualFile file);

  public abstract @Nullable CompletableFuture<JSLanguageServiceResultContainer> compileConfigProjectAndGetErrors(@NotNull VirtualFile config);

  public abstract void closeLastEditor(@NotNull VirtualFile file);

  public abstract void openEditor(@NotNull VirtualFile file);

  public abstract @NotNull Collection<? extends IntentionAction> getServiceFixes(@NotNull PsiFile file,
                                                                                 PsiElement position,
                                                                                 @NotNull JSAnnotationError result);

  /**
   * The errors the service finds in the file; null when it was not asked.
   */
  public abstract @Nullable CompletableFuture<List<JSAnnotationError>> highlight(@NotNull PsiFile file);

  public abstract boolean canHighlight(@NotNull PsiFile file);

  /**
   * Whether the service takes the file in.
   */
  public abstract boolean isAcceptable(@NotNull VirtualFile file);

  public abstract void flushCompileQueue();

  public abstract @NotNull CompletionMergeStrategy getCompletionMergeStrategy(@NotNull CompletionParameters parameters,
                                                                              @Nullable PsiFile file,
                                                                              @NotNull PsiElement context);

  /**
   * Whether navigation from the place should ask the service (the IDE's own resolve found nothing good).
   */
  public abstract boolean isAcceptablePlaceForNavigation(@Nullable PsiElement place);

  public abstract @NotNull JSLanguageServiceUpdateContext createUpdateContext(@Nullable VirtualFile contextFile);
}
