package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response;

import com.intellij.lang.javascript.service.protocol.LocalFilePath;

/**
 * Diagnostics grouped by file.
 */
public class TypeScriptDiagnosticsResponse {
  /**
   * Null when the answer has no infos field.
   */
  public DiagnosticsResponseInfo[] infos;

  /**
   * The diagnostics of one file.
   */
  public static class DiagnosticsResponseInfo {
    public LocalFilePath file;
    public DiagnosticsResponseDiagnostics[] diagnostics;
  }

  /**
   * A 1-based line and offset.
   */
  public static class Location {
    public int line;
    public int offset;
  }

  /**
   * One diagnostic: where it starts and ends, its text, error code, category ("error", "warning", "suggestion",
   * "message") and the tool it came from.
   */
  public static class DiagnosticsResponseDiagnostics {
    public Location start;
    public Location end;
    public String text;
    public int code;
    public String category;
    public String source;
  }
}
