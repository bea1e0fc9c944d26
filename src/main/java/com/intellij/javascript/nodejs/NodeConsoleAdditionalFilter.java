/*
 * Scans a console line for the first "path:line" or "path:line:column" text that names an existing
 * file, and turns that span into a hyperlink opening the file at that position. applyFilter tries
 * each regex match in turn and resolves a relative path against the base folder given to the
 * constructor. It looks the path up in the local file system and returns one Result for the first
 * match that is a file, or null when none is.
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
 * Links file locations that tools run on Node.js print anywhere in a console line ("src/a.js:3:7", "/abs/b.js:10")
 * to the files; a relative path is taken from the base folder, and without one only absolute paths are linked.
 */
public final class NodeConsoleAdditionalFilter implements Filter {
  /**
   * The path may not hold whitespace, parentheses, colons or quotes, and its last character may
   * not be a slash, so "dir/:3" does not match; the column group is optional.
   */
  private static final Pattern LOCATION = Pattern.compile("([^\\s():'\"]*[^\\s():'\"/\\\\]):(\\d+)(?::(\\d+))?");

  private final Project myProject;
  private final VirtualFile myBaseDir;

  public NodeConsoleAdditionalFilter(@NotNull Project project, @Nullable VirtualFile baseDir) {
    myProject = project;
    myBaseDir = baseDir;
  }

  @Override
  public @Nullable Result applyFilter(@NotNull String line, int entireLength) {
    Matcher matcher = LOCATION.matcher(line);
    while (matcher.find()) {
      File file = new File(matcher.group(1));
      if (!file.isAbsolute()) {
        // Without a base folder a relative match cannot be resolved, so the loop tries the next
        // match instead of giving up.
        if (myBaseDir == null) continue;
        file = new File(myBaseDir.getPath(), matcher.group(1));
      }
      VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(file.getPath());
      if (virtualFile == null || virtualFile.isDirectory()) continue;
      // entireLength is the end offset of this line in the whole console text, so with
      // entireLength 120 and a 20-character line the line starts at 100, and a match at 5..15
      // links 105..115.
      int lineStart = entireLength - line.length();
      int lineNumber = Integer.parseInt(matcher.group(2)) - 1;
      int column = matcher.group(3) != null ? Integer.parseInt(matcher.group(3)) - 1 : 0;
      return new Result(lineStart + matcher.start(), lineStart + matcher.end(),
                        new OpenFileHyperlinkInfo(myProject, virtualFile, lineNumber, column));
    }
    return null;
  }
}
