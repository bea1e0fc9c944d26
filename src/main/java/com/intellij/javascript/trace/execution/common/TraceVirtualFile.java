package com.intellij.javascript.trace.execution.common;

import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A file of traced code as the trace server sent it: its URL, its content, the local file it was matched to (if any)
 * and the event stream it was loaded in.
 */
public abstract class TraceVirtualFile extends LightVirtualFile {
  private final String myUrl;
  private final VirtualFile myLocalFile;
  private final String myStreamId;

  protected TraceVirtualFile(@NotNull String url, @NotNull String content, @Nullable VirtualFile localFile, @NotNull String streamId) {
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
}
