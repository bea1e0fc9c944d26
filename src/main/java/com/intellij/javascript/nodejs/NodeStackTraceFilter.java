/*
 * Links the file location at the end of a Node.js stack-trace frame line to that file at the given
 * line and column. applyFilter keeps only lines starting with "at ", matches the location anchored
 * at the line's end, and resolves a relative path against the optional base folder. It returns a
 * Result only when the path names an existing file, and null otherwise.
 */
package com.intellij.javascript.nodejs;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.OpenFileHyperlinkInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Links the file locations of Node.js stack traces ("at f (src/a.js:3:7)", "at /abs/b.js:10:2") in a console to the
 * files; a relative path is taken from the base folder.
 */
public final class NodeStackTraceFilter implements Filter {
  /**
   * Anchored at the end so that only the trailing location matches, allowing an optional closing
   * parenthesis and trailing whitespace after "path:line[:column]"; the path may not hold
   * whitespace, parentheses or colons.
   */
  private static final Pattern LOCATION = Pattern.compile("([^\\s():]*[^\\s():/\\\\]):(\\d+)(?::(\\d+))?\\)?\\s*$");

  private final Project myProject;
  private final VirtualFile myBaseDir;

  public NodeStackTraceFilter(@NotNull Project project, @Nullable VirtualFile baseDir) {
    myProject = project;
    myBaseDir = baseDir;
  }

  @Override
  public @Nullable Result applyFilter(@NotNull String line, int entireLength) {
    // Trimming first lets indented frames such as "    at f (a.js:1:2)" pass this check.
    if (!line.trim().startsWith("at ")) return null;
    Matcher matcher = LOCATION.matcher(line);
    if (!matcher.find()) return null;
    String path = matcher.group(1);
    File file = new File(path);
    if (!file.isAbsolute()) {
      if (myBaseDir == null) return null;
      file = new File(myBaseDir.getPath(), path);
    }
    VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(file.getPath());
    if (virtualFile == null || virtualFile.isDirectory()) return null;
    // entireLength is the end offset of this line in the console text, so subtracting the line
    // length gives its start offset.
    int lineStart = entireLength - line.length();
    int documentLine = toZeroBased(matcher.group(2));
    int documentColumn = matcher.group(3) != null ? toZeroBased(matcher.group(3)) : 0;
    // The link runs from the start of the path to the end of the column, or of the line number
    // when there is no column, so a closing parenthesis stays outside it.
    return new Result(lineStart + matcher.start(1), lineStart + matcher.end(matcher.group(3) != null ? 3 : 2),
                      new OpenFileHyperlinkInfo(myProject, virtualFile, documentLine, documentColumn));
  }

  /**
   * Turns a one-based number into a zero-based one, clamping "0" to 0 instead of -1; digits too
   * many for an int also give 0 rather than an exception.
   */
  private static int toZeroBased(@NotNull String number) {
    try {
      return Math.max(0, Integer.parseInt(number) - 1);
    }
    catch (NumberFormatException e) {
      return 0;
    }
  }
}
