/*
 * Builds composite evaluation tasks. fromList drops nulls and EMPTY, then returns EMPTY, the lone
 * remaining task, or a TaskList that applies each task in order with the same processor and
 * context. fromSet removes repeated tasks first.
 */
package com.intellij.lang.javascript.psi.resolve.complexity;

import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSTypeProcessor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Groups of evaluation tasks.
 */
public final class JSEvaluationTasks {
  /**
   * The task that gives nothing.
   */
  public static final JSEvaluationTask EMPTY = (processor, context) -> {};

  private JSEvaluationTasks() {
  }

  /**
   * The tasks applied one after another, in order.
   */
  @NotNull
  public static JSEvaluationTask fromList(@NotNull List<? extends JSEvaluationTask> tasks) {
    List<JSEvaluationTask> nonEmpty = new ArrayList<>();
    for (JSEvaluationTask task : tasks) {
      if (task != null && task != EMPTY) nonEmpty.add(task);
    }
    // Returns EMPTY or the single task unwrapped rather than building a one-element list; for
    // example, [EMPTY, t, null] gives t itself.
    if (nonEmpty.isEmpty()) return EMPTY;
    if (nonEmpty.size() == 1) return nonEmpty.get(0);
    return new TaskList(nonEmpty);
  }

  /**
   * The tasks applied once each, a task that stands twice only once.
   */
  @NotNull
  public static JSEvaluationTask fromSet(@NotNull List<? extends JSEvaluationTask> tasks, boolean javaScript) {
    // LinkedHashSet keeps the first occurrence of each task by equals, in order; for example, [a,
    // b, a] becomes a TaskList of [a, b].
    return fromList(new ArrayList<>(new LinkedHashSet<>(tasks)));
  }

  private static final class TaskList implements JSEvaluationTask {
    private final List<JSEvaluationTask> myTasks;

    private TaskList(List<JSEvaluationTask> tasks) {
      myTasks = tasks;
    }

    @Override
    public void applyWithContext(@NotNull JSTypeProcessor processor, @NotNull JSEvaluateContext context) {
      // Every task receives the same outer context; nothing is combined between tasks.
      for (JSEvaluationTask task : myTasks) {
        task.applyWithContext(processor, context);
      }
    }
  }
}
