/*
 * Collects TypeScript language service diagnostics for one project and publishes them in two ways.
 * Syntax and semantic answers are parsed from their JSON body and stored per file path and error
 * kind, along with a list of project-wide global errors. Each change is mirrored to the
 * ProblemsCollector as FileProblem disappear and appear events, and it also schedules a merged
 * update that passes the combined list to the reporter on a pooled thread. Answers are ignored
 * until setProjectContext gives a non-null context, and changing the context discards all stored
 * errors. The maps are guarded by synchronizing on this instance.
 */
package com.intellij.lang.typescript.compiler.languageService;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.analysis.problemsView.FileProblem;
import com.intellij.analysis.problemsView.ProblemsCollector;
import com.intellij.analysis.problemsView.ProblemsProvider;
import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.javascript.service.JSAsyncLanguageServiceBase;
import com.intellij.lang.javascript.service.JSLanguageServiceQueue;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceNodeStdProtocolBase;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceProtocol;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptDiagnosticsResponse;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Alarm;
import com.intellij.util.ui.update.MergingUpdateQueue;
import com.intellij.util.ui.update.Update;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptServiceProjectErrors implements Disposable, ProblemsProvider {

  public static final Key<Boolean> TOOL_WINDOW_IS_SHOWN = Key.create("problems.tool.window.open");

  /**
   * The update queue waits this many milliseconds, so updates queued within one window run only
   * once.
   */
  public static final int MERGE_INTERVAL_MILLS = 200;

  @NotNull
  private final Project myProject;

  @NotNull
  private final Gson myGson;

  @NotNull
  private final JSAsyncLanguageServiceBase.JSLanguageServiceInfoReporter myReporter;

  /**
   * Holds the last non-empty diagnostics list for each path and error kind. Empty results remove
   * the entry, so a missing key means that file has no errors of that kind.
   */
  @NotNull
  private final Map<Pair<String, ServiceError>, List<JSAnnotationError>> myErrors = new HashMap<>();

  /**
   * Holds the FileProblems currently announced to the ProblemsCollector for each key, so they can
   * be retracted when that key's diagnostics change.
   */
  private final Map<Pair<String, ServiceError>, Set<FileProblem>> myNewErrors = new HashMap<>();

  @NotNull
  private final List<JSAnnotationError> myGlobalErrors = new CopyOnWriteArrayList<>();

  @NotNull
  private final MergingUpdateQueue myProjectErrorsQueue;

  @NotNull
  private final Disposable myDisposable;

  /**
   * While this is null, answers are dropped and no error list is logged.
   */
  @Nullable
  private String myProjectContext;

  /**
   * Volatile because handleAnswer reads it without holding the lock.
   */
  private volatile boolean myDisposed = false;

  enum ServiceError {
    SYNTAX,
    SEMANTICS,
    GLOBAL
  }

  public TypeScriptServiceProjectErrors(@NotNull Project project,
                                        @NotNull final JSLanguageServiceProtocol protocol,
                                        @NotNull JSAsyncLanguageServiceBase.JSLanguageServiceInfoReporter reporter) {
    myProject = project;
    // Bodies are deserialized with the protocol's own Gson when the protocol provides one, and
    // with the shared queue Gson otherwise.
    myGson = protocol instanceof JSLanguageServiceNodeStdProtocolBase ? ((JSLanguageServiceNodeStdProtocolBase)protocol).getGson()
                                                                      : JSLanguageServiceQueue.GSON;
    myReporter = reporter;
    myDisposable = Disposer.newDisposable();
    // The queue starts active, is disposed together with myDisposable and runs its updates on a
    // pooled thread.
    myProjectErrorsQueue = new MergingUpdateQueue("TypeScript service project errors queue", MERGE_INTERVAL_MILLS, true, null, myDisposable,
                                                  null,
                                                  Alarm.ThreadToUse.POOLED_THREAD);
  }

  public synchronized void setProjectContext(@Nullable String projectContext, @NotNull List<JSAnnotationError> globalErrors) {
    if (myDisposed) return;
    // A new context retracts every announced problem, empties both error stores and cancels
    // pending updates, so errors from the old context are never logged.
    if (!Objects.equals(projectContext, myProjectContext)) {
      myProjectContext = projectContext;
      clear();
      myProjectErrorsQueue.cancelAllUpdates();
    }
    // Global errors are kept only while a context is set. When switching to a null context, the
    // clear above has already emptied them.
    if (projectContext != null && !Objects.equals(globalErrors, myGlobalErrors)) {
      // The old list is copied before clearing so its problems can still be retracted.
      final var old = new ArrayList<>(myGlobalErrors);
      myGlobalErrors.clear();
      myGlobalErrors.addAll(globalErrors);
      reportGlobalErrorsNew(globalErrors, old);
      queueUpdate();
    }
  }

  /**
   * Every old global problem is retracted before the new ones are announced. Errors without a
   * resolvable local file are dropped during conversion.
   */
  private synchronized void reportGlobalErrorsNew(@NotNull List<JSAnnotationError> newErrors,
                                                                          @NotNull List<JSAnnotationError> old) {
    final var collector = ProblemsCollector.getInstance(myProject);
    final var oldProblems = convertToFileProblem(old);
    final var newProblems = convertToFileProblem(newErrors);
    for (FileProblem problem : oldProblems) {
      collector.problemDisappeared(problem);
    }
    for (var problem: newProblems) {
      collector.problemAppeared(problem);
    }
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  public void pushSyntaxErrors(@NotNull final JSLanguageServiceAnswer answer) {
    handleAnswer(answer, ServiceError.SYNTAX);
  }

  public void pushSemanticErrors(@NotNull final JSLanguageServiceAnswer answer) {
    handleAnswer(answer, ServiceError.SEMANTICS);
  }

  private void handleAnswer(@NotNull JSLanguageServiceAnswer answer, @NotNull ServiceError serviceError) {
    if(myDisposed) return;
    if (convertEventsToAnnotations(answer, serviceError)) {
      queueUpdate();
    }
  }

  private void queueUpdate() {
    // Each update is built with this as its identity, so a burst of queued updates collapses into
    // one logCurrentErrors run.
    myProjectErrorsQueue.queue(new Update(this) {
      @Override
      public void run() {
        logCurrentErrors();
      }
    });
  }

  /**
   * The error list is snapshotted under the lock, but the reporter is called outside it.
   */
  private void logCurrentErrors() {
    List<JSAnnotationError> result;
    synchronized (this) {
      if(myDisposed) return;
      if (myProjectContext == null) return;
      result = getAllErrors();
    }
    myReporter.logCurrentErrors(null, result);
  }

  @NotNull
  private synchronized List<JSAnnotationError> getAllErrors() {
    return Stream
      .concat(myGlobalErrors.stream(), myErrors.values().stream().flatMap(el -> el.stream()))
      .collect(Collectors.toList());
  }

  /**
   * Returns whether the stored errors for this key changed, and the caller queues an update only
   * in that case.
   */
  @SuppressWarnings("UnstableApiUsage")
  private synchronized boolean convertEventsToAnnotations(@NotNull final JSLanguageServiceAnswer answer,
                                                          @NotNull ServiceError serviceError) {
    if (myProjectContext == null) return false;
    final var element = answer.getElement();
    final var body = element.get("body");
    if (body == null) {
      return false;
    }

    final var responseInfo = myGson.fromJson(body, TypeScriptDiagnosticsResponse.DiagnosticsResponseInfo.class);
    final var path = LocalFilePath.getPath(responseInfo.file);
    final var newElements = TypeScriptServerServiceImpl.parseDiagnosticsForFile(path, responseInfo.diagnostics);

    // Pairing the path with the error kind lets syntax and semantic results for the same file
    // replace each other independently.
    final var key = new Pair(path, serviceError);
    final var oldElements = myErrors.get(key);
    // The ProblemsCollector is synced before myErrors changes, and this runs even when nothing
    // differs, because handleNewProjectErrors does its own comparison.
    handleNewProjectErrors(key, newElements);
    if (newElements.isEmpty()) {
      myErrors.remove(key);
      // An empty result is a change only if errors were stored before.
      return oldElements != null;
    }
    myErrors.put(key, newElements);
    // For example, if [e1] was stored and [e1, e2] arrives, the lists differ and an update is
    // queued. If [e1] arrives again, nothing is queued.
    return !Objects.equals(newElements, oldElements);
  }

  /**
   * An empty list retracts and forgets the key. Otherwise, unless the converted set equals the
   * announced one, every old problem disappears and every new one appears. For example, going from
   * {A, B} to [B] retracts A and B, then announces B again.
   */
  private synchronized void handleNewProjectErrors(@NotNull Pair<String, ServiceError> key,
                                                   @NotNull List<JSAnnotationError> newElements) {
    final var oldEls = !myNewErrors.containsKey(key)
      ? Collections.<FileProblem>emptySet()
      : myNewErrors.get(key);

    final var collector = ProblemsCollector.getInstance(myProject);

    if (newElements.isEmpty()) {
      if (!oldEls.isEmpty()) {
        oldEls.forEach(el -> collector.problemDisappeared(el));
        myNewErrors.remove(key);
      }
      return;
    }

    final var newEls = convertToFileProblem(newElements);
    final var newProblems = new HashSet<FileProblem>(newEls);

    if (newProblems.equals(oldEls)) return;

    myNewErrors.put(key, newProblems);
    for (final var el: oldEls) {
      collector.problemDisappeared(el);
    }

    for (var el: newEls) {
      collector.problemAppeared(el);
    }
  }

  @NotNull
  private Collection<? extends FileProblem> convertToFileProblem(@NotNull List<JSAnnotationError> newElements) {
    // Errors with no absolute path, or whose path is not found in the local file system, are
    // dropped. Collecting to a set merges equal problems.
    return StreamEx.of(newElements)
                                           .map(el -> {
                                             final var pathCandidate = el.getAbsoluteFilePath();
                                             if (pathCandidate == null) return null;
                                             final var path = LocalFileSystem.getInstance().findFileByPath(pathCandidate);
                                             return path == null ? null : new TypeScriptFileProblem(this, el, path);
                                           }).nonNull().toSet();
  }

  private synchronized void clear() {
    clearNew();
    myGlobalErrors.clear();
    myErrors.clear();
  }

  /**
   * When the project is disposed, the collector is skipped, but the per-key map is still emptied.
   */
  private synchronized void clearNew() {
    if (!myProject.isDisposed()) {
      final var collector = ProblemsCollector.getInstance(myProject);
      myNewErrors.forEach((key, value) -> value.forEach(el -> collector.problemDisappeared(el)));
      // This reads myGlobalErrors, so clear must call clearNew before it empties that list.
      convertToFileProblem(myGlobalErrors).forEach(el -> collector.problemDisappeared(el));
    }
    myNewErrors.clear();
  }

  @Override
  public void dispose() {
    // Disposing the queue first stops pending updates before the stores are cleared and the flag
    // is set.
    Disposer.dispose(myDisposable);
    clear();
    myDisposed = true;
  }
}
