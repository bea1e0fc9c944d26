package com.intellij.database.util;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;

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
      ProgressIndicator indicator = myIndicator;
      if (indicator != null) indicator.setText(myTitle);
      return step.compute();
    }
  }

  @NotNull
  public static Frame frame(@NotNull String title) {
    return new Frame(title);
  }

  /** Gives the frame an indicator, the one given or a plain one, unless it has one already. */
  @NotNull
  public static Frame withBgIndicatorIfNeeded(@NotNull Frame frame, @Nullable Project project, @Nullable ProgressIndicator indicator) {
    if (frame.myIndicator == null) frame.myIndicator = indicator != null ? indicator : new ProgressIndicator() {
    };
    return frame;
  }
}
