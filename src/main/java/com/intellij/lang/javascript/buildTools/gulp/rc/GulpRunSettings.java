/*
 * Holds the settings of one Gulp.js run, immutable once built. New settings come from Builder,
 * either fresh with defaults or seeded by builder(settings) with another instance's values, then
 * changed by setters and finished by build.
 */
package com.intellij.lang.javascript.buildTools.gulp.rc;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a Gulp.js run does: the gulpfile, its tasks, the Node.js interpreter with its options and gulp's own
 * arguments. A value object; a change makes a new one through the builder.
 */
public final class GulpRunSettings {
  private final String myGulpfilePath;
  private final List<String> myTasks;
  private final NodeJsInterpreterRef myInterpreterRef;
  private final String myNodeOptions;
  private final String myArguments;

  private GulpRunSettings(@NotNull Builder builder) {
    myGulpfilePath = builder.myGulpfilePath;
    // The task list is copied into an unmodifiable list at build time, so later changes to a list
    // passed to setTasks do not reach built settings; a null element would make the copy throw.
    myTasks = List.copyOf(builder.myTasks);
    myInterpreterRef = builder.myInterpreterRef;
    myNodeOptions = builder.myNodeOptions;
    myArguments = builder.myArguments;
  }

  public @NotNull String getGulpfilePath() {
    return myGulpfilePath;
  }

  /** The gulpfile when it exists. */
  public @Nullable VirtualFile getGulpfile() {
    // A blank path returns null without a file-system lookup.
    return StringUtil.isEmptyOrSpaces(myGulpfilePath) ? null : LocalFileSystem.getInstance().findFileByPath(myGulpfilePath);
  }

  public @NotNull List<String> getTasks() {
    return myTasks;
  }

  public @NotNull NodeJsInterpreterRef getInterpreterRef() {
    return myInterpreterRef;
  }

  public @NotNull String getNodeOptions() {
    return myNodeOptions;
  }

  public @NotNull String getArguments() {
    return myArguments;
  }

  /** A builder that starts from the given settings. */
  public static @NotNull Builder builder(@NotNull GulpRunSettings settings) {
    // Copies all five values, so only the setters called afterwards change the result.
    return new Builder().setGulpfilePath(settings.myGulpfilePath)
      .setTasks(settings.myTasks)
      .setInterpreterRef(settings.myInterpreterRef)
      .setNodeOptions(settings.myNodeOptions)
      .setArguments(settings.myArguments);
  }

  public static final class Builder {
    /**
     * Defaults used when a setter is not called: an empty path, no tasks, the project interpreter
     * reference, and empty options and arguments.
     */
    private String myGulpfilePath = "";
    private List<String> myTasks = List.of();
    private NodeJsInterpreterRef myInterpreterRef = NodeJsInterpreterRef.createProjectRef();
    private String myNodeOptions = "";
    private String myArguments = "";

    public @NotNull Builder setGulpfilePath(@NotNull String gulpfilePath) {
      myGulpfilePath = gulpfilePath;
      return this;
    }

    public @NotNull Builder setTasks(@NotNull List<String> tasks) {
      // The list is kept by reference until build copies it.
      myTasks = tasks;
      return this;
    }

    public @NotNull Builder setInterpreterRef(@NotNull NodeJsInterpreterRef interpreterRef) {
      myInterpreterRef = interpreterRef;
      return this;
    }

    public @NotNull Builder setNodeOptions(@NotNull String nodeOptions) {
      myNodeOptions = nodeOptions;
      return this;
    }

    public @NotNull Builder setArguments(@NotNull String arguments) {
      myArguments = arguments;
      return this;
    }

    public @NotNull GulpRunSettings build() {
      // Each call makes a new, independent instance from the builder's current values, so one
      // builder can build several settings.
      return new GulpRunSettings(this);
    }
  }
}
