package com.intellij.database.dataSource.srcStorage;

import com.intellij.database.model.ObjectKind;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Paths of the stored sources of database objects: "project/dataSource/kind/name/kind/name...", with the characters a
 * path segment cannot hold written as %XX.
 */
public final class DbSrcUtilsCore {
  /**
   * '%' is in the set so that a literal '%' is escaped too, and unescapeChars can tell it from an
   * escape.
   */
  private static final String SPECIAL = "%/\\:*?\"<>|@";

  private DbSrcUtilsCore() {
  }

  /** The segments of a path, empty ones left out. */
  @NotNull
  public static List<String> splitPath(@NotNull String path) {
    List<String> result = new ArrayList<>();
    // split drops trailing empty strings; the leading one and doubled slashes are filtered here.
    for (String segment : path.split("/")) {
      if (!segment.isEmpty()) result.add(segment);
    }
    return result;
  }

  /** The kind a group segment names, by the kind's code; null for none. */
  @Nullable
  public static ObjectKind findKind(@NotNull String group) {
    // The segment must be a kind code exactly as written; it is not unescaped here.
    return ObjectKind.ourKinds.get(group);
  }

  @NotNull
  public static String escapeChars(@NotNull String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Every escaped character is below 0x80, so %02X always gives exactly two digits, which
      // unescapeChars relies on. For example, "a/b" becomes "a%2Fb" and a tab becomes "%09".
      if (SPECIAL.indexOf(c) >= 0 || c < ' ') sb.append('%').append(String.format("%02X", (int)c));
      else sb.append(c);
    }
    return sb.toString();
  }

  /** Undoes escapeChars; a '%' not followed by two hex digits stays as it is. */
  @NotNull
  public static String unescapeChars(@NotNull String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      // Both digits must be inside the string: "%2F" becomes '/', while a "%2" at the end is kept
      // as written.
      if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
        sb.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16));
        i += 2;
      }
      else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  private static boolean isHex(char c) {
    return Character.digit(c, 16) >= 0;
  }

  /** The data source of the id among the project's; there are no data sources outside a project here. */
  public static @Nullable com.intellij.database.dataSource.LocalDataSource findDataSource(@Nullable com.intellij.openapi.project.Project project,
                                                                                  @NotNull String id) {
    // A null project always gives null, whatever the id.
    return project == null ? null : com.intellij.database.dataSource.DataSourceStorage.getProjectStorage(project).getDataSourceById(id);
  }

  /** The data sources of the project. */
  public static @NotNull List<com.intellij.database.dataSource.LocalDataSource> getDataSources(@NotNull com.intellij.openapi.project.Project project) {
    return com.intellij.database.dataSource.DataSourceStorage.getProjectStorage(project).getDataSources();
  }

  /** Whether the file is one of the source storage. */
  public static boolean isDbSrcFile(@Nullable com.intellij.openapi.vfs.VirtualFile file) {
    // Only files kept in memory by DbSrcFileSystem count; a file of another file system does not,
    // whatever its path.
    return file instanceof DbSrcFileSystem.DbSrcFile;
  }

  /**
   * The script as a document of the dialect, laid out by the code style settings; there is no SQL formatter here, so
   * the text stays as written.
   */
  public static @NotNull com.intellij.openapi.editor.Document formatCompositeText(@org.jetbrains.annotations.Nullable com.intellij.openapi.project.Project project,
                                                                                 @NotNull com.intellij.sql.dialects.SqlLanguageDialect dialect,
                                                                                 @org.jetbrains.annotations.Nullable com.intellij.lang.Language hostLanguage,
                                                                                 @NotNull CharSequence script,
                                                                                 @org.jetbrains.annotations.Nullable com.intellij.psi.codeStyle.CodeStyleSettings settings) {
    return new com.intellij.openapi.editor.impl.DocumentImpl(script);
  }
}
