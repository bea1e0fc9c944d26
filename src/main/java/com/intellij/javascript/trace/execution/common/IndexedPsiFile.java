/*
 * Numbers the JavaScript functions of a PSI file that belongs to a running trace session, so any
 * position in the file can be mapped to a traced function id. The static lookup first reuses an
 * instance cached in the file's user data. Otherwise it scans run descriptors for a process
 * carrying a TraceContext whose session is running, and builds an instance for a trace file whose
 * stream has loaded sources or for a file the session maps to a remote traced path. Construction
 * subscribes to session events, numbers the functions and then caches itself on the file. A
 * matching trace-file change or a session stop clears that cache, so the next lookup builds a
 * fresh instance.
 */
package com.intellij.javascript.trace.execution.common;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.javascript.trace.debugger.ExpressionEvaluator;
import com.intellij.javascript.trace.settings.TraceSettings;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IndexedPsiFile {

    /**
     * Highest id handed out by indexPsiFile; with PROGRAM_ID 1 and three functions it is 4.
     */
    private final int myFunctionNumber;
    @NotNull private final TraceContext myTraceContext;
    @NotNull private final String myPath;
    @NotNull private final TraceSession myTraceSession;
    @NotNull private final PsiFile myPsiFile;
    private ExpressionEvaluator myEvaluator;
    private static final Key<Integer> TRACED_FUNCTION_ID =
            Key.create("spy-js.traced.function.id");
    private static final Key<IndexedPsiFile> INDEXED_PSI_FILE_KEY =
            Key.create("spy-js.indexed.psi.file");
    /**
     * Id for code outside any function; function ids start one above it.
     */
    public static final Integer PROGRAM_ID = 1;

    private IndexedPsiFile(@NotNull TraceContext traceContext,
                           @NotNull PsiFile psiFile,
                           @NotNull String path) {
        myTraceContext = traceContext;
        myPath = path;
        myTraceSession = traceContext.getTraceSession();
        myPsiFile = psiFile;
        // Caching under INDEXED_PSI_FILE_KEY comes last, so lookups only see the instance once its
        // functions are numbered.
        subscribeToSessionEvents();
        myFunctionNumber = indexPsiFile(psiFile);
        myPsiFile.putUserData(INDEXED_PSI_FILE_KEY, this);
    }

    private void subscribeToSessionEvents() {
        myTraceSession.onTraceFileChanged(file -> {
            if (myPsiFile.getVirtualFile().equals(file)) {
                dispose();
            }
        });
        myTraceSession.onSessionStopped(this::dispose);
    }

    @Nullable
    public static IndexedPsiFile getIndexedPsiFile(
            @NotNull Project project,
            @NotNull PsiFile file,
            boolean forRealtimeEvaluation) {

        VirtualFile virtualFile = file.getVirtualFile();
        boolean isTraceFile = virtualFile instanceof OriginalTraceVirtualFile;

        IndexedPsiFile indexedPsiFile =
                file.getUserData(INDEXED_PSI_FILE_KEY);
        // A cached instance is returned whatever forRealtimeEvaluation is.
        if (indexedPsiFile != null) {
            return indexedPsiFile;
        }

        List<RunContentDescriptor> descs =
                RunContentManager.getInstance(project)
                        .getAllDescriptors();
        if (descs.isEmpty()) {
            return null;
        }
        TraceContext traceContext = null;
        String path = null;
        for (RunContentDescriptor runContentDescriptor : descs) {
            ProcessHandler processHandler =
                    runContentDescriptor.getProcessHandler();
            if (processHandler == null) {
                continue;
            }
            // Descriptors whose process carries no TraceContext are not trace runs and are
            // skipped.
            TraceContext ctx = processHandler.getUserData(TraceContext.KEY);
            if (ctx == null) {
                continue;
            }
            TraceSession traceSession = ctx.getTraceSession();
            if (!traceSession.isRunning()) {
                continue;
            }

            // A trace file is taken by the first running session that has loaded sources for its
            // stream id, and its own path becomes the instance path.
            if (isTraceFile
                    && traceSession
                            .getLoadedTracedSourceFiles(
                                    ((TraceVirtualFile) virtualFile).getStreamId()).length > 0) {
                return new IndexedPsiFile(
                        ctx,
                        file,
                        virtualFile.getPath());
            }
            // Only sessions that are not yet loaded are searched for a remote mapping; in realtime
            // mode the session must also have realtime evaluation enabled.
            if (!traceSession.isLoaded()) {
                TraceSettings config = traceSession.getSettings();
                if (config == null) {
                    continue;
                }
                if (!forRealtimeEvaluation
                   || config.isRealtimeEvaluationEnabled()) {
                    path = traceSession.getRemoteTracedFile(file.getVirtualFile());
                    // The first session mapping the file to a non-null remote path wins and ends
                    // the scan.
                    if (path != null) {
                        traceContext = ctx;
                        break;
                    }
                }
            }
        }

        // No running session matched, so the file is not traced.
        if (traceContext == null) {
            return null;
        }

        return new IndexedPsiFile(
                traceContext,
                file,
                path
        );
    }

    /**
     * Only the cache entry is removed; ids already stored on function elements stay until a new
     * instance renumbers them.
     */
    private void dispose() {
        myPsiFile.putUserData(INDEXED_PSI_FILE_KEY, null);
    }

    @NotNull
    public ExpressionEvaluator getEvaluator() {
        // Built on first use; the remote path is looked up again here rather than taken from
        // myPath.
        if (myEvaluator == null) {
            myEvaluator =
                    new ExpressionEvaluator(
                            myTraceSession,
                            this,
                            myTraceSession.getRemoteTracedFile(myPsiFile.getVirtualFile()));
        }
        return myEvaluator;
    }

    // Numbers every function in the file after the program itself; returns the last id given.
    private static int indexPsiFile(@NotNull PsiFile file) {
        // A one-element array lets the anonymous processor update the counter.
        final Integer[] functionId = new Integer[] { PROGRAM_ID };
        PsiTreeUtil.processElements(file, new PsiElementProcessor() {
            @Override
            public boolean execute(@NotNull PsiElement element) {
                if (element instanceof JSFunction) {
                    // Pre-increment, so the first function visited gets 2 and ids follow the
                    // traversal order of processElements.
                    Integer id = ++functionId[0];
                    element.putUserData(TRACED_FUNCTION_ID, id);
                }
                // Returning true keeps the walk going over every element.
                return true;
            }
        });
        return functionId[0];
    }

    @Nullable
    public Integer getFunctionId(@Nullable PsiElement position) {
        Integer functionId = PROGRAM_ID;
        if (position == null) {
            return functionId;
        }
        // getParentOfType is strict, so a JSFunction passed as position resolves to its enclosing
        // function, or to PROGRAM_ID at top level.
        JSFunction function = PsiTreeUtil.getParentOfType(position, JSFunction.class);
        if (function != null) {
            // Null if that function carries no id, for example an element not numbered by this
            // instance.
            functionId = function.getUserData(TRACED_FUNCTION_ID);
        }
        return functionId;
    }

    public int getFunctionNumber() {
        return myFunctionNumber;
    }

    @NotNull
    public PsiFile getPsiFile() {
        return myPsiFile;
    }

    @NotNull
    public TraceContext getContext() {
        return myTraceContext;
    }

    /**
     * Either the remote traced path or, for a trace file, its own virtual file path.
     */
    public String getPath() {
        return myPath;
    }
}
