package com.intellij.lang.javascript.buildTools.base;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.editor.FoldingModel;

import org.jetbrains.annotations.NotNull;

/**
 * Console helpers of the JavaScript build tools: folds a long command line into a short placeholder.
 */
public final class JsbtUtil {
  private JsbtUtil() {
  }

  /**
   * Folds the command line the console shows first for the process (its first line) into the placeholder text,
   * once the process has started.
   */
  public static void foldCommandLine(@NotNull ConsoleView consoleView,
                                     @NotNull ProcessHandler processHandler,
                                     @NotNull String placeholderText) {
    // Other kinds of console view are left unfolded.
    if (!(consoleView instanceof ConsoleViewImpl console)) return;
    // Waits until deferred output has reached the document, so the first line is really there to
    // read.
    Runnable fold = () -> console.performWhenNoDeferredOutput(() -> {
      String text = console.getEditor().getDocument().getText();
      int lineEnd = text.indexOf('\n');
      // With no newline yet, the whole text counts as the command line.
      String commandLine = lineEnd < 0 ? text : text.substring(0, lineEnd);
      foldMatchingTextAtOffset(console, 0, commandLine, placeholderText);
    });
    // A listener added after the start was notified would never fire, so the fold runs right away.
    if (processHandler.isStartNotified()) {
      fold.run();
    }
    else {
      processHandler.addProcessListener(new ProcessListener() {
        @Override
        public void startNotified(ProcessEvent event) {
          // The listener removes itself so the fold runs at most once.
          processHandler.removeProcessListener(this);
          fold.run();
        }
      });
    }
  }

  /**
   * Folds {@code text} at {@code offset} of the console into the placeholder text, collapsed, when the console
   * shows exactly that text there.
   */
  public static void foldMatchingTextAtOffset(@NotNull ConsoleView consoleView,
                                              int offset,
                                              @NotNull String text,
                                              @NotNull String placeholderText) {
    // An empty text would give an empty fold region, so nothing is done.
    if (!(consoleView instanceof ConsoleViewImpl console) || text.isEmpty()) return;
    console.performWhenNoDeferredOutput(() -> {
      String content = console.getEditor().getDocument().getText();
      // The text must match exactly at the offset; otherwise the fold would hide other output.
      if (offset < 0 || !content.startsWith(text, offset)) return;
      FoldingModel foldingModel = console.getEditor().getFoldingModel();
      foldingModel.runBatchFoldingOperation(() -> {
        // addFoldRegion gives null when the region cannot be added; then nothing is collapsed.
        FoldRegion region = foldingModel.addFoldRegion(offset, offset + text.length(), placeholderText);
        if (region != null) {
          region.setExpanded(false);
        }
      });
    });
  }

  /** The file's path relative to the project's folder, or its full path when it lies outside. */
  public static @NotNull String getRelativePath(@NotNull com.intellij.openapi.project.Project project,
                                                @NotNull com.intellij.openapi.vfs.VirtualFile file) {
    com.intellij.openapi.vfs.VirtualFile projectDir = com.intellij.openapi.project.ProjectUtil.guessProjectDir(project);
    if (projectDir != null && com.intellij.openapi.vfs.VfsUtilCore.isAncestor(projectDir, file, false)) {
      // E.g. project /work/p and file /work/p/src/a.js give "/src/a.js", then "src/a.js" once the
      // slash is dropped; the project folder itself gives "".
      String relative = file.getPath().substring(projectDir.getPath().length());
      return relative.startsWith("/") ? relative.substring(1) : relative;
    }
    return file.getPath();
  }
}
