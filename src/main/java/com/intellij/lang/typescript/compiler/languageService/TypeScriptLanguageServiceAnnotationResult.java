/*
 * Holds one diagnostic of the TypeScript server as an unchanging value: text, file path, 0-based
 * start and end, category, code and source. The static builder turns a protocol diagnostic into
 * this form. It shifts the server's 1-based numbers down by one and fills gaps with -1 or with the
 * start position. Equality compares every field. The hash uses only some of them, and equal
 * objects always share those.
 */
package com.intellij.lang.typescript.compiler.languageService;

import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptDiagnosticsResponse.DiagnosticsResponseDiagnostics;

import java.util.Objects;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One diagnostic of the TypeScript server: its text, 0-based place, category, error code (-1 for none) and source
 * (null for the compiler). Equal diagnostics are equal objects.
 */
public class TypeScriptLanguageServiceAnnotationResult implements JSAnnotationError {
  private final @NotNull @Nls String myDescription;
  private final @Nullable String myAbsoluteFilePath;
  private final int myLine;
  private final int myColumn;
  private final int myEndLine;
  private final int myEndColumn;
  private final @Nullable String myCategory;
  private final int myErrorCode;
  private final @Nullable String mySource;

  /**
   * An error of the whole file, not of a place in it.
   */
  public TypeScriptLanguageServiceAnnotationResult(@NotNull @Nls String description, @Nullable String absoluteFilePath) {
    // Every place field is -1 and the category is "error". The -1 line is what marks the error as
    // belonging to the whole file. toString prints it as path:0:0: TS-1.
    this(description, absoluteFilePath, -1, -1, -1, -1, "error", -1, null);
  }

  public TypeScriptLanguageServiceAnnotationResult(@NotNull @Nls String description,
                                                   @Nullable String absoluteFilePath,
                                                   int line, int column, int endLine, int endColumn,
                                                   @Nullable String category, int errorCode, @Nullable String source) {
    myDescription = description;
    myAbsoluteFilePath = absoluteFilePath;
    myLine = line;
    myColumn = column;
    myEndLine = endLine;
    myEndColumn = endColumn;
    myCategory = category;
    myErrorCode = errorCode;
    mySource = source;
  }

  /**
   * The diagnostic as a result for the file: the server's 1-based lines and offsets become 0-based.
   */
  public static @NotNull TypeScriptLanguageServiceAnnotationResult buildAnnotation(@Nullable String fileName,
                                                                                   @NotNull DiagnosticsResponseDiagnostics diagnostic) {
    int line = diagnostic.start == null ? -1 : diagnostic.start.line - 1;
    int column = diagnostic.start == null ? -1 : diagnostic.start.offset - 1;
    // A missing end falls back onto the start, so the range covers zero characters. With neither
    // start nor end, all four values are -1.
    int endLine = diagnostic.end == null ? line : diagnostic.end.line - 1;
    int endColumn = diagnostic.end == null ? column : diagnostic.end.offset - 1;
    // A null text becomes an empty description, which keeps the field non-null. Category, code and
    // source pass through unchanged.
    return new TypeScriptLanguageServiceAnnotationResult(diagnostic.text == null ? "" : diagnostic.text, fileName, line, column,
                                                         endLine, endColumn, diagnostic.category, diagnostic.code, diagnostic.source);
  }

  @Override
  public @NotNull String getDescription() {
    return myDescription;
  }

  @Override
  public @Nullable String getAbsoluteFilePath() {
    return myAbsoluteFilePath;
  }

  @Override
  public int getLine() {
    return myLine;
  }

  @Override
  public int getColumn() {
    return myColumn;
  }

  public int getEndLine() {
    return myEndLine;
  }

  public int getEndColumn() {
    return myEndColumn;
  }

  @Override
  public @Nullable String getCategory() {
    return myCategory;
  }

  public int getErrorCode() {
    return myErrorCode;
  }

  public @Nullable String getSource() {
    return mySource;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TypeScriptLanguageServiceAnnotationResult other)) return false;
    return myLine == other.myLine && myColumn == other.myColumn && myEndLine == other.myEndLine && myEndColumn == other.myEndColumn &&
           myErrorCode == other.myErrorCode && myDescription.equals(other.myDescription) &&
           Objects.equals(myAbsoluteFilePath, other.myAbsoluteFilePath) && Objects.equals(myCategory, other.myCategory) &&
           Objects.equals(mySource, other.mySource);
  }

  @Override
  public int hashCode() {
    // Hashes only the description, path, start and code. Equal objects agree on all of these, so
    // the hash still matches equals even though end, category and source are left out.
    return Objects.hash(myDescription, myAbsoluteFilePath, myLine, myColumn, myErrorCode);
  }

  @Override
  public String toString() {
    // Adds one back to line and column. A diagnostic at 0-based 2:4 with code 2322 reads path:3:5:
    // TS2322 followed by its text.
    return myAbsoluteFilePath + ":" + (myLine + 1) + ":" + (myColumn + 1) + ": TS" + myErrorCode + " " + myDescription;
  }
}
