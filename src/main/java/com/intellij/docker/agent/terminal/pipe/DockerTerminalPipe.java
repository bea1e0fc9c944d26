package com.intellij.docker.agent.terminal.pipe;

import com.intellij.remoteServer.agent.util.CloudAgentLogger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/** Carries the output of a Docker process to the console that shows it; the console reads what was written so far. */
public class DockerTerminalPipe implements Closeable {
  private final String myName;
  private final CloudAgentLogger myLogger;
  /**
   * Keeps all output since creation; nothing is removed, so getText returns everything written.
   */
  private final ByteArrayOutputStream myOutput = new ByteArrayOutputStream();
  /**
   * Volatile so isClosed reads it without the lock; write checks it under the lock.
   */
  private volatile boolean myClosed;

  public DockerTerminalPipe(@NotNull String name, @NotNull CloudAgentLogger logger) {
    myName = name;
    myLogger = logger;
  }

  public @NotNull String getName() {
    return myName;
  }

  /** Takes output of the process; after the pipe is closed the output is dropped. */
  public synchronized void write(byte @NotNull [] bytes, int offset, int length) {
    if (myClosed) {
      // Late output is logged at debug level and dropped, not thrown back to the writer.
      myLogger.debugEx(new IllegalStateException("Output written to the closed pipe " + myName));
      return;
    }
    myOutput.write(bytes, offset, length);
  }

  public synchronized @NotNull String getText() {
    // Decoded anew on each call; a character whose bytes are only partly written yet shows as a
    // replacement character until the rest arrives.
    return myOutput.toString(StandardCharsets.UTF_8);
  }

  public boolean isClosed() {
    return myClosed;
  }

  @Override
  public void close() {
    // Output written before closing stays readable.
    myClosed = true;
  }

  /** A pipe to a terminal: its output may be buffered before the terminal gets it, and the cursor shown or not. */
  public static class WithTty extends DockerTerminalPipe {
    private boolean myUseBufferedWriter;
    /**
     * The cursor is shown and buffering is off until set otherwise.
     */
    private boolean myShowCursor = true;

    public WithTty(@NotNull String name, @NotNull CloudAgentLogger logger) {
      super(name, logger);
    }

    public @NotNull WithTty setUseBufferedWriter(boolean useBufferedWriter) {
      myUseBufferedWriter = useBufferedWriter;
      return this;
    }

    public boolean isUseBufferedWriter() {
      return myUseBufferedWriter;
    }

    public @NotNull WithTty setShowCursor(boolean showCursor) {
      myShowCursor = showCursor;
      return this;
    }

    public boolean isShowCursor() {
      return myShowCursor;
    }
  }
}
