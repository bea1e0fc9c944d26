package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.code.CodeRange;
import com.intellij.javascript.trace.execution.code.MappedCodePosition;
import com.intellij.javascript.trace.execution.code.StaticCodeElement;
import com.intellij.javascript.trace.execution.context.StackFrameContext;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A traced file as it ran (not mapped back to its source through a source map). The places of code in it are the
 * tracer's code ranges; the tracer counts rows from 1 (as in its mapped positions) and columns from 0.
 */
public class OriginalTraceVirtualFile extends TraceVirtualFile {
  public OriginalTraceVirtualFile(@NotNull String url, @NotNull String content, @Nullable VirtualFile localFile, @NotNull String streamId) {
    super(url, content, localFile, streamId);
  }

  /**
   * Starts empty, so before setMappedSourceFiles every lookup falls back to this file.
   */
  private MappedSourceFile[] myMappedSourceFiles = new MappedSourceFile[0];
  /**
   * One mapped file per source index; computeIfAbsent on a concurrent map builds each one once,
   * even across threads.
   */
  private final Map<Integer, MappedTraceVirtualFile> myMappedFiles = new ConcurrentHashMap<>();

  /**
   * The cache is not cleared here, so mapped files already built keep the content they were
   * created with.
   */
  public void setMappedSourceFiles(MappedSourceFile @NotNull [] mappedSourceFiles) {
    myMappedSourceFiles = mappedSourceFiles;
  }

  /**
   * The file to show for the frame: when mapped sources are asked for and the frame's function maps to one whose
   * code was sent or that the project has, that source's file (one per source); else this one.
   */
  public @NotNull TraceVirtualFile getFileToDisplay(@Nullable StackFrameContext context, boolean useMappedSourceIfAvailable) {
    RuntimeFunctionScope scope = context == null ? null : context.getStackFrame();
    MappedCodePosition position = scope == null ? null : scope.getCodeRange().getMappedCodePosition();
    // Falls back to this file when mapping is off, there is no frame or mapped position, or the
    // index is negative or past the sources.
    if (!useMappedSourceIfAvailable || position == null || position.getSource() < 0 || position.getSource() >= myMappedSourceFiles.length) {
      return this;
    }
    MappedSourceFile source = myMappedSourceFiles[position.getSource()];
    // Null when no file exists at the source URL.
    VirtualFile localFile = VirtualFileManager.getInstance().findFileByUrl(source.getUrl());
    // With neither sent code nor a project file there is nothing to show; nothing is cached, so a
    // later call may still find one.
    if (StringUtil.isEmpty(source.getCode()) && localFile == null) {
      return this;
    }
    // The first call fixes the content and local file for the index; notNullize gives "" when only
    // the project file exists.
    return myMappedFiles.computeIfAbsent(position.getSource(), index -> new MappedTraceVirtualFile(
      source.getUrl(), StringUtil.notNullize(source.getCode()), localFile, getStreamId()));
  }

  @Override
  public @NotNull TextRange getFunctionRange(@NotNull Editor editor, @NotNull RuntimeFunctionScope functionScope) {
    // Ranges here are in this file's text, so the editor must show this file, not a mapped source.
    return toTextRange(editor.getDocument(), functionScope.getCodeRange());
  }

  @Override
  public @NotNull TextRange getStatementRange(@NotNull Editor editor, @NotNull RuntimeFunctionScope functionScope,
                                              @NotNull StaticCodeElement element) {
    return toTextRange(editor.getDocument(), element.getCodeRange());
  }

  @Override
  public @NotNull TextRange getReturnStatementRange(@NotNull Editor editor, @NotNull RuntimeReturnStatement returnStatement) {
    return toTextRange(editor.getDocument(), returnStatement.getCodeRange());
  }

  @Override
  public @NotNull TextRange getParamRange(@NotNull Editor editor, @NotNull RuntimeFunctionArgument argument) {
    return toTextRange(editor.getDocument(), argument.getCodeRange());
  }

  /** The range's offsets in the document; EMPTY_RANGE when the range lies outside it. */
  private static @NotNull TextRange toTextRange(@NotNull Document document, @NotNull CodeRange range) {
    // The line of the end offset is the last line's index, so an empty last line counts: "a\nb\n"
    // has 3 lines.
    int lines = document.getLineNumber(document.getTextLength()) + 1;
    // Checked before getLineStartOffset, which would throw for row 0, or for rows past the end.
    if (range.getRowStart() < 1 || range.getRowEnd() < range.getRowStart() || range.getRowEnd() > lines) {
      return TextRange.EMPTY_RANGE;
    }
    // Columns are not checked against the line's length, only against the document's end. In
    // "ab\ncdef", row 2 column 3 is offset 3 + 3 = 6.
    int start = Math.min(document.getLineStartOffset(range.getRowStart() - 1) + range.getColStart(), document.getTextLength());
    int end = Math.min(document.getLineStartOffset(range.getRowEnd() - 1) + range.getColEnd(), document.getTextLength());
    // On one row, an end column before the start column gives an empty range rather than an
    // exception from TextRange.
    return start <= end ? new TextRange(start, end) : TextRange.EMPTY_RANGE;
  }
}
