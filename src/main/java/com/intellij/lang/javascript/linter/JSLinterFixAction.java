/*
 * Runs a linter's automatic fix over files or directories chosen in the IDE, or over one file
 * through an intention. The inner Helper takes the project and file array from the action's data
 * context or from direct arguments. Its enabled() check controls the action's visibility, each run
 * and the intention's availability. A run can confirm with the user, then expands directories to
 * accepted files and saves, commits and makes documents writable. It then hands the files and a
 * VFS refresh callback to the task from the subclass's createTask, which ProgressManager runs.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.intention.PriorityAction;
import com.intellij.codeInsight.intention.impl.BaseIntentionAction;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.EmptyRunnable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileFilter;
import com.intellij.openapi.vfs.newvfs.RefreshQueue;
import com.intellij.openapi.vfs.newvfs.RefreshSession;
import com.intellij.openapi.vfs.newvfs.VfsImplUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.function.Supplier;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JSLinterFixAction extends AnAction {
    /**
     * Called with get() each time prompt or intention text is built, as well as once for the
     * action name.
     */
    @NotNull
    private final Supplier<String> myLinterName;

    private class Helper {
        private final Project myProject;
        private final VirtualFile[] myFiles;


        /**
         * Either value can be null when the context lacks a project or a file selection, and
         * enabled() treats both as disabled.
         */
        Helper(DataContext dataContext) {
            myProject = CommonDataKeys.PROJECT.getData(dataContext);
            myFiles = CommonDataKeys.VIRTUAL_FILE_ARRAY.getData(dataContext);
        }

        Helper(@NotNull Project project, VirtualFile @NotNull [] files) {
            myProject = project;
            myFiles = files;
        }

        /**
         * All four conditions must hold. A selected directory counts as a match if it is in
         * project scope, even when it holds no accepted files.
         */
        public boolean enabled() {
            if (myProject == null) {
                return false;
            }
            if (!getConfiguration(myProject).isEnabled()) {
                return false;
            }
            if (myFiles == null) {
                return false;
            }
            VirtualFileFilter filter = getFilter();
            return ContainerUtil.exists(myFiles, file -> filter.accept(file));
        }

        private @NotNull VirtualFileFilter getFilter(){
            final GlobalSearchScope scope = GlobalSearchScope.projectScope(myProject);
            // Directories in scope pass so recursive traversal can descend into them, and plain
            // files must also pass isFileAccepted.
            return file -> scope.contains(file) && (file.isDirectory() || isFileAccepted(myProject, file));
        }

        public Project getProject() {
            return myProject;
        }

        public VirtualFile[] getFiles() {
            return myFiles;
        }

        @NotNull
        private Collection<VirtualFile> getFilesFromScope(){
            ArrayList<VirtualFile> result = new ArrayList<>();
            for (VirtualFile fileOrDir : myFiles) {
                VfsUtilCore.iterateChildrenRecursively(fileOrDir, getFilter(), file -> {
                    if (!file.isDirectory()) result.add(file);
                    return true;
                });
            }
            return result;
        }
    }

    public JSLinterFixAction(@NotNull Supplier<String> linterName, @NotNull Supplier<String> description, @Nullable Icon icon) {
        //noinspection DialogTitleCapitalization
        super(JavaScriptBundle.messagePointer("javascript.linter.action.fix.problems.name", linterName.get()), description, icon);
        myLinterName = linterName;
    }

    protected abstract @NotNull JSLinterConfiguration getConfiguration(@NotNull Project project);

    @Override
    public void update(@NotNull AnActionEvent e) {
        boolean enabled = new Helper(e.getDataContext()).enabled();
        // When enabled() fails, the action is hidden as well as disabled.
        e.getPresentation().setEnabledAndVisible(enabled);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Helper helper = new Helper(e.getDataContext());
        // A menu invocation may prompt and uses non-modal progress.
        actionPerformedImpl(helper, true, false);
    }

    public void processFiles(@NotNull Project project, VirtualFile @NotNull [] files, boolean allowInteractivity, boolean modalProgress) {
        actionPerformedImpl(new Helper(project, files), allowInteractivity, modalProgress);
    }

    private void actionPerformedImpl(@NotNull Helper helper, boolean allowInteractivity, boolean modalProgress) {
        // Checked again because processFiles and the intention reach this point without going
        // through update.
        if (!helper.enabled()) return;
        VirtualFile[] selected = helper.getFiles();
        // Selecting two files or one directory asks for confirmation first, while a single plain
        // file runs at once. Non-interactive calls never prompt.
        if (allowInteractivity && (selected.length > 1 || (selected.length == 1 && selected[0].isDirectory()))) {
            int result = Messages.showOkCancelDialog(helper.getProject(),
                    JavaScriptBundle.message("javascript.linter.action.fix.prompt", myLinterName.get()),
                    getTemplatePresentation().getText(),
                    Messages.getQuestionIcon());
            if (result != Messages.OK) {
                return;
            }
        }

        // Directories are expanded only after confirmation, so a cancelled dialog skips the
        // traversal.
        Collection<VirtualFile> filesToProcess = helper.getFilesFromScope();
        if (!preProcess(helper, filesToProcess)) return;
        // The callback is built before the task runs, so it sees the files' modified state as it
        // is now.
        Runnable completeCallback = needRefreshFilesAfter() ? getRefreshFilesCallback(filesToProcess) : EmptyRunnable.getInstance();

        Task task = createTask(helper.getProject(), filesToProcess, completeCallback, modalProgress);
        ProgressManager.getInstance().run(task);
    }

    /**
     * Returns false only when some files stay read-only after ensureFilesWritable. In that case
     * nothing is committed and no task is created.
     */
    private boolean preProcess(@NotNull Helper helper, Collection<VirtualFile> filesToProcess) {
        FileDocumentManager fileDocumentManager = FileDocumentManager.getInstance();
        saveDocumentsIfNeeded(fileDocumentManager);

        ReadonlyStatusHandler.OperationStatus operationStatus =
          ReadonlyStatusHandler.getInstance(helper.getProject()).ensureFilesWritable(filesToProcess);
        if (operationStatus.hasReadonlyFiles()) return false;

        PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(helper.getProject());
        // A document is committed if its file is being processed or if
        // shouldSaveBeforeToolInvocation accepts it. With the default override this accepts every
        // uncommitted document, even one with no file.
        for (Document document : psiDocumentManager.getUncommittedDocuments()) {
            if (shouldSaveBeforeToolInvocation(fileDocumentManager.getFile(document)) ||
                filesToProcess.contains(fileDocumentManager.getFile(document))) {
                psiDocumentManager.commitDocument(document);
            }
        }
        // Runs a second time so documents left unsaved after the commits are also saved before the
        // tool starts.
        saveDocumentsIfNeeded(fileDocumentManager);
        return true;
    }

    private void saveDocumentsIfNeeded(@NotNull FileDocumentManager fileDocumentManager) {
        for (Document document : fileDocumentManager.getUnsavedDocuments()) {
            if (shouldSaveBeforeToolInvocation(fileDocumentManager.getFile(document))) {
                fileDocumentManager.saveDocument(document);
            }
        }
    }

    /**
     * Receives null for documents with no backing file, and by default saves those too.
     */
    protected boolean shouldSaveBeforeToolInvocation(@Nullable VirtualFile file) {
        return true;
    }

    protected Runnable getRefreshFilesCallback(@NotNull Collection<VirtualFile> filesToProcess) {
        // In unit-test mode every processed file is force-refreshed. Otherwise only files whose
        // document is still modified in memory are force-refreshed, and the rest go to a refresh
        // session. For example, with a.js modified and b.js unchanged, a.js is force-synced and
        // b.js is queued.
        Collection<VirtualFile> toForceRefresh =
                ApplicationManager.getApplication().isUnitTestMode()
                ? filesToProcess
                : ContainerUtil.filter(filesToProcess, FileDocumentManager.getInstance()::isFileModified);
        Collection<VirtualFile> toRefreshAsync = ContainerUtil.subtract(filesToProcess, toForceRefresh);
        return () -> {
            // The session is non-recursive, has no finish runnable and uses non-modal modality.
            // Only the individual processed files are added to it.
            RefreshSession session = RefreshQueue.getInstance().createSession(false, false, null, ModalityState.NON_MODAL);
            session.addAllFiles(toRefreshAsync);
            session.launch();

            for (VirtualFile file : toForceRefresh) {
                VfsImplUtil.forceSyncRefresh(file);
            }
        };
    }

    public IntentionAction asIntentionAction() {
        // Returns a new intention on each call, bound to this action's linter name and
        // configuration.
        return new JSLinterFixIntentionAction();
    }

    protected boolean isFileAccepted(@NotNull Project project, @NotNull VirtualFile file) {
        // By default only the JavaScript file type is accepted. Subclasses override this to widen
        // or narrow what the filter and traversal accept.
        return FileTypeRegistry.getInstance().isFileOfType(file, JavaScriptSupportLoader.JAVASCRIPT);
    }

    protected boolean needRefreshFilesAfter() {
        return true;
    }

    /**
     * completeCallback is either the refresh callback or an empty runnable, depending on
     * needRefreshFilesAfter.
     */
    protected abstract Task createTask(@NotNull Project project, @NotNull Collection<? extends VirtualFile> filesToProcess, @NotNull Runnable completeCallback, boolean modalProgress);

    private class JSLinterFixIntentionAction extends BaseIntentionAction implements PriorityAction, JSLinterRelatedIntention {

        @Override
        public @NotNull Priority getPriority() {
            // Ranks below fixes that come from inspections in the intention list.
            return PriorityAction.Priority.ERROR_FIX_LESS_IMPORTANT_THAN_INSPECTION_FIX;
        }

        @Override
        public @NotNull String getText() {
            return JavaScriptBundle.message("javascript.linter.action.fix.problems.file.text", myLinterName.get());
        }

        @Override
        public @NotNull @Nls String getFamilyName() {
            // The family name is the action's template text, or an empty string when that text is
            // null.
            return StringUtil.notNullize(getTemplatePresentation().getText());
        }

        @Override
        public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
            // Uses the same enabled() check as the menu action, applied to the file's single
            // virtual file.
            return file != null && new Helper(project, new VirtualFile[]{ file.getVirtualFile() }).enabled();
        }

        @Override
        public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
            if (file == null) return;
            // Interactive, but a single plain file never triggers the confirmation dialog, so the
            // fix starts at once.
            processFiles(project, new VirtualFile[]{ file.getVirtualFile() }, true, false);
        }

    }
}
