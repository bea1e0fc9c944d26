package com.intellij.lang.typescript.compiler.languageService;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.lang.javascript.service.JSAsyncLanguageServiceBase;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceProtocol;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService.UpdateFileInfo;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Alarm;
import com.intellij.util.ui.update.MergingUpdateQueue;
import com.intellij.util.ui.update.Update;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What one running TypeScript server has told and been told: its status text, the error codes it can fix, the
 * diagnostics of its configs, files changed on disk since it last read them, the compile queue, and the project errors
 * its events bring.
 */
public class TypeScriptServerState implements Disposable {
  public static final String SYNTAX_DIAG_EVENT = "syntaxDiag";
  public static final String SEMANTIC_DIAG_EVENT = "semanticDiag";
  public static final String CONFIG_FILE_DIAG_EVENT = "configFileDiag";

  /**
   * Replaced whole by an immutable copy, so readers never see a set that is still being filled.
   */
  public volatile @NotNull Set<String> myErrorCodeFixes = Collections.emptySet();

  private final @NotNull TypeScriptServiceProjectErrors myProjectErrors;
  private final @NotNull MergingUpdateQueue myCompileQueue;
  /**
   * Insertion order is kept, and a file changed twice is listed once.
   */
  private final Set<VirtualFile> myChangedContentFiles = new LinkedHashSet<>();
  /**
   * Keyed by system-independent path, so lookups match whatever separators the caller uses.
   */
  private final Map<String, JSLanguageServiceAnswer> myConfigDiagnostics = new ConcurrentHashMap<>();
  private volatile @Nls @NotNull String myStatus;
  private volatile boolean myDisposed;

  public TypeScriptServerState(@NotNull Project project,
                               @NotNull JSLanguageServiceProtocol protocol,
                               @NotNull JSAsyncLanguageServiceBase.JSLanguageServiceInfoReporter reporter,
                               @Nls @NotNull String status) {
    myStatus = status;
    myProjectErrors = new TypeScriptServiceProjectErrors(project, protocol, reporter);
    // Merges updates over 100 ms and runs them on a pooled thread. It is disposed with this state.
    myCompileQueue = new MergingUpdateQueue("TypeScript compile queue", 100, true, null, this, null, Alarm.ThreadToUse.POOLED_THREAD);
    // The project errors are disposed together with this state.
    Disposer.register(this, myProjectErrors);
  }

  public @Nls @NotNull String getStatus() {
    return myStatus;
  }

  public void setStatus(@Nls @NotNull String status) {
    myStatus = status;
  }

  public void setErrorCodes(@NotNull Set<String> codes) {
    // Set.copyOf throws on null elements.
    myErrorCodeFixes = Set.copyOf(codes);
  }

  public void addFileToContentChangedQueue(@NotNull UpdateFileInfo info) {
    synchronized (myChangedContentFiles) {
      myChangedContentFiles.add(info.getFile());
    }
  }

  /**
   * The files changed on disk since the last call; they are taken out, so each is reloaded once.
   */
  public @NotNull Set<VirtualFile> getChangedContentFiles() {
    synchronized (myChangedContentFiles) {
      Set<VirtualFile> result = new LinkedHashSet<>(myChangedContentFiles);
      myChangedContentFiles.clear();
      return result;
    }
  }

  public void addToCompileQueue(@NotNull Update update) {
    myCompileQueue.queue(update);
  }

  public void flushCompileQueue() {
    myCompileQueue.flush();
  }

  /**
   * The project errors are shown for this owner (a config or a file path; null shows none), with its global errors.
   */
  public void forceProjectOwner(@Nullable String owner, @NotNull List<com.intellij.lang.javascript.integration.JSAnnotationError> globalErrors) {
    myProjectErrors.setProjectContext(owner, globalErrors);
  }

  /**
   * The last configFileDiag event for the config, or null.
   */
  public @Nullable JSLanguageServiceAnswer getConfigDiagnostics(@NotNull String configPath) {
    return myConfigDiagnostics.get(FileUtil.toSystemIndependentName(configPath));
  }

  /**
   * An event of the server: file diagnostics go to the project errors, config diagnostics are kept by config.
   */
  public void processEvent(@NotNull JSLanguageServiceAnswer event) {
    // Events that arrive after disposal are dropped.
    if (myDisposed) return;
    JsonObject element = event.getElement();
    JsonElement name = element.get("event");
    // Events without a string "event" name are ignored.
    if (name == null || !name.isJsonPrimitive()) return;
    switch (name.getAsString()) {
      case SYNTAX_DIAG_EVENT -> myProjectErrors.pushSyntaxErrors(event);
      case SEMANTIC_DIAG_EVENT -> myProjectErrors.pushSemanticErrors(event);
      case CONFIG_FILE_DIAG_EVENT -> {
        JsonElement body = element.get(TypeScriptServerServiceImpl.BODY_FIELD);
        JsonElement configFile = body != null && body.isJsonObject() ? body.getAsJsonObject().get("configFile") : null;
        if (configFile != null && configFile.isJsonPrimitive()) {
          // A later event for the same config replaces the earlier one. Events without a string
          // configFile are not kept.
          myConfigDiagnostics.put(FileUtil.toSystemIndependentName(configFile.getAsString()), event);
        }
      }
      default -> {
      }
    }
  }

  public boolean isServiceValid() {
    return !myDisposed;
  }

  @Override
  public void dispose() {
    // Only the flag is set here; the compile queue and the project errors are disposed as
    // children.
    myDisposed = true;
  }
}
