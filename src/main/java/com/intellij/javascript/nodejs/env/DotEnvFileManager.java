package com.intellij.javascript.nodejs.env;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The .env files of a project: which files count, which of them hold secrets, and the variables a file defines.
 */
public final class DotEnvFileManager {
  private static final String DOT_ENV = ".env";

  private DotEnvFileManager() {
  }

  /** A file named .env or .env.something (.env.local, .env.production). */
  public static boolean isDotEnvFile(@NotNull VirtualFile file) {
    String name = file.getName();
    // ".envrc" and "app.env" do not count, and neither does a folder named .env.
    return !file.isDirectory() && (name.equals(DOT_ENV) || name.startsWith(DOT_ENV + "."));
  }

  /**
   * A .env file kept out of version control by convention holds real credentials: a local one (.env.local,
   * .env.production.local) or one named as secret. Its values are not shown.
   */
  public static boolean isDotEnvFileWithSecrets(@NotNull Project project, @NotNull VirtualFile file) {
    // The name is lower-cased first, so ".env.LOCAL" and ".env.SECRET" count as well.
    String name = StringUtil.toLowerCase(file.getName());
    return isDotEnvFile(file) && (name.endsWith(".local") || name.contains("secret"));
  }

  /**
   * The .env files that apply to a file: those of its folder, then those of each folder above. In one folder a local
   * file comes before the others, and a longer (more specific) name before a shorter one, so its values win.
   */
  @NotNull
  public static List<VirtualFile> findDotEnvFiles(@Nullable VirtualFile contextFile) {
    List<VirtualFile> result = new ArrayList<>();
    // A null context file, or one without a parent, gives an empty list.
    for (VirtualFile dir = contextFile == null ? null : contextFile.getParent(); dir != null; dir = dir.getParent()) {
      List<VirtualFile> inDir = new ArrayList<>();
      for (VirtualFile child : dir.getChildren()) {
        if (isDotEnvFile(child)) inDir.add(child);
      }
      // false sorts before true, so local files lead. The negated length puts longer names first,
      // and the name breaks ties. One folder sorts as .env.production.local, .env.local,
      // .env.production, .env.
      inDir.sort(Comparator.comparing((VirtualFile f) -> !f.getName().endsWith(".local"))
                   .thenComparing(f -> -f.getName().length())
                   .thenComparing(VirtualFile::getName));
      result.addAll(inDir);
    }
    return result;
  }

  /**
   * The variables of a .env text, in order: NAME=value lines, an optional "export " before the name, # comments,
   * values in single or double quotes (\n in double quotes is a line break) and a # comment after an unquoted value.
   * A line with no = defines nothing.
   */
  @NotNull
  public static List<NodeEnvironmentEntry> parse(@NotNull CharSequence text, @Nullable VirtualFile file) {
    List<NodeEnvironmentEntry> entries = new ArrayList<>();
    String content = text.toString();
    int lineStart = 0;
    // <= still reads the text after the last line break, even when it is empty. The loop ends once
    // lineStart passes the length.
    while (lineStart <= content.length()) {
      int lineEnd = content.indexOf('\n', lineStart);
      if (lineEnd < 0) lineEnd = content.length();
      // trim also drops the \r of a CRLF line end.
      String line = content.substring(lineStart, lineEnd).trim();
      if (line.startsWith("export ")) line = line.substring("export ".length()).trim();
      if (!line.isEmpty() && !line.startsWith("#")) {
        int eq = line.indexOf('=');
        // A line starting with "=" has an empty name and defines nothing.
        String name = eq < 0 ? "" : line.substring(0, eq).trim();
        if (!name.isEmpty()) {
          // lineStart is where the raw, untrimmed line begins in the text. Navigation puts the
          // caret there.
          entries.add(new NodeEnvironmentEntry(name, parseValue(line.substring(eq + 1).trim()), file, lineStart));
        }
      }
      lineStart = lineEnd + 1;
    }
    return entries;
  }

  @NotNull
  private static String parseValue(@NotNull String value) {
    // A quoted value needs its opening and closing quote. Text after the closing quote is dropped,
    // and a value with no closing quote is kept as written, quote included.
    if (value.length() >= 2) {
      char quote = value.charAt(0);
      int end = value.indexOf(quote, 1);
      if ((quote == '"' || quote == '\'') && end > 0) {
        String inner = value.substring(1, end);
        return quote == '"' ? inner.replace("\\n", "\n") : inner;
      }
    }
    // Only " #" starts a comment: "a#b" stays whole, and "val # note" gives "val".
    int comment = value.indexOf(" #");
    return (comment < 0 ? value : value.substring(0, comment)).trim();
  }
}
