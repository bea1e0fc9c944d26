package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.code.StaticCodeElement;
import com.intellij.javascript.trace.execution.context.StackFrameContext;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file of traced code as the trace server sent it: its URL, its content, the local file it was matched to (if any)
 * and the event stream it was loaded in. It shows one stack frame (its context) at a time and finds the places of
 * the frame's function and statements in an editor of it; {@link TextRange#EMPTY_RANGE} stands for "not found".
 */
public abstract class TraceVirtualFile extends LightVirtualFile {
  private final String myUrl;
  private final VirtualFile myLocalFile;
  private final String myStreamId;
  /**
   * Changed by setContext; getCurrentScopeApproxRange reads it when called, so the range follows
   * the frame set last.
   */
  private StackFrameContext myContext;

  protected TraceVirtualFile(@NotNull String url, @NotNull String content, @Nullable VirtualFile localFile, @NotNull String streamId) {
    // The name is the last URL segment: "a/b/app.js" gives "app.js". A URL with no '/' keeps its
    // whole text, since lastIndexOf gives -1; a URL ending in '/' gives an empty name.
    super(url.substring(url.lastIndexOf('/') + 1), JavascriptLanguage.INSTANCE, content);
    myUrl = url;
    myLocalFile = localFile;
    myStreamId = streamId;
  }

  @Override
  public @NotNull String getPath() {
    return myUrl;
  }

  public @NotNull String getStreamId() {
    return myStreamId;
  }

  /** The project's file the traced one was matched to; null when there is none. */
  public @Nullable VirtualFile getProjectFile() {
    return myLocalFile;
  }

  public void setContext(@Nullable StackFrameContext context) {
    myContext = context;
  }

  /** The stack frame the file shows; null before one is set. */
  public @Nullable StackFrameContext getCurrentContext() {
    return myContext;
  }

  public abstract @NotNull TextRange getFunctionRange(@NotNull Editor editor, @NotNull RuntimeFunctionScope functionScope);

  public abstract @NotNull TextRange getStatementRange(@NotNull Editor editor, @NotNull RuntimeFunctionScope functionScope,
                                                       @NotNull StaticCodeElement element);

  public abstract @NotNull TextRange getReturnStatementRange(@NotNull Editor editor, @NotNull RuntimeReturnStatement returnStatement);

  public abstract @NotNull TextRange getParamRange(@NotNull Editor editor, @NotNull RuntimeFunctionArgument argument);

  /** The place of the shown frame's function, to scroll to. */
  public @NotNull TextRange getCurrentScopeApproxRange(@NotNull Editor editor) {
    // With no frame set there is nothing to look up, so the empty range is returned.
    return myContext == null ? TextRange.EMPTY_RANGE : getFunctionRange(editor, myContext.getStackFrame());
  }
}
