/*
 * Stores Gulp.js run settings as child elements of a run configuration's XML element and reads
 * them back through a settings builder. It also checks settings before a run and finds the gulp
 * package to run. readFromXml and writeToXml share the element-name constants, so renaming a
 * constant changes the stored format in both directions.
 */
package com.intellij.lang.javascript.buildTools.gulp;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageDescriptor;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.gulp.rc.GulpRunSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gulp.js run settings in a run configuration's XML, their check, and the gulp package a run uses.
 */
public final class GulpUtil {
  public static final String PACKAGE_NAME = "gulp";
  /**
   * Both gulp and gulp-cli count as the gulp package when looking it up; PACKAGE_NAME alone is
   * what validation and the bin-file lookup use.
   */
  private static final NodePackageDescriptor PACKAGE_DESCRIPTOR = new NodePackageDescriptor(List.of(PACKAGE_NAME, "gulp-cli"));

  private static final String NODE_INTERPRETER = "node-interpreter";
  private static final String NODE_OPTIONS = "node-options";
  private static final String GULPFILE = "gulpfile";
  private static final String TASKS = "tasks";
  private static final String TASK = "task";
  private static final String ARGUMENTS = "arguments";

  private GulpUtil() {
  }

  /** The settings written by {@link #writeToXml}; what is missing keeps its default. */
  public static @NotNull GulpRunSettings.Builder readFromXml(@NotNull Element element) {
    // Starting from the builder's defaults means an element with no children yields an empty path,
    // no tasks, the project interpreter, and empty options and arguments.
    GulpRunSettings.Builder builder = new GulpRunSettings.Builder();
    String interpreter = element.getChildText(NODE_INTERPRETER);
    if (interpreter != null) builder.setInterpreterRef(NodeJsInterpreterRef.create(interpreter));
    String nodeOptions = element.getChildText(NODE_OPTIONS);
    if (nodeOptions != null) builder.setNodeOptions(nodeOptions);
    String gulpfile = element.getChildText(GULPFILE);
    if (gulpfile != null) builder.setGulpfilePath(gulpfile);
    Element tasks = element.getChild(TASKS);
    // A missing tasks element keeps the empty default; a present but empty one sets an empty list
    // explicitly, with the same result.
    if (tasks != null) {
      List<String> names = new ArrayList<>();
      for (Object task : tasks.getChildren(TASK)) {
        names.add(((Element)task).getText());
      }
      builder.setTasks(names);
    }
    String arguments = element.getChildText(ARGUMENTS);
    if (arguments != null) builder.setArguments(arguments);
    return builder;
  }

  public static void writeToXml(@NotNull Element element, @NotNull GulpRunSettings settings) {
    element.addContent(new Element(NODE_INTERPRETER).setText(settings.getInterpreterRef().getReferenceName()));
    // Node options and arguments are written only when non-empty; reading back a missing element
    // gives the builder's empty default, so the round trip keeps the value.
    if (!settings.getNodeOptions().isEmpty()) element.addContent(new Element(NODE_OPTIONS).setText(settings.getNodeOptions()));
    // The interpreter reference, gulpfile and tasks elements are always written, even when the
    // path or the list is empty.
    element.addContent(new Element(GULPFILE).setText(settings.getGulpfilePath()));
    Element tasks = new Element(TASKS);
    for (String task : settings.getTasks()) {
      tasks.addContent(new Element(TASK).setText(task));
    }
    element.addContent(tasks);
    if (!settings.getArguments().isEmpty()) element.addContent(new Element(ARGUMENTS).setText(settings.getArguments()));
  }

  /** A run needs an interpreter, an existing gulpfile and a valid gulp package. */
  public static void checkConfiguration(@NotNull Project project,
                                        @NotNull NodePackage gulpPackage,
                                        @NotNull GulpRunSettings settings) throws RuntimeConfigurationError {
    // Checks run in this order and stop at the first failure: interpreter, then a blank gulpfile
    // path, then whether the path names an existing regular file, then the package.
    if (settings.getInterpreterRef().resolve(project) == null) {
      throw new RuntimeConfigurationError(JavaScriptBundle.message("buildTools.gulp.no_interpreter.error"));
    }
    String gulpfilePath = settings.getGulpfilePath();
    if (StringUtil.isEmptyOrSpaces(gulpfilePath)) {
      throw new RuntimeConfigurationError(JavaScriptBundle.message("buildTools.gulp.no_gulpfile.error"));
    }
    // A path that names a folder fails here as well as a missing one, since isFile is false for
    // folders.
    if (!new File(gulpfilePath).isFile()) {
      throw new RuntimeConfigurationError(JavaScriptBundle.message("buildTools.gulp.gulpfile_not_found.error", gulpfilePath));
    }
    gulpPackage.validateForRunConfiguration(PACKAGE_NAME);
  }

  /** The gulp (or gulp-cli) package installed for the gulpfile, nearest first; an empty one when there is none. */
  public static @NotNull NodePackage getGulpPackage(@NotNull Project project,
                                                    @Nullable NodeJsInterpreter interpreter,
                                                    @Nullable VirtualFile gulpfile) {
    return PACKAGE_DESCRIPTOR.findFirstDirectDependencyPackage(project, interpreter, gulpfile);
  }
}
