package com.intellij.database.util;

import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Work of the database tools that may take a while, shown with its title on a progress indicator.
 */
public final class AsyncTask {
  private AsyncTask() {
  }

  /** A piece of work with a title; its steps run through sync. */
  public static final class Frame {
    private final String myTitle;
    /**
     * volatile because it is set through withBgIndicatorIfNeeded and read by steps on executor
     * threads.
     */
    private volatile ProgressIndicator myIndicator;

    private Frame(@NotNull String title) {
      myTitle = title;
    }

    @NotNull
    public String getTitle() {
      return myTitle;
    }

    @Nullable
    public ProgressIndicator getIndicator() {
      return myIndicator;
    }

    /** Runs the step here and now, with the frame's title on its indicator, and gives its result. */
    public <T> T sync(@NotNull Computable<T> step) {
      // Runs on the caller's thread and leaves the current frame as it is, unlike compute.
      ProgressIndicator indicator = myIndicator;
      if (indicator != null) indicator.setText(myTitle);
      return step.compute();
    }

    /** Runs the step on the executor, with this frame as the current one and its indicator as the global one. */
    public <T> @NotNull Step<T> compute(@NotNull Executor executor, @NotNull Supplier<T> step) {
      // runIn makes this frame current on the executor thread only while the step runs.
      return new Step<>(CompletableFuture.supplyAsync(() -> runIn(this, step), executor));
    }

    /** As compute; for a step that itself gives a later result, to be taken through {@link Step#unwrap()}. */
    public <T> @NotNull Step<T> computeAsync(@NotNull Executor executor, @NotNull Supplier<T> step) {
      // Runs exactly as compute does. A result that is a Step or a stage is flattened only when
      // the caller uses unwrap.
      return compute(executor, step);
    }
  }

  /** A result to come, of a step run through a frame. */
  public static final class Step<T> {
    private final CompletableFuture<T> myFuture;

    private Step(@NotNull CompletableFuture<T> future) {
      myFuture = future;
    }

    /** Goes on with the result: on the given executor, or where the result came when it is null. */
    public <R> @NotNull Step<R> apply(@Nullable Executor executor, @NotNull Function<? super T, ? extends R> next) {
      // With a null executor, next runs on the thread that completes the step, or at once on the
      // caller's thread when the step is already done. next does not go through runIn, so
      // currentFrame there is not this frame.
      return new Step<>(executor == null ? myFuture.thenApply(next) : myFuture.thenApplyAsync(next, executor));
    }

    /** The result of a step whose result is itself a step or a stage to come. */
    @SuppressWarnings("unchecked")
    public <R> @NotNull CompletionStage<R> unwrap() {
      // Flattens one level. A Step gives its future and a stage is used as it is. Any other value,
      // null included, gives an already completed stage.
      return myFuture.thenCompose(o -> o instanceof Step ? ((Step<R>)o).myFuture
                                       : o instanceof CompletionStage ? (CompletionStage<R>)o
                                       : CompletableFuture.completedFuture((R)o));
    }

    public @NotNull CompletionStage<T> toStage() {
      return myFuture;
    }
  }

  /**
   * Kept per thread, so frames on different pool threads do not see each other.
   */
  private static final ThreadLocal<Frame> CURRENT = new ThreadLocal<>();
  /**
   * Shared by every thread outside a frame; an indicator given to it stays for all of them.
   */
  private static final Frame ROOT = new Frame("");

  /** The frame whose step runs on this thread, or the root frame outside any. */
  @NotNull
  public static Frame currentFrame() {
    Frame frame = CURRENT.get();
    return frame != null ? frame : ROOT;
  }

  private static <T> T runIn(@NotNull Frame frame, @NotNull Supplier<T> step) {
    // The outer frame is restored in finally. A nested step, or the next task on a reused pool
    // thread, then sees the right frame even after a throw.
    Frame outer = CURRENT.get();
    CURRENT.set(frame);
    try {
      ProgressIndicator indicator = frame.myIndicator;
      // Without an indicator the step runs plainly, with no progress context.
      if (indicator == null) return step.get();
      indicator.setText(frame.myTitle);
      // runProcess makes the indicator the thread's current one while the step runs.
      return ProgressManager.getInstance().runProcess(step::get, indicator);
    }
    finally {
      CURRENT.set(outer);
    }
  }

  @NotNull
  public static Frame frame(@NotNull String title) {
    // A new frame has no indicator, so its steps run without progress until one is given.
    return new Frame(title);
  }

  /** Gives the frame an indicator, the one given or a plain one, unless it has one already. */
  @NotNull
  public static Frame withBgIndicatorIfNeeded(@NotNull Frame frame, @Nullable Project project, @Nullable ProgressIndicator indicator) {
    // The first indicator wins; later calls keep it and ignore theirs.
    if (frame.myIndicator == null) frame.myIndicator = indicator != null ? indicator : new EmptyProgressIndicator();
    return frame;
  }
}
