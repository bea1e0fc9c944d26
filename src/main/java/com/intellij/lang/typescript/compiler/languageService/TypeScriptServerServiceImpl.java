/*
 * Connects the IDE to a TypeScript language service process run by Node. It decides which files
 * the service may see, builds the queue and protocol that talk to the process, and turns JSON
 * answers into completion items, annotations, quick fixes and compile results. Most requests take
 * the same path: an update context gathers file timestamps plus open and unsaved document text, an
 * update command syncs that content, and then a diagnostics, completion or compile command runs on
 * the same TypeScriptLanguageServiceQueueImpl. Shared state lives in that queue's
 * TypeScriptServerState, which holds the status text, the error codes the server can fix,
 * per-config diagnostics, changed-content files and the compile update queue. The queue is only
 * built when a Node interpreter is found, and once it starts it is seeded with the main file and
 * the accepted open editors.
 */
package com.intellij.lang.typescript.compiler.languageService;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.ecmascript6.TypeScriptAnnotatorCheckerProvider;
import com.intellij.lang.javascript.inspections.JSInspectionSuppressor;
import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.javascript.psi.JSSuppressionHolder;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.service.JSAsyncLanguageServiceBase;
import com.intellij.lang.javascript.service.JSFileHighlightingInfo;
import com.intellij.lang.javascript.service.JSHighlightingInfoBuilder;
import com.intellij.lang.javascript.service.JSLanguageServiceAnnotationResult;
import com.intellij.lang.javascript.service.JSLanguageServiceCacheableCommand;
import com.intellij.lang.javascript.service.JSLanguageServiceCacheableCommandProcessor;
import com.intellij.lang.javascript.service.JSLanguageServiceCommandProcessor;
import com.intellij.lang.javascript.service.JSLanguageServiceExecutor;
import com.intellij.lang.javascript.service.JSLanguageServiceFileCommandCache;
import com.intellij.lang.javascript.service.JSLanguageServiceQueue;
import com.intellij.lang.javascript.service.JSLanguageServiceResultContainer;
import com.intellij.lang.javascript.service.JSLanguageServiceToolWindowInfoReporter;
import com.intellij.lang.javascript.service.JSLanguageServiceUpdateContext;
import com.intellij.lang.javascript.service.JSLanguageServiceUtil;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceProtocol;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.lang.javascript.service.ui.JSLanguageServiceToolWindowManager;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.lang.typescript.compiler.TypeScriptLanguageServiceAnnotatorCheckerProvider;
import com.intellij.lang.typescript.compiler.TypeScriptToolWindowProvider;
import com.intellij.lang.typescript.compiler.languageService.codeFixes.TypeScriptLanguageServiceFixSet;
import com.intellij.lang.typescript.compiler.languageService.codeFixes.TypeScriptSuppressByCommentFix;
import com.intellij.lang.typescript.compiler.languageService.protocol.TypeScriptLanguageServiceCache;
import com.intellij.lang.typescript.compiler.languageService.protocol.TypeScriptServiceStandardOutputProtocol;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.CompletionDetailsRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.GetCodeFixesRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.SemanticDiagnosticsSyncRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.SuggestionDiagnosticsSyncRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.SyntacticDiagnosticsSyncRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCloseEditorCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCommandSetRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompileCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompileFileArgs;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompletionsCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompletionsRequestArgs;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileObject;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileWithConfigArgs;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetProjectErrCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptLanguageServiceUpdateCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptOpenEditorCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptReloadFileCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptReloadProjectsCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptServiceCommandClean;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptCompletionResponse;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptCompletionResponse.CompletionEntryDetail;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptDiagnosticsResponse;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptDiagnosticsResponse.DiagnosticsResponseDiagnostics;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptDiagnosticsResponse.DiagnosticsResponseInfo;
import com.intellij.lang.typescript.compiler.ui.TypeScriptServerServiceSettings;
import com.intellij.lang.typescript.library.TypeScriptServiceDirectoryWatcher;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.lang.typescript.tsconfig.TypeScriptFileImportsImpl;
import com.intellij.lang.typescript.tsconfig.graph.TypeScriptConfigGraphCache;
import com.intellij.lang.typescript.tsconfig.graph.TypeScriptImportGraph;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.serviceContainer.NonInjectable;
import com.intellij.util.Consumer;
import com.intellij.util.SmartList;
import com.intellij.util.ThreeState;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.ImmutableList;
import com.intellij.util.ui.update.Update;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

import static com.intellij.lang.javascript.JavaScriptBundle.message;
import static com.intellij.lang.javascript.ecmascript6.TypeScriptUtil.isDefinitionFile;
import static com.intellij.lang.javascript.service.JSLanguageServiceQueue.LOGGER;
import static com.intellij.lang.javascript.service.JSLanguageServiceUtil.convertLineSeparatorsToFileOriginal;
import static com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil.isConfig;
import static com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil.jsonArrayToStringArray;
import static com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil.normalizeNameAndPath;
import static com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil.processEmitFilesAfterCompiling;
import static com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil.refreshFiles;
import static com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil.checkProject;
import static com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil.shouldUseMainFile;
import static com.intellij.openapi.util.io.FileUtil.toSystemDependentName;
import static com.intellij.util.containers.ContainerUtil.emptyList;
import static com.intellij.util.containers.ContainerUtil.immutableList;
import static com.intellij.util.containers.ContainerUtil.newArrayList;
import static java.util.Objects.requireNonNull;

/**
 * The service is keyed per project. Nearly every entry point first checks that a queue exists and
 * is valid through getProcess, isServiceCreated or checkState, and does nothing or returns null
 * when it does not.
 */
public class TypeScriptServerServiceImpl extends TypeScriptCompilerService {
  /**
   * JSON member names read from service answers: the response payload, the files written by a
   * compile, the files a compile processed, and the diagnostics array inside config diagnostics.
   */
  public static final String BODY_FIELD = "body";
  public static final String GENERATED_FILES_FIELD = "generatedFiles";
  public static final String PROCESSED_FILES_FIELD = "processedFiles";
  public static final String DIAGNOSTICS_FIELD = "diagnostics";

  /**
   * Project compiler settings, read on each call, so toggling service use, recompile-on-change or
   * main-file mode takes effect without rebuilding this object.
   */
  protected final @NotNull TypeScriptCompilerSettings mySettings;
  /**
   * Command cache handed to every quick-fix set built in createFixSet, so fix lookups for one file
   * can share answers.
   */
  private final @NotNull JSLanguageServiceFileCommandCache myQuickFixCache;
  /**
   * File predicate built once in the constructor and used by isAcceptable, by the update context
   * and by the initial open-editor list.
   */
  private final @NotNull Condition<VirtualFile> myFileFilter;
  /**
   * Notified when the service status changes (ready message, tool window init) so listeners can
   * refresh.
   */
  private final @NotNull TypeScriptMessageBus myMessageBus;

  /**
   * Default completion answer parser: the JSON answer is mapped onto TypeScriptCompletionResponse,
   * and a null response or missing body yields an empty list. Any parse failure is logged as an
   * error and also gives an empty list, so a bad answer never reaches completion code as an
   * exception.
   */
  private final @NotNull JSLanguageServiceCommandProcessor<List<CompletionEntryDetail>> myCompletionDefaultProcessor = (serviceObject, answer) -> {
    JsonObject element = answer.getElement();
    try {
      TypeScriptCompletionResponse response = getGson().fromJson(element, TypeScriptCompletionResponse.class);
      if (response == null || response.body == null) return ContainerUtil.emptyList();
      return ContainerUtil.newArrayList(response.body);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      return ContainerUtil.emptyList();
    }
  };

  /**
   * Default instance uses "Console" as the console id passed to the base service.
   */
  public TypeScriptServerServiceImpl(@NotNull Project project) {
    this(project, "Console");
  }

  @NonInjectable
  protected TypeScriptServerServiceImpl(@NotNull Project project, @NotNull String consoleId) {
    super(project, consoleId);
    mySettings = TypeScriptCompilerSettings.getSettings(project);
    myQuickFixCache = new JSLanguageServiceFileCommandCache(this);
    myMessageBus = TypeScriptMessageBus.get(project);
    TypeScriptConfigService service = TypeScriptConfigService.Provider.get(project);
    // Checks run cheapest first. A file that is invalid for the service is rejected and an
    // accepted TS file passes outright. Only other files reach the read action, where dumb mode
    // rejects them and otherwise the config lookup decides.
    myFileFilter = virtualFile -> {
      if (!TypeScriptLanguageServiceUtil.IS_VALID_FILE_FOR_SERVICE.value(virtualFile)) return false;
      if (TypeScriptLanguageServiceUtil.ACCEPTABLE_TS_FILE.value(virtualFile)) return true;

      return ReadAction.compute(() -> {
        if (DumbService.isDumb(project)) return false;
        return isAcceptableNonTsFile(project, service, virtualFile);
      });
    };
  }

  /**
   * A non-TS file is accepted only when its type is a JavaScript file type and the config that
   * prefers it as a direct include has allowJs set. A JS file with no config, or a config without
   * allowJs, is rejected.
   */
  protected boolean isAcceptableNonTsFile(@NotNull Project project, @NotNull TypeScriptConfigService service, @NotNull VirtualFile virtualFile) {
    FileType type = virtualFile.getFileType();
    if (!DialectDetector.JAVASCRIPT_FILE_TYPES.contains(type)) return false;
    TypeScriptConfig config = service.getDirectIncludePreferableConfig(virtualFile);
    return config != null && config.allowJs();
  }

  /**
   * An empty compiler id reloads every project in the service. A non-empty id is sent as
   * projectFileName, so only that config's project reloads. Queue caches are reset afterwards in
   * both cases.
   */
  @Override
  public void sendCleanCommandToCompiler(@NotNull TypeScriptServiceCommandClean command) {
    if (!isServiceCreated()) return;
    TypeScriptLanguageServiceQueueImpl process = getProcess();
    // The process is fetched before sending, so no reload is sent and no cache is reset when no
    // queue exists.
    if (process == null) return;

    String path = command.getCompilerId();
    if (StringUtil.isEmpty(path)) {
      sendCommand(new TypeScriptReloadProjectsCommand());
    } else {
      TypeScriptFileWithConfigArgs args = new TypeScriptFileWithConfigArgs();
      args.projectFileName = LocalFilePath.create(path);
      sendCommand(new TypeScriptReloadProjectsCommand(args));
    }
    process.resetCaches();
  }

  @Override
  protected void processVfsChangesForFiles(@NotNull Collection<UpdateFileInfo> updates) {
    if (!isEnabled()) return;
    if (isReCompileOnChanges()) {
      // Updates are collected into a set, so several change events for one file produce one
      // compile entry.
      addToCompileQueueWithUpdate(updates.stream().map(el -> el.getFile()).collect(Collectors.toSet()));
    }
    TypeScriptServerState serverState = getServerStateIfStarted();
    if (serverState != null) {
      updates.forEach(el -> serverState.addFileToContentChangedQueue(el));
    }
  }

  /**
   * The Impl method asserts read access, so every caller outside a read action must go through
   * this wrapper.
   */
  private void addToCompileQueueWithUpdate(@NotNull Collection<VirtualFile> files) {
    ReadAction.run(() -> addToCompileQueueWithUpdateImpl(files));
  }

  private void addToCompileQueueWithUpdateImpl(@NotNull Collection<VirtualFile> files) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    // Settings are checked again inside the read action; addToCompileQueueWithUpdate is also
    // reached from openEditor and from update answers, where no earlier check has run.
    if (!isReCompileOnChanges() || !isEnabled()) return;
    List<String> fileNames = getFileNamesForCompilation(files);

    if (fileNames.isEmpty()) {
      return;
    }
    TypeScriptServerState serverState = getServerStateIfStarted();
    if (serverState != null) {
      // Before the per-file compile tasks, one update task is queued that syncs all file contents.
      // Its identity is a TypeScriptCompileUpdater, and all of those compare equal, so pending
      // sync tasks share one identity and are collapsed rather than stacked.
      serverState.addToCompileQueue(new Update(new TypeScriptCompileUpdater(), 10) {
        @Override
        public void run() {
          // The task can run after the service has gone away, so it checks again before building a
          // context.
          if (!isServiceCreated()) return;
          // A null context file means the default acceptance predicate; the resolveJsonModule
          // extension in createUpdateContext is not applied here.
          JSLanguageServiceUpdateContext context = ReadAction.compute(() -> createUpdateContext(null));
          TypeScriptServerServiceImpl.this.update(context);
        }
      });
    }
    // Per-file compile tasks are added even when no server state exists yet, though
    // queueCompileTask itself queues nothing in that case.
    addToCompileQueue(fileNames);
  }

  @Override
  protected @Nullable TypeScriptLanguageServiceQueueImpl getProcess() {
    return (TypeScriptLanguageServiceQueueImpl)super.getProcess();
  }

  /**
   * Maps files to normalized paths and drops any file that is not local, no longer valid, outside
   * the compile scope, or carrying the generated-file marker, so emitted output does not queue a
   * compile of itself.
   */
  private @NotNull List<String> getFileNamesForCompilation(@NotNull Collection<VirtualFile> files) {
    GlobalSearchScope scope = getScope();
    List<String> list = ContainerUtil.mapNotNull(files, el -> {
      if (el.isInLocalFileSystem() && el.isValid() && scope.accept(el) &&
          null == el.getUserData(JSLanguageServiceQueue.GENERATED_FILE_MARKER)) {
        return TypeScriptCompilerConfigUtil.normalizeNameAndPath(el);
      }
      return null;
    });
    return list;
  }

  @Override
  public CompletableFuture<List<CompletionEntryDetail>> updateAndGetCompletionItems(@NotNull VirtualFile virtualFile,
                                                                                    @NotNull PsiFile file,
                                                                                    @NotNull Document document,
                                                                                    int positionInFileOffset) {
    ApplicationManager.getApplication().assertReadAccessAllowed();

    TypeScriptLanguageServiceQueueImpl process = getProcess();
    if (process == null) return null;
    JSLanguageServiceUpdateContext context = createUpdateContext(virtualFile);

    TypeScriptCompletionsRequestArgs args = new TypeScriptCompletionsRequestArgs();
    TypeScriptLanguageServiceUtil.fillFilePosition(args, virtualFile, document, positionInFileOffset);

    JSLanguageServiceSimpleCommand completionCommand = createCompletionCommand(args, virtualFile, file);
    update(context);

    JSLanguageServiceCommandProcessor<List<CompletionEntryDetail>> completionProcessor = createCompletionProcessor();
    return process.execute(completionCommand, completionProcessor);
  }

  @Override
  public @Nullable CompletableFuture<List<CompletionEntryDetail>> getDetailedCompletionItems(@NotNull VirtualFile virtualFile,
                                                                                             @NotNull List<CompletionEntryDetail> items,
                                                                                             @NotNull Document document,
                                                                                             int positionInFileOffset) {
    ApplicationManager.getApplication().assertReadAccessAllowed();

    TypeScriptLanguageServiceQueueImpl process = getProcess();
    if (process == null) return null;

    // Only names are sent; other fields of the incoming entries are not passed to the server.
    List<String> names = ContainerUtil.map(items, el -> el.name);

    CompletionDetailsRequest request = new CompletionDetailsRequest(names);
    TypeScriptLanguageServiceUtil.fillFilePosition(request.arguments, virtualFile, document, positionInFileOffset);

    JSLanguageServiceCommandProcessor<List<CompletionEntryDetail>> completionProcessor = createCompletionProcessor();
    return process.execute(request, completionProcessor);
  }

  @Override
  public @Nullable TypeScriptServerServiceSettings getServiceSettings() {
    return null;
  }

  @Override
  public boolean isServiceEnabled(@NotNull VirtualFile context) {
    return TypeScriptLanguageServiceUtil.isServiceEnabled(myProject);
  }

  @Override
  public @NotNull @Nls String getStatusText() {
    TypeScriptServerState started = getServerStateIfStarted();
    if (started == null) {
      return message("typescript.language.simple.name");
    }
    return started.getStatus();
  }

  /**
   * Hook for subclasses to parse completion answers differently; the default is the shared field
   * parser.
   */
  protected @NotNull JSLanguageServiceCommandProcessor<List<CompletionEntryDetail>> createCompletionProcessor() {
    return myCompletionDefaultProcessor;
  }

  /**
   * Hook for subclasses; the file arguments are unused by the default command.
   */
  protected @NotNull JSLanguageServiceSimpleCommand createCompletionCommand(@NotNull TypeScriptCompletionsRequestArgs args,
                                                                            @NotNull VirtualFile virtualFile,
                                                                            @NotNull PsiFile file) {
    return new TypeScriptCompletionsCommand(args);
  }

  @Override
  public @Nullable CompletableFuture<Boolean> update(@NotNull JSLanguageServiceUpdateContext context) {
    return updateImpl(context, null);
  }

  @Override
  public @Nullable CompletableFuture<JSLanguageServiceResultContainer> compileFileAndGetErrors(@NotNull VirtualFile file) {
    TypeScriptLanguageServiceQueueImpl process = getProcess();
    if (process == null || !checkState(process)) return null;
    String path = file.getPath();

    if (isDefinitionFile(path) || !TypeScriptLanguageServiceUtil.ACCEPTABLE_TS_FILE.value(file)) return null;
    // Pending content changes are pushed as reload commands before the compile, so the compile
    // sees files changed on disk.
    setUpdateForVfsChangedFiles(process);
    TypeScriptCompileFileArgs args = new TypeScriptCompileFileArgs();
    // includeErrors asks for diagnostics in the answer, and force makes the compile run even if
    // the server would otherwise skip it.
    args.includeErrors = true;
    args.force = true;
    args.file = LocalFilePath.create(normalizeNameAndPath(file));
    setMacroParamsIfNeeded(args, file);

    TypeScriptCompileCommand command = new TypeScriptCompileCommand(args);
    return process.execute(command, createCompileResultProcessor());
  }

  /**
   * Sends one reload command per file recorded as changed, without waiting for answers. This
   * method does not clear the set.
   */
  private static void setUpdateForVfsChangedFiles(@NotNull TypeScriptLanguageServiceQueueImpl process) {
    TypeScriptServerState state = process.getServerState();
    Set<VirtualFile> files = state.getChangedContentFiles();
    if (files.isEmpty()) return;
    files.forEach(el -> process.executeNoBlocking(new TypeScriptReloadFileCommand(el), null));
  }

  @Override
  public @Nullable CompletableFuture<JSLanguageServiceResultContainer> compileConfigProjectAndGetErrors(@NotNull VirtualFile config) {
    TypeScriptLanguageServiceQueueImpl process = getProcess();
    if (process == null || !checkState(process)) return null;

    setUpdateForVfsChangedFiles(process);
    TypeScriptCompileFileArgs args = new TypeScriptCompileFileArgs();
    args.includeErrors = true;
    args.force = true;
    args.projectFileName = LocalFilePath.create(normalizeNameAndPath(config));
    return process.execute(new TypeScriptCompileCommand(args), createCompileResultProcessor());
  }

  @Override
  public void closeLastEditor(@NotNull VirtualFile file) {
    if (!checkProject(myProject)) return;
    if (!isServiceCreated()) return;
    if (!isServiceEnabled(file)) return;

    if (mySettings.useMainFile()) {
      VirtualFile mainFile = getMainFile();
      if (file.equals(mainFile)) return;
    }

    // The normalized path is stored as the command's file argument.
    String normalizeNameAndPath = normalizeNameAndPath(file);
    TypeScriptFileObject arguments = new TypeScriptFileObject();
    TypeScriptCloseEditorCommand command = new TypeScriptCloseEditorCommand(arguments, file);

    arguments.file = LocalFilePath.create(normalizeNameAndPath);
    sendCommand(command);
  }

  @Override
  public @NotNull Collection<? extends IntentionAction> getServiceFixes(@NotNull PsiFile file,
                                                                        PsiElement position,
                                                                        @NotNull JSAnnotationError result) {
    if (!(result instanceof TypeScriptLanguageServiceAnnotationResult)) {
      List<IntentionAction> list = ContainerUtil.emptyList();
      return list;
    }

    TypeScriptLanguageServiceAnnotationResult typescriptResult = (TypeScriptLanguageServiceAnnotationResult)result;
    int code = typescriptResult.getErrorCode();
    if (code == -1) {
      List<IntentionAction> list = ContainerUtil.emptyList();
      return list;
    }

    TypeScriptLanguageServiceQueueImpl process = getProcess();
    // With no queue the fixable code set is empty, so every compiler error falls to the
    // suppress-only branch below.
    Set<String> tsCompilerCodesErrorCodes = process == null ? Collections.emptySet() : process.getServerState().myErrorCodeFixes;
    // Diagnostics whose category is "hide" count as suggestions and never get the
    // suppress-by-comment action.
    boolean isSuggestion = result.getCategory() == "hide";
    boolean isTSCompilerError = isTSCompilerError(typescriptResult);
    // The && binds first. Example: code 2304 absent from the server's set and source not "tslint"
    // gives just the suppress action (or nothing for a suggestion). A file with no virtual file
    // takes the same branch whatever the code.
    if (!tsCompilerCodesErrorCodes.contains(String.valueOf(code)) && isTSCompilerError || file.getVirtualFile() == null) {
      List<IntentionAction> list = isSuggestion ? ContainerUtil.emptyList() : ContainerUtil.createMaybeSingletonList(getSuppressAction(position));
      return list;
    }

    // Otherwise the fixes come from a fix set bound to the shared quick-fix cache, and
    // non-suggestion compiler errors also get the suppress action after them.
    TypeScriptLanguageServiceFixSet set = createFixSet(file, myQuickFixCache, typescriptResult);
    List<IntentionAction> resultActions = new ArrayList<>(set.getFixes());
    if (!isSuggestion && isTSCompilerError) {
      TypeScriptSuppressByCommentFix suppressByCommentFix = getSuppressAction(position);
      if (suppressByCommentFix != null) {
        resultActions.add(suppressByCommentFix);
      }
    }

    return resultActions;
  }

  protected @NotNull TypeScriptLanguageServiceFixSet createFixSet(@NotNull PsiFile file,
                                                                  @NotNull JSLanguageServiceFileCommandCache cache,
                                                                  @NotNull TypeScriptLanguageServiceAnnotationResult typescriptResult) {
    return new TypeScriptLanguageServiceFixSet(file.getProject(), cache, file.getVirtualFile(), typescriptResult, null);
  }

  /**
   * Every source other than "tslint" counts as a compiler error, including a null source, since
   * StringUtil.equals(null, "tslint") is false.
   */
  private static boolean isTSCompilerError(@NotNull TypeScriptLanguageServiceAnnotationResult error) {
    return !StringUtil.equals(error.getSource(), "tslint");
  }

  /**
   * The suppression comment is attached to whichever suppression holder class
   * JSInspectionSuppressor picks for the element. With no element there is nothing to anchor it
   * to, so null is returned.
   */
  public @Nullable TypeScriptSuppressByCommentFix getSuppressAction(@Nullable PsiElement element) {
    if (element != null) {
      Class<? extends JSSuppressionHolder> aClass = JSInspectionSuppressor.getHolderClass(element);
      return new TypeScriptSuppressByCommentFix(aClass);
    }
    return null;
  }

  @Override
  public void openEditor(@NotNull VirtualFile file) {
    if (!checkProject(myProject)) return;
    if (!isServiceCreated()) return;
    if (!isServiceEnabled(file)) return;

    TypeScriptOpenEditorCommand command = createOpenEditorCommand(file);
    // A file without a document yields no command, and nothing is sent.
    if (command == null) return;
    TypeScriptLanguageServiceQueueImpl process = getProcess();
    if (process == null) return;
    process.executeNoBlocking(command, null, el -> addToCompileQueueWithUpdate(Collections.singletonList(file)));
  }

  @Override
  public boolean checkCanUseService() {
    return getCanStartProcessState() != ThreeState.NO && (mySettings.isRecompileOnChanges() || myFailCount.get() < getAliveCheckCount());
  }

  @TestOnly
  @Override
  public JSLanguageServiceQueue getLSProcess() {
    return super.getLSProcess();
  }

  @Override
  public @Nullable CompletableFuture<List<JSAnnotationError>> highlight(@NotNull PsiFile file) {
    ApplicationManager.getApplication().assertReadAccessAllowed();

    Collection<VirtualFile> configs = getChangedConfigs(file);
    if (configs != null && !configs.isEmpty()) {
      saveChangedConfigsAndRestartHighlighting(file, configs);
      return null;
    }

    JSLanguageServiceUpdateContext context = createUpdateContext(file.getVirtualFile());
    return updateFilesAndGetErrors(file, new JSFileHighlightingInfo(file.getVirtualFile(), context));
  }

  @Override
  public boolean canHighlight(@NotNull PsiFile file) {
    DialectOptionHolder holder = DialectDetector.dialectOfElement(file);
    if (holder == null || !(holder.isTypeScript || holder.isJavaScript())) return false;

    VirtualFile context = file.getVirtualFile();
    if (context == null) return false;
    if (!isServiceEnabled(context)) return false;
    if (!checkAnnotationProvider(file)) return false;
    if (holder.isTypeScript) return true;
    else {
      TypeScriptConfig configForPsiFile = TypeScriptConfigUtil.getConfigForPsiFile(file);

      return configForPsiFile != null && configForPsiFile.allowJs();
    }
  }

  /**
   * True only when the file's annotator checker provider is the language service one, so files
   * checked by another provider are not highlighted here.
   */
  protected boolean checkAnnotationProvider(@NotNull PsiFile file) {
    TypeScriptAnnotatorCheckerProvider provider = TypeScriptAnnotatorCheckerProvider.getCheckerProvider(file);
    return provider instanceof TypeScriptLanguageServiceAnnotatorCheckerProvider;
  }

  @Override
  public boolean isAcceptable(@NotNull VirtualFile file) {
    return myFileFilter.value(file);
  }

  @Override
  protected @Nullable JSLanguageServiceQueue createLanguageServiceQueue() {
    ApplicationManager.getApplication().assertReadAccessAllowed();

    NodeJsInterpreter interpreter = TypeScriptLanguageServiceUtil.getNodeInterpreter(myProject);
    boolean hasInterpreter = interpreter != null;
    ThreeState prevValue = getCanStartProcessState();
    // The start state is stored before the early return, so checkCanUseService reports NO until an
    // interpreter appears.
    setCanStartProcessState(ThreeState.fromBoolean(hasInterpreter));
    if (!hasInterpreter) {
      showInterpreterError(prevValue);
      return null;
    }

    // The ready consumer is created before the queue exists, so it reads the queue through this
    // Ref at callback time. The Ref is filled just after construction, and a ready message seen
    // while it is empty only skips the status update.
    Ref<TypeScriptLanguageServiceQueueImpl> serviceRef = Ref.create();
    Consumer<JsonObject> readyConsumer = createReadyConsumer(serviceRef);
    JSLanguageServiceProtocol protocol = createProtocol(readyConsumer, getServicePath());
    if (protocol == null) return null;

    // The tool window reporter takes focus only on the first attempt, while no failures have been
    // counted; later restarts report without activating it.
    boolean setActive = myFailCount.get() == 0;
    JSAsyncLanguageServiceBase.JSLanguageServiceInfoReporter errorReporter = myToolWindowManager != null ?
                                                                             new JSLanguageServiceToolWindowInfoReporter(myProject, getProcessName(),
                                                                                                                         myToolWindowManager, setActive) : myDefaultReporter;

    Consumer<JSLanguageServiceQueue> initializer = getInitializedCallback();

    TypeScriptLanguageServiceQueueImpl service = null;
    try {
      String tsServicePath = TypeScriptServiceDirectoryWatcher.getService(myProject).calcServiceDirectoryAndRefresh();
      // Allows cancellation between the directory refresh and building the queue.
      ProgressManager.checkCanceled();
      service = new TypeScriptLanguageServiceQueueImpl(myProject, protocol, myProcessConnector, errorReporter, createLSCache(),
                                                       tsServicePath);
      serviceRef.set(service);
      // The initializer queues the code-fix request and the initial open commands before the queue
      // is returned.
      initializer.consume(service);
      LOGGER.trace("New service queue was created and initialized: " + service.hashCode());
      return service;
    }
    catch (Error | RuntimeException error) {
      if (service != null) {
        Disposer.dispose(service);
      }
      throw error;
    }
  }

  protected @NotNull TypeScriptLanguageServiceCache createLSCache() {
    return new TypeScriptLanguageServiceCache(myProject);
  }

  private @NotNull String getServicePath() {
    return TypeScriptServiceDirectoryWatcher.getService(myProject).calcServiceDirectoryAndRefresh();
  }

  private @NotNull Consumer<JsonObject> createReadyConsumer(@NotNull Ref<TypeScriptLanguageServiceQueueImpl> serviceRef) {
    // Reads the ready event: the "message" object must exist, and its "version" string becomes
    // part of the status. A missing version makes the lookup null, and the exception that follows
    // is logged by the catch below.
    Consumer<JsonObject> consumer = el -> {
      try {
        JsonObject message = el.getAsJsonObject("message");
        if (message == null) {
          LOGGER.error("No ready message");
          return;
        }

        TypeScriptLanguageServiceQueueImpl queue = serviceRef.get();
        JsonPrimitive version = message.getAsJsonPrimitive("version");
        @NlsSafe String versionAsString = TypeScriptLanguageServiceUtil.getNormalizedVersionString(version.getAsString());
        // The status is set only on a queue that is still valid, so a late ready event from a
        // replaced queue does not change the shown status.
        if (queue != null && queue.isValid()) {
          TypeScriptServerState state = queue.getServerState();
          state.setStatus(getProcessName() + " " + versionAsString);

          myMessageBus.changed();
        }
      }
      catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
      }
    };
    return consumer;
  }

  protected @Nullable JSLanguageServiceProtocol createProtocol(@NotNull Consumer<?> readyConsumer, @NotNull String tsServicePath) {
    // Default protocol reads the service's standard output, passes the ready consumer and the
    // event consumer to it and names the service "typescript".
    ApplicationManager.getApplication().assertReadAccessAllowed();
    return new TypeScriptServiceStandardOutputProtocol(myProject, mySettings, readyConsumer, createEventConsumer(), "typescript",
                                                       tsServicePath);
  }

  protected @NotNull Consumer<JSLanguageServiceAnswer> createEventConsumer() {
    // Server events go to the running server state and are dropped while none exists.
    Consumer<JSLanguageServiceAnswer> consumer = el -> {
      TypeScriptServerState serverState = getServerStateIfStarted();
      if (serverState == null) return;
      serverState.processEvent(el);
    };
    return consumer;
  }

  @Override
  protected @Nullable JSLanguageServiceToolWindowManager createToolWindow(Project project) {
    // Unit tests run without a tool window, so all reporting goes through the default reporter.
    if (ApplicationManager.getApplication().isUnitTestMode()) return null;
    return TypeScriptToolWindowProvider.getToolWindow(project);
  }

  @Override
  protected void initToolWindow() {
    super.initToolWindow();
    // After the tool window exists, listeners are notified so they can show the current status.
    myMessageBus.changed();
  }

  @Override
  protected boolean needInitToolWindow() {
    return isEnabled();
  }

  protected @NotNull Consumer<JSLanguageServiceQueue> getInitializedCallback() {
    // The initial commands are computed now, under the caller's read lock. Inside the returned
    // callback the code-fix request is queued before the open-editor commands.
    ApplicationManager.getApplication().assertReadAccessAllowed();

    Map<JSLanguageServiceSimpleCommand, Consumer<JSLanguageServiceObject>> commands = getInitialCommands();

    Consumer<JSLanguageServiceQueue> consumer = service -> ReadAction.run(() -> {
      sendUpdateCodeFixesState(service);
      sendInitialState(service, commands);
    });
    return consumer;
  }

  /**
   * Asks the server which error codes it can fix and stores them in the queue's server state.
   * Example: a body of [2304, 2552] stores {"2304", "2552"}, and non-primitive entries become "".
   * Anything other than a body array leaves the stored codes unchanged.
   */
  private static void sendUpdateCodeFixesState(@NotNull JSLanguageServiceQueue service) {
    GetCodeFixesRequest fixes = new GetCodeFixesRequest();
    // Only the TypeScript queue has a server state to store the codes in; other queues get no
    // request.
    if (!(service instanceof TypeScriptLanguageServiceQueueImpl)) return;

    TypeScriptServerState state = ((TypeScriptLanguageServiceQueueImpl)service).getServerState();
    service.executeNoBlocking(fixes, answer -> {
      JsonObject nested = answer.getElement();
      JsonElement body = nested.get(BODY_FIELD);

      if (body == null || !body.isJsonArray()) return;

      JsonArray array = body.getAsJsonArray();
      Set<String> result = StreamEx.of(array.iterator())
        .map(element -> {
          if (element.isJsonPrimitive()) {
            return element.getAsString();
          }
          return "";
        })
        .toSet();
      state.setErrorCodes(result);
    });
  }

  private static void sendInitialState(@NotNull JSLanguageServiceQueue service,
                                       @NotNull Map<JSLanguageServiceSimpleCommand, Consumer<JSLanguageServiceObject>> initialCommands) {
    LOGGER.trace("Send initial state for " + service.hashCode());
    initialCommands.forEach((command, consumer) -> service.executeNoBlocking(command, null, consumer));
  }

  protected @NotNull Map<JSLanguageServiceSimpleCommand, Consumer<JSLanguageServiceObject>> getInitialCommands() {
    // The main file, when main-file mode is on and the file exists, is added before the open
    // editors accepted by isAcceptable. With nothing to open, no initial commands are sent.
    List<VirtualFile> toProcess = new ArrayList<>();
    VirtualFile mainFile = isMainFileContext() ? getMainFile() : null;
    if (mainFile != null) {
      toProcess.add(mainFile);
    }
    toProcess.addAll(JSHighlightingInfoBuilder.getFilteredOpenedFiles(myProject, this::isAcceptable).keySet());
    if (toProcess.isEmpty()) {
      return Collections.emptyMap();
    }

    Map<JSLanguageServiceSimpleCommand, Consumer<JSLanguageServiceObject>> commandsToConsumers = new HashMap<>();
    for (VirtualFile vFile : toProcess) {
      TypeScriptOpenEditorCommand command = createOpenEditorCommand(vFile);
      if (command != null) {
        // Once the server answers an open command, highlighting restarts for that file, unless the
        // file or project is gone by then.
        Consumer<JSLanguageServiceObject> consumer = serviceObject -> ReadAction.run(() -> {
          if (!vFile.isValid() || myProject.isDisposed()) return;
          PsiFile file = PsiManager.getInstance(myProject).findFile(vFile);
          if (file != null) {
            DaemonCodeAnalyzer.getInstance(myProject).restart(file);
          }
        });
        commandsToConsumers.put(command, consumer);
      }
    }
    return commandsToConsumers;
  }

  /**
   * Returns the unsaved documents that are config files or files an extension asks to watch for
   * this file. It returns null rather than an empty list when there are none, which highlight
   * checks for.
   */
  private static @Nullable Collection<VirtualFile> getChangedConfigs(@NotNull PsiFile fileToHighlight) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    FileDocumentManager manager = FileDocumentManager.getInstance();
    Set<VirtualFile> additionalFilesToWatch = null;
    for (TypeScriptServiceExtension extension : TypeScriptServiceExtension.EP_NAME.getExtensionList()) {
      Set<VirtualFile> additionalConfigs = extension.getConfigFilesToWatch(fileToHighlight);
      // The watch set is created only when at least one extension exists, so with no extensions
      // only config file types count.
      if (additionalFilesToWatch == null) {
        additionalFilesToWatch = new HashSet<>();
      }
      additionalFilesToWatch.addAll(additionalConfigs);
    }
    Collection<VirtualFile> changedConfigs = null;
    for (Document document : manager.getUnsavedDocuments()) {
      VirtualFile docFile = manager.getFile(document);
      if (docFile != null && (isConfig(docFile.getFileType()) || (additionalFilesToWatch != null && additionalFilesToWatch.contains(docFile)))) {
        if (changedConfigs == null) {
          changedConfigs = new SmartList<>();
        }
        changedConfigs.add(docFile);
      }
    }
    return changedConfigs;
  }

  private void saveChangedConfigsAndRestartHighlighting(@NotNull PsiFile file, @NotNull Collection<VirtualFile> configs) {
    // Saving happens later, outside the read action highlight runs in. The task is dropped if the
    // project is disposed first, and highlighting for the file restarts after the saves.
    ApplicationManager.getApplication().invokeLater(() -> {
      for (VirtualFile config : configs) {
        Document document = FileDocumentManager.getInstance().getDocument(config);
        if (document != null) {
          FileDocumentManager.getInstance().saveDocument(document);
        }
      }
      DaemonCodeAnalyzer.getInstance(myProject).restart(file);
    }, myProject.getDisposed());
  }

  private boolean isEnabled() {
    // The default project and disposed projects never use the service, whatever the setting says.
    return !myProject.isDefault() && !myProject.isDisposed() && mySettings.useService();
  }

  public @Nullable TypeScriptServerState getServerStateIfStarted() {
    // Returns null unless a queue was created and is still valid, so callers never reach the state
    // of a dead process.
    if (isServiceCreated()) {
      TypeScriptLanguageServiceQueueImpl process = getProcess();
      if (!checkState(process)) return null;
      return process.getServerState();
    }
    return null;
  }

  @Override
  public void flushCompileQueue() {
    TypeScriptServerState serverState = getServerStateIfStarted();
    if (serverState != null) {
      serverState.flushCompileQueue();
    }
  }

  @TestOnly
  public void flushQueues() {
    flushCompileQueue();
  }

  /**
   * Only files with a document can be opened, and a null result tells callers to skip the file.
   */
  protected @Nullable TypeScriptOpenEditorCommand createOpenEditorCommand(@NotNull VirtualFile file) {
    ApplicationManager.getApplication().assertReadAccessAllowed();

    FileDocumentManager instance = FileDocumentManager.getInstance();
    Document document = instance.getDocument(file);
    if (document == null) return null;
    return createOpenCommand(file, instance, document, null);
  }

  protected @NotNull TypeScriptOpenEditorCommand createOpenCommand(@NotNull VirtualFile file,
                                                                   @NotNull FileDocumentManager instance,
                                                                   @NotNull Document document,
                                                                   @Nullable String projectFileName) {
    CharSequence contentToSend = getPreprocessedDocumentText(file, instance, document);
    long contentLength;
    int lineCount;
    int lastLineStartOffset;
    if (contentToSend == null) {
      lineCount = document.getLineCount();
      lastLineStartOffset = lineCount == 0 ? 0 : document.getLineStartOffset(lineCount - 1);
      contentLength = document.getTextLength();
    } else {
      lineCount = getLineCountForText(contentToSend);
      lastLineStartOffset = getLastLineStartOffsetFromText(contentToSend, lineCount);
      contentLength = contentToSend.length();
    }
    TypeScriptOpenEditorCommand command = createOpenCommand(file, -1, contentLength, lineCount, lastLineStartOffset,
                                                            contentLength == 0 ? "" : contentToSend, projectFileName);
    return command;
  }

  /**
   * Hook for subclasses to build a different open command from the computed values.
   */
  protected @NotNull TypeScriptOpenEditorCommand createOpenCommand(@NotNull VirtualFile file,
                                                                   long timestamp,
                                                                   long contentLength,
                                                                   int lineCount,
                                                                   int lastLineStartOffset,
                                                                   @Nullable CharSequence content,
                                                                   @Nullable String projectFileName) {
    return new TypeScriptOpenEditorCommand(file, timestamp, contentLength, lineCount, lastLineStartOffset, content, projectFileName);
  }

  /**
   * Offset where the last line starts: the length when the text ends with '\n', otherwise one past
   * the last '\n'. Example: "ab\ncd" gives 3, "ab" gives 0 (not found is -1, plus one), "a\n"
   * gives 2.
   */
  public static int getLastLineStartOffsetFromText(@NotNull CharSequence contentToSent, int lineCount) {
    // Zero lines means zero, though getLineCountForText never returns less than 1.
    if (lineCount == 0) return 0;
    return StringUtil.endsWithChar(contentToSent, '\n')
           ? contentToSent.length() : (StringUtil.lastIndexOf(contentToSent, '\n', 0, contentToSent.length()) + 1);
  }

  public static int getLineCountForText(@NotNull CharSequence contentToSent) {
    // One more than the newline count, so "" has 1 line and "a\n" has 2, matching the trailing
    // empty line that getLastLineStartOffsetFromText reports.
    return StringUtil.countNewLines(contentToSent) + 1;
  }

  /**
   * Final so subclasses cannot skip the conversion. Text goes through
   * convertLineSeparatorsToFileOriginal before any line metrics are taken, so lengths and offsets
   * describe the converted text, not the document's.
   */
  protected final @Nullable CharSequence getPreprocessedDocumentText(@NotNull VirtualFile file,
                                                                     @NotNull FileDocumentManager instance,
                                                                     @NotNull Document document) {
    CharSequence text = getDocumentText(file, instance, document);
    if (text == null) return null;
    return convertLineSeparatorsToFileOriginal(myProject, text, file);
  }

  /**
   * Null for saved documents; overriders can supply text in other cases.
   */
  protected @Nullable CharSequence getDocumentText(@NotNull VirtualFile file,
                                                   @NotNull FileDocumentManager instance,
                                                   @NotNull Document document) {
    return instance.isDocumentUnsaved(document) ? document.getImmutableCharSequence() : null;
  }

  private @NotNull JSLanguageServiceCommandProcessor<JSLanguageServiceResultContainer> createCompileResultProcessor() {
    // Parses a compile answer. A body that is not an object gives null. Generated files are
    // refreshed in the VFS so the IDE sees the output, and processed files and diagnostics go into
    // the result container.
    JSLanguageServiceCommandProcessor<JSLanguageServiceResultContainer> processor = (serviceObject, answer) -> {
      JsonObject element = answer.getElement();
      JsonElement body = element.get(BODY_FIELD);

      if (body == null || !body.isJsonObject()) return null;

      JsonObject bodyObject = body.getAsJsonObject();
      List<String> emittedFiles = bodyObject.has(GENERATED_FILES_FIELD)
                                  ? jsonArrayToStringArray(requireNonNull(bodyObject.getAsJsonArray(GENERATED_FILES_FIELD)))
                                  : ContainerUtil.emptyList();
      if (!emittedFiles.isEmpty()) {
        refreshFiles(myProject, emittedFiles);
      }

      List<String> processedFiles = bodyObject.has(PROCESSED_FILES_FIELD)
                                    ? jsonArrayToStringArray(requireNonNull(bodyObject.getAsJsonArray(PROCESSED_FILES_FIELD)))
                                    : ContainerUtil.emptyList();

      List<JSAnnotationError> results = parseAnnotationResult(getGson(), bodyObject);
      return new JSLanguageServiceResultContainer(results, processedFiles, emittedFiles);
    };

    return processor;
  }

  /**
   * Syncs files, then runs each diagnostics request through the cached queue path and merges the
   * answers with project-level errors. Returns null without a queue, a path or any request.
   */
  private @Nullable CompletableFuture<List<JSAnnotationError>> updateFilesAndGetErrors(@NotNull PsiFile psiFile,
                                                                                       @NotNull JSFileHighlightingInfo info) {
    TypeScriptLanguageServiceQueueImpl process = getProcess();
    if (process == null) return null;
    VirtualFile file = psiFile.getVirtualFile();
    String path = TypeScriptCompilerConfigUtil.normalizeNameAndPath(file);
    if (path == null) return null;

    // Read once up front to decide the project-owner branch below; the combining step reads the
    // setting again when the answers arrive.
    boolean projectErrors = isShowProjectErrors();

    // The update is queued before the diagnostics requests, so they run against the synced
    // content.
    updateImpl(info.updateContext, null);
    @Nullable TypeScriptConfig config = TypeScriptConfigUtil.getConfigForFile(myProject, file);

    Collection<JSLanguageServiceCacheableCommand> commands = createGetErrCommand(file, path);
    if (commands.isEmpty()) return null;
    List<CompletableFuture<List<JSAnnotationError>>> futures = new ArrayList<CompletableFuture<List<JSAnnotationError>>>();
    for (JSLanguageServiceCacheableCommand command : commands) {
      // Fresh answers are parsed for this file's path, and cached results are returned unchanged.
      CompletableFuture<List<JSAnnotationError>> result = process.executeWithCache(command, new JSLanguageServiceCacheableCommandProcessor<List<JSAnnotationError>>() {
        @Override
        public List<JSAnnotationError> process(@NotNull JSLanguageServiceCacheableCommand command,
                                               @NotNull JSLanguageServiceObject object,
                                               @NotNull JSLanguageServiceAnswer answer) {
          return parseGetErrorResult(answer, path);
        }

        @Override
        public @NotNull List<JSAnnotationError> processFromCache(@NotNull JSLanguageServiceCacheableCommand command,
                                                                 @NotNull List<JSAnnotationError> result) {
          return result;
        }
      });
      // A null future means the command was not queued, and it is left out of the combined result.
      if (result == null) continue;
      futures.add(result);
    }

    // allOf completes normally only once every future has, so getNow then sees real results. If
    // any request fails, the returned future fails too. The LinkedHashSet drops duplicates in
    // request order: semantic, then syntactic, then suggestion.
    CompletableFuture<List<JSAnnotationError>> result = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).thenApply(el -> {
      Collection<JSAnnotationError> annotations = futures.stream()
        .flatMap(future -> future.getNow(ContainerUtil.emptyList()).stream())
        .collect(Collectors.toCollection(LinkedHashSet::new));

      appendGlobalErrors(process, config, annotations, file);

      List<JSAnnotationError> list = new ArrayList<>(annotations);
      list = postprocessErrors(psiFile, list);
      // The selected editor's error log is updated only when the project errors view is off, since
      // that view shows the errors when it is on.
      if (checkState(process) && !isShowProjectErrors()) {
        updateErrorsForCurrentSelectedEditor(file, list);
      }
      return list;
    });

    // In project-error mode the global errors are computed again into their own list and pinned to
    // an owner: the config's normalized path, or the file path without a config. Project errors
    // are then requested without blocking. Otherwise the owner is cleared.
    if (projectErrors) {
      List<JSAnnotationError> force = new ArrayList<>();
      appendGlobalErrors(process, config, force, file);
      String owner = config != null ? TypeScriptCompilerConfigUtil.normalizeNameAndPath(config.getConfigFile()) : path;
      process.getServerState().forceProjectOwner(owner, force);
      queueProjectErrorsTask(process, createProjectCommand(file, path));
    } else {
      process.getServerState().forceProjectOwner(null, Collections.emptyList());
    }

    return result;
  }

  protected boolean isShowProjectErrors() {
    // Needs the show-all-project-errors setting plus one of: test mode, the project errors tool
    // window flagged as shown, or the TypeScript tool window being enabled.
    return mySettings.isShowAllProjectErrors() &&
           (ApplicationManager.getApplication().isUnitTestMode() ||
            Boolean.TRUE.equals(myProject.getUserData(TypeScriptServiceProjectErrors.TOOL_WINDOW_IS_SHOWN)) ||
            TypeScriptCompilerSettings.isTypeScriptToolWindowEnable());
  }

  /**
   * Hook applied to the merged list before it is logged and returned; the default changes nothing.
   */
  protected @NotNull List<JSAnnotationError> postprocessErrors(@NotNull PsiFile file, @NotNull List<JSAnnotationError> list) {
    return list;
  }

  /**
   * Three answer shapes: no body is treated as a possible internal error, an array body is
   * diagnostics for this path, and an object body is per-file infos.
   */
  protected @NotNull List<JSAnnotationError> parseGetErrorResult(@NotNull JSLanguageServiceAnswer answer, String path) {
    JsonObject element = answer.getElement();
    JsonElement bodyProperty = element.get(BODY_FIELD);
    if (bodyProperty == null) {
      return processInternalError(element, path);
    }

    if (bodyProperty.isJsonArray()) {
      return parseDiagnosticsForFile(path, getGson().fromJson(bodyProperty, DiagnosticsResponseDiagnostics[].class));
    }

    return parseAnnotationResult(getGson(), bodyProperty);
  }

  /**
   * Only an answer with success false and a message becomes one error annotation on the path;
   * anything else yields none. Tests log it as an error, which fails them, while normal runs only
   * warn.
   */
  protected @NotNull List<JSAnnotationError> processInternalError(@NotNull JsonObject element, @NotNull String path) {
    JsonElement successElement = element.get("success");
    JsonElement messageElement = element.get("message");
    if (successElement != null && !successElement.getAsBoolean() && messageElement != null) {
      String errorMessage = messageElement.getAsString();
      if (ApplicationManager.getApplication().isUnitTestMode()) {
        LOGGER.error("Service internal error: " + errorMessage);
      } else {
        LOGGER.warn("Service internal error: " + errorMessage);
      }
      return Collections.singletonList(new TypeScriptLanguageServiceAnnotationResult(errorMessage, path));
    }

    return emptyList();
  }

  private @NotNull Gson getGson() {
    return JSLanguageServiceUtil.getGson(this);
  }

  /**
   * Hook for project-wide error requests; the default ignores the file and sends the path.
   */
  protected @NotNull JSLanguageServiceCommand createProjectCommand(@NotNull VirtualFile file, @NotNull String path) {
    return new TypeScriptGetProjectErrCommand(path);
  }

  /**
   * Queues the update without blocking and always returns null. When answered, and the service is
   * still enabled, it gathers the files the answer names and queues them for compilation under
   * recompile-on-changes, then runs onChanges. An answer with no files skips both.
   */
  private @Nullable CompletableFuture<Boolean> updateImpl(@NotNull JSLanguageServiceUpdateContext context, @Nullable Runnable onChanges) {
    TypeScriptLanguageServiceUpdateCommand command = getUpdateFilesCommand(context);
    TypeScriptLanguageServiceQueueImpl process = getProcess();
    if (process == null) return null;
    process.executeNoBlocking(command, null, serviceObject -> {
      if (!isEnabled()) return;
      List<VirtualFile> files = getFilesToUpdateFromServiceObject(serviceObject);
      if (files.isEmpty()) return;
      if (isReCompileOnChanges()) addToCompileQueueWithUpdate(files);
      if (onChanges != null) onChanges.run();
    });
    return null;
  }

  /**
   * Finds the files named in an update answer: one file object gives at most one file, since paths
   * missing from the local file system are dropped. A command set is walked through its nested
   * requests, and any other object gives an empty list.
   */
  private static @NotNull List<VirtualFile> getFilesToUpdateFromServiceObject(@NotNull JSLanguageServiceObject object) {
    if (object instanceof TypeScriptFileObject) {
      LocalFilePath file = ((TypeScriptFileObject)object).file;
      if (file != null) {
        return ContainerUtil.createMaybeSingletonList(LocalFileSystem.getInstance().findFileByPath(file.getPath()));
      }
    }
    else if (object instanceof TypeScriptCommandSetRequest) {
      ArrayList<VirtualFile> result = new ArrayList<VirtualFile>();
      ((TypeScriptCommandSetRequest)object).nestedRequests.forEach((obj, command) -> result.addAll(getFilesToUpdateFromServiceObject(obj)));
      return result;
    }
    return ContainerUtil.emptyList();
  }

  protected @NotNull TypeScriptLanguageServiceUpdateCommand getUpdateFilesCommand(@NotNull JSLanguageServiceUpdateContext context) {
    // Copies the context maps so the command does not share them. Unsaved contents are put after
    // open ones, so an unsaved document replaces the open entry for the same file.
    Map<VirtualFile, Long> timestamps = new HashMap<VirtualFile, Long>(context.getTimestamps());
    Map<VirtualFile, Document> contents = new HashMap<>();
    contents.putAll(context.getOpenContents());
    contents.putAll(context.getUnsavedContents());
    return new TypeScriptLanguageServiceUpdateCommand(timestamps, contents);
  }

  private @NotNull GlobalSearchScope getScope() {
    return TypeScriptCompilerConfigUtil.getCompileScope(myProject);
  }

  protected @NotNull Collection<JSLanguageServiceCacheableCommand> createGetErrCommand(@NotNull VirtualFile file,
                                                                                       @NotNull String path) {
    String projectFileName = TypeScriptConfigUtil.getNonStandardProjectFileName(myProject, file);
    SyntacticDiagnosticsSyncRequest syntactic = new SyntacticDiagnosticsSyncRequest(path, projectFileName);
    SemanticDiagnosticsSyncRequest semantic = new SemanticDiagnosticsSyncRequest(path, projectFileName);
    SuggestionDiagnosticsSyncRequest suggestion = new SuggestionDiagnosticsSyncRequest(path, projectFileName);
    return newArrayList(semantic, syntactic, suggestion);
  }

  protected boolean isMainFileContext() {
    // Main-file mode needs the setting that allows a main file and a non-empty main file path.
    return shouldUseMainFile(mySettings) && !StringUtil.isEmpty(mySettings.getMainFilePath());
  }

  /**
   * Only a JSON object body is parsed. Its infos are flattened per file, and a LinkedHashSet drops
   * duplicate annotations across files while keeping order. Missing or empty infos give an empty
   * list, and the result is immutable.
   */
  private static @NotNull List<JSAnnotationError> parseAnnotationResult(@NotNull Gson gson, @NotNull JsonElement bodyProperty) {
    if (!(bodyProperty instanceof JsonObject)) {
      return emptyList();
    }

    TypeScriptDiagnosticsResponse result = gson.fromJson(bodyProperty, TypeScriptDiagnosticsResponse.class);
    Collection<JSAnnotationError> results = new LinkedHashSet<>();
    if (result == null || result.infos == null || result.infos.length == 0) {
      return emptyList();
    }
    for (DiagnosticsResponseInfo body : result.infos) {
      results.addAll(parseDiagnosticsForFile(LocalFilePath.getPath(body.file), body.diagnostics));
    }
    return immutableList(new ArrayList<JSAnnotationError>(results));
  }

  /**
   * Builds one annotation per diagnostic for the given file name; a null array yields none.
   */
  public static @NotNull List<JSAnnotationError> parseDiagnosticsForFile(@Nullable String fileName, DiagnosticsResponseDiagnostics @Nullable [] diagnostics) {
    if (diagnostics == null) {
      return emptyList();
    }
    ArrayList<JSAnnotationError> result = new ArrayList<>();
    for (DiagnosticsResponseDiagnostics diagnostic : diagnostics) {
      result.add(TypeScriptLanguageServiceAnnotationResult.buildAnnotation(fileName, diagnostic));
    }
    return result;
  }

  /**
   * Turns file names into compile arguments and queues a task for each.
   */
  private void addToCompileQueue(@NotNull Collection<String> fileNames) {
    getCompileArguments(fileNames).forEach(this::queueCompileTask);
  }

  /**
   * Per-file mode compiles each name except declaration files. Example: [a.ts, b.d.ts] gives one
   * entry for a.ts. Main-file mode ignores the names and force-compiles the main file, but only
   * when at least one name was passed. No names, or an empty main path, gives nothing.
   */
  private @NotNull Collection<TypeScriptCompileFileArgs> getCompileArguments(@NotNull Collection<String> fileNames) {
    if (!fileNames.isEmpty()) {
      if (!shouldUseMainFile(mySettings)) {
        Collection<TypeScriptCompileFileArgs> collection = fileNames.stream()
          .filter(el -> !isDefinitionFile(el))
          .map(el -> {
            TypeScriptCompileFileArgs args = new TypeScriptCompileFileArgs();
            args.file = LocalFilePath.create(el);
            return args;
          })
          .collect(Collectors.toList());
        return collection;
      }

      String path = mySettings.getMainFilePath();
      if (!StringUtil.isEmpty(path)) {
        TypeScriptCompileFileArgs args = new TypeScriptCompileFileArgs();
        args.file = LocalFilePath.create(toSystemDependentName(path));
        args.force = true;
        return Collections.singletonList(args);
      }
    }
    return ContainerUtil.emptyList();
  }

  /**
   * Shorthand for the recompile-on-changes setting.
   */
  private boolean isReCompileOnChanges() {
    return mySettings.isRecompileOnChanges();
  }

  /**
   * Sends project-wide error requests without blocking; an invalid queue gets nothing.
   */
  private static void queueProjectErrorsTask(@NotNull TypeScriptLanguageServiceQueueImpl process, @NotNull JSLanguageServiceCommand command) {
    if (!checkState(process)) return;
    process.executeNoBlocking(command, null);
  }

  /**
   * Queued only for a local file that is in the compile scope, accepted as TS and valid. The
   * Update takes the args object as its identity, and the task checks validity again when it runs,
   * because the file may be deleted while queued.
   */
  private void queueCompileTask(@NotNull TypeScriptCompileFileArgs args) {
    VirtualFile path = LocalFileSystem.getInstance().findFileByPath(args.file.getPath());
    if (path == null || !getScope().contains(path) || !TypeScriptLanguageServiceUtil.ACCEPTABLE_TS_FILE.value(path) || !path.isValid()) return;

    setMacroParamsIfNeeded(args, path);
    TypeScriptServerState serverState = getServerStateIfStarted();
    if (serverState != null) {
      serverState.addToCompileQueue(new Update(args) {
        @Override
        public void run() {
          if (!path.isValid()) return;
          sendCompileCommand(args);
        }
      });
    }
  }

  /**
   * Output-directory macros apply only with deprecated settings and an out directory containing
   * "$". In that case the file's content root and source root are passed so the service can expand
   * them.
   */
  private void setMacroParamsIfNeeded(@NotNull TypeScriptCompileFileArgs args, @NotNull VirtualFile path) {
    if (mySettings.useDeprecatedSettings() && mySettings.isHasOutDirectory()) {
      String outDir = mySettings.getOutDirectory();
      if (!StringUtil.isEmpty(outDir) && outDir.contains("$")) {
        Pair<String, String> info = JSHighlightingInfoBuilder.getModuleInfo(myProject, path);
        args.contentRootForMacro = LocalFilePath.create(info.first);
        args.sourceRootForMacro = LocalFilePath.create(info.second);
      }
    }
  }

  /**
   * Config id for a file, looked up under a read action so it can be called from any thread.
   */
  protected @Nullable String getConfigForFile(@NotNull VirtualFile file) {
    return ReadAction.compute(() -> TypeScriptCompilerConfigUtil.getConfigIdForFile(myProject, file));
  }

  /**
   * Adds errors that belong to the project rather than to one file. In main-file mode the only
   * check is that the file is reachable in the main file's import graph, skipped in dumb mode, and
   * config errors are not added.
   */
  private void appendGlobalErrors(@NotNull TypeScriptLanguageServiceQueueImpl process,
                                  @Nullable TypeScriptConfig config,
                                  @NotNull Collection<JSAnnotationError> results,
                                  @NotNull VirtualFile file) {
    if (isMainFileContext()) {
      VirtualFile mainFile = getMainFile();
      if (mainFile != null) {
        ReadAction.run(() -> {
          if (DumbService.isDumb(myProject)) return;
          TypeScriptImportGraph graph = new TypeScriptImportGraph(new TypeScriptFileImportsImpl(myProject, mainFile));
          if (!graph.containsFile(file)) {
            results.add(
                new TypeScriptLanguageServiceAnnotationResult(JavaScriptBundle.message("typescript.service.no.main.reference"),
                                                              normalizeNameAndPath(file)));
          }
        });
      }
      return;
    }

    // A missing config is reported unless skipConfigNotFoundError waives it. The return below
    // stops here either way, since there is no config to read diagnostics from.
    if (config == null && !skipConfigNotFoundError(file)) {
      results.add(new TypeScriptLanguageServiceAnnotationResult(JavaScriptBundle.message("typescript.service.no.config"),
                                                                normalizeNameAndPath(file)));
    }
    if (config == null) return;

    TypeScriptServerState serverState = process.getServerState();
    String ConfigPath = config.getConfigFile().getPath();
    // Config diagnostics come from the server state; none recorded means nothing to add.
    JSLanguageServiceAnswer configErrors = serverState.getConfigDiagnostics(ConfigPath);
    if (configErrors == null) return;

    // A stored config answer is expected to have an object body; only its diagnostics array is
    // used, reported against the config path in system-dependent form.
    JsonObject body = configErrors.getElement().get(BODY_FIELD).getAsJsonObject();
    JsonElement diags = body.get(DIAGNOSTICS_FIELD);
    if (diags == null) return;
    DiagnosticsResponseDiagnostics[] diagnostics = getGson().fromJson(diags, DiagnosticsResponseDiagnostics[].class);
    results.addAll(parseDiagnosticsForFile(FileUtil.toSystemDependentName(ConfigPath), diagnostics));
  }

  private @Nullable VirtualFile getMainFile() {
    // Null when no main path is set or the path is not in the local file system.
    String mainPath = mySettings.getMainFilePath();
    return StringUtil.isEmpty(mainPath) ? null : LocalFileSystem.getInstance().findFileByPath(mainPath);
  }

  protected boolean skipConfigNotFoundError(@NotNull VirtualFile file) {
    // The missing-config error is waived when default service options are set, when deprecated
    // settings or a main file are used, or for files not accepted as TS.
    return !StringUtil.isEmpty(mySettings.getDefaultServiceOptions())
           || mySettings.useDeprecatedSettings()
           || mySettings.useMainFile()
           || !TypeScriptLanguageServiceUtil.ACCEPTABLE_TS_FILE.value(file);
  }

  /**
   * Sends the file's final error list to the reporter, which logs the current errors.
   */
  private void updateErrorsForCurrentSelectedEditor(@NotNull VirtualFile file, @NotNull List<JSAnnotationError> results) {
    getReporter().logCurrentErrors(file, results);
  }

  /**
   * Null or invalid queues both count as unusable.
   */
  protected static boolean checkState(@Nullable JSLanguageServiceQueue process) {
    if (process == null) return false;
    return process.isValid();
  }

  /**
   * Reports a missing interpreter only when the start state has just changed, so repeated failed
   * attempts do not report again. After project init the error is logged to the tool window on the
   * EDT and all highlighting restarts. A closed project schedules nothing.
   */
  private void showInterpreterError(@NotNull ThreeState prevValue) {
    if (prevValue != getCanStartProcessState()) {
      Runnable runnable = () -> ApplicationManager.getApplication().invokeLater(() -> {
        if (myToolWindowManager != null) {
          myToolWindowManager.logCurrentErrors(JSLanguageServiceAnnotationResult.buildError(JavaScriptBundle.message("javascript.service.node.error")),
                                               mySettings.isRecompileOnChanges() || mySettings.useServiceForProjectsWithoutConfig());
        }
        DaemonCodeAnalyzer.getInstance(myProject).restart();
      }, myProject.getDisposed());
      if (myProject.isOpen()) {
        StartupManager.getInstance(myProject).runWhenProjectIsInitialized(runnable);
      }
    }
  }

  @Override
  protected @NlsSafe @NotNull String getProcessName() {
    return "TypeScript";
  }

  /**
   * Runs when a queued compile fires. It looks up the file's config and, when there is one, sends
   * it as projectFileName so the compile uses that project; without a file or config the args go
   * unchanged.
   */
  private void sendCompileCommand(@NotNull TypeScriptCompileFileArgs args) {
    TypeScriptLanguageServiceQueueImpl process = getProcess();
    if (!checkState(process)) return;

    VirtualFile path = LocalFileSystem.getInstance().findFileByPath(args.file.getPath());
    String configFile = path != null ? ReadAction.compute(() -> getConfigForFile(path)) : null;
    if (configFile != null) {
      args.projectFileName = LocalFilePath.create(configFile);
    }

    sendCompile(args, process);
  }

  @Override
  protected boolean checkServiceQueueAliveUnderLock(@NotNull JSLanguageServiceExecutor serviceQueue) {
    if (!super.checkServiceQueueAliveUnderLock(serviceQueue)) return false;
    TypeScriptServerState serverState = ((TypeScriptLanguageServiceQueueImpl)serviceQueue).getServerState();
    return serverState.isServiceValid();
  }

  /**
   * Sends a compile without blocking. When the answer has an object body, the files listed under
   * generatedFiles are handled so emitted output appears in the project.
   */
  private void sendCompile(@NotNull TypeScriptCompileFileArgs args, @NotNull JSLanguageServiceQueue process) {
    TypeScriptCompileCommand command = new TypeScriptCompileCommand(args);
    Consumer<JSLanguageServiceAnswer> consumer = answer -> {
      JsonObject element = answer.getElement();
      JsonElement jsonElement = element.get(BODY_FIELD);
      if (jsonElement != null && jsonElement.isJsonObject()) {
        processEmitFilesAfterCompiling(myProject, jsonElement.getAsJsonObject(), GENERATED_FILES_FIELD);
      }
    };
    process.executeNoBlocking(command, consumer);
  }

  @Override
  public @NotNull CompletionMergeStrategy getCompletionMergeStrategy(@NotNull CompletionParameters parameters,
                                                                     @Nullable PsiFile file,
                                                                     @NotNull PsiElement context) {
    if (parameters.isExtendedCompletion() ||
        file == null) return CompletionMergeStrategy.NON;
    boolean isJavaScript = DialectDetector.isJavaScript(context);

    if (!isJavaScript && !DialectDetector.isTypeScript(context) ||
        isJavaScript && !TypeScriptConfigUtil.allowJS(file)) return CompletionMergeStrategy.NON;
    VirtualFile virtualFile = file.getVirtualFile();

    if (!virtualFile.isInLocalFileSystem() || !TypeScriptLanguageServiceUtil.useServiceCompletion(file.getProject())) return CompletionMergeStrategy.NON;

    return TypeScriptLanguageServiceUtil.getMergeStrategyForPosition(context, isJavaScript);
  }

  @Override
  public boolean isAcceptablePlaceForNavigation(@Nullable PsiElement place) {
    if (place instanceof LeafElement) place = place.getParent();
    if (place instanceof PsiPolyVariantReference) {
      ResolveResult[] results = ((PsiPolyVariantReference)place).multiResolve(false);
      return results.length == 0 || JSResolveResult.isTooManyCandidatesResult(results);
    }
    if (place instanceof ES6FromClause) {
      return ((ES6FromClause)place).resolveReferencedElements().isEmpty();
    }
    if (place instanceof XmlAttribute && DialectDetector.isJSX(place)) {
      PsiReference reference = place.getReference();
      if (reference != null && reference.resolve() == null) {
        return true;
      }
    }

    return false;
  }

  @Override
  @RequiresReadLock
  public @NotNull JSLanguageServiceUpdateContext createUpdateContext(@Nullable VirtualFile contextFile) {
    ApplicationManager.getApplication().assertReadAccessAllowed();

    Predicate<VirtualFile> condition = this::isAcceptable;

    if (contextFile != null) {
      TypeScriptConfig config = TypeScriptConfigUtil.getConfigForFile(myProject, contextFile);
      if (config != null && config.resolveJsonModule()) {
        TypeScriptImportGraph graph = TypeScriptConfigGraphCache.getService(myProject).getGraph(config);
        condition = el -> StringUtil.endsWith(el.getName(), ".json") && graph.containsFile(el) || isAcceptable(el);
      }
    }

    return JSHighlightingInfoBuilder.createUpdateContext(myProject, condition);
  }

  // All instances are equal, so pending compile updates are merged into one
  private static class TypeScriptCompileUpdater {
    /**
     * Hash is per class, consistent with equals, so equal updaters also hash alike.
     */
    @Override
    public int hashCode() {
      return getClass().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      return obj != null && getClass().equals(obj.getClass());
    }
  }
}
