// Stand-in for the IDE platform's WriteCommandAction: the command runs at once.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

/**
 * Takes none of the platform's write lock, undo step or command name; the name and undo policy set
 * on the builder are dropped.
 */
public abstract class WriteCommandAction {
  public static Builder writeCommandAction(Project project, PsiFile... files) {
    return new Builder();
  }

  public static <T, E extends Throwable> T runWriteCommandAction(Project project, com.intellij.openapi.util.ThrowableComputable<T, E> computable) throws E {
    return computable.compute();
  }

  public static void runWriteCommandAction(Project project, String commandName, String groupId, Runnable runnable, PsiFile... files) {
    runnable.run();
  }

  public static final class Builder {
    public Builder withUndoConfirmationPolicy(UndoConfirmationPolicy policy) {
      return this;
    }

    public Builder withName(String name) {
      return this;
    }

    public <T, E extends Throwable> T compute(com.intellij.openapi.util.ThrowableComputable<T, E> action) throws E {
      return action.compute();
    }

    public <E extends Throwable> void run(ThrowableRunnable<E> action) throws E {
      action.run();
    }
  }

  public interface ThrowableRunnable<E extends Throwable> {
    void run() throws E;
  }

  public static void runWriteCommandAction(Project project, Runnable runnable) {
    runnable.run();
  }
}
