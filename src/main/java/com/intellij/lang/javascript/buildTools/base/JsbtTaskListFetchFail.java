/*
 * Records why listing a build tool's tasks failed for one build file: the message, the command
 * line that was run, and either the ExecutionException that kept it from starting or the process
 * handler with its captured output. The constructor rejects any other mix of those three, so
 * consumers can branch on whichever is set. getDescription flattens the record into plain text.
 * associateWith and isAssociatedWith tag a run tab's content with this exact instance so the tab
 * can be found again later.
 */
package com.intellij.lang.javascript.buildTools.base;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.content.Content;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsbtTaskListFetchFail {
  /**
   * Key under which a run tab's attached content stores the failure instance it shows; lookups
   * compare the stored value by identity.
   */
  private static final Key<JsbtTaskListFetchFail> MARKER_KEY = Key.create("jsbt task list fetch: command line");

  @NotNull
  private final VirtualFile myBuildfile;
  @NotNull
  private final JsbtApplicationService myService;
  @NotNull
  private final String myBuildToolName;
  @Nullable
  private final Icon myIcon;
  @NotNull
  private final String myMessage;
  @Nullable
  private final GeneralCommandLine myCommandLine;
  /**
   * Passed with the command line to JsbtUtil.foldMatchingTextAtOffset when the report is printed;
   * null means no folding is attempted.
   */
  @Nullable
  private final String myCommandLineFoldedText;
  @Nullable /* mutually exclusive with myOutput */
  private final ExecutionException myExecutionException;
  @Nullable /* mutually exclusive with myExecutionException */
  private final ProcessHandler myHandler;
  @Nullable /* mutually exclusive with myExecutionException */
  private final ProcessOutput myOutput;

  public JsbtTaskListFetchFail(@NotNull VirtualFile buildfile,
                               @NotNull JsbtApplicationService service,
                               @NotNull String buildToolName,
                               @Nullable Icon icon,
                               @NotNull String message,
                               @Nullable GeneralCommandLine commandLine,
                               @Nullable String commandLineFoldedText,
                               @Nullable ExecutionException executionException,
                               @Nullable ProcessHandler handler,
                               @Nullable ProcessOutput output) {
    myBuildfile = buildfile;
    myService = service;
    myBuildToolName = buildToolName;
    myIcon = icon;
    myMessage = message;
    myCommandLine = commandLine;
    myCommandLineFoldedText = commandLineFoldedText;
    // Exactly one of the exception and the handler must be set: both null or both non-null throws.
    // The AssertionError is thrown explicitly, so it fires even when assertions are disabled.
    if ((executionException == null) == (handler == null)) {
      throw new AssertionError("ProcessHandler and ExecutionException are mutually exclusive");
    }
    myExecutionException = executionException;
    // Handler and output travel together, so the only accepted shapes are (exception, null, null)
    // and (null, handler, output).
    if ((handler == null) != (output == null)) {
      throw new AssertionError("ProcessHandler and ProcessOutput: illegal configuration");
    }
    myHandler = handler;
    myOutput = output;
  }

  @NotNull
  public VirtualFile getBuildfile() {
    return myBuildfile;
  }

  @NotNull
  public JsbtService getService(@NotNull Project project) {
    return myService.getProjectService(project);
  }

  @NotNull
  public String getBuildToolName() {
    return myBuildToolName;
  }

  @Nullable
  public Icon getIcon() {
    return myIcon;
  }

  @NotNull
  public String getMessage() {
    return myMessage;
  }

  @Nullable
  public GeneralCommandLine getCommandLine() {
    return myCommandLine;
  }

  @Nullable
  public String getCommandLineFoldedText() {
    return myCommandLineFoldedText;
  }

  @Nullable
  public ProcessHandler getProcessHandler() {
    return myHandler;
  }

  @Nullable
  public ProcessOutput getProcessOutput() {
    return myOutput;
  }

  @NotNull
  public String getDescription() {
    // Text is built as the message, then a Command line if one is known, then either the
    // exception's stack trace or the exit code and both streams; e.g. exit code 1 with empty
    // stdout yields the message, "\nExit code: 1", "\nSTDOUT:\n", then "\nSTDERR:\n" followed by
    // stderr.
    final StringBuilder buf = new StringBuilder();
    buf.append(myMessage);
    if (myCommandLine != null) {
      buf.append("\nCommand: ").append(myCommandLine.getCommandLineString());
    }
    if (myExecutionException != null) {
      // The stack trace can only be printed to a writer, so it goes through a PrintWriter over a
      // StringWriter and the buffer is appended.
      final StringWriter sw = new StringWriter();
      final PrintWriter pw = new PrintWriter(sw);
      myExecutionException.printStackTrace(pw);
      pw.close();
      buf.append(sw.getBuffer());
    }
    else if (myOutput != null) {
      buf.append("\nExit code: ").append(myOutput.getExitCode());
      buf.append("\nSTDOUT:\n").append(myOutput.getStdout());
      buf.append("\nSTDERR:\n").append(myOutput.getStderr());
    }
    return buf.toString();
  }

  /**
   * Writes to the descriptor's attached content, so it needs a descriptor that has already been
   * shown; associating another instance with the same content replaces this one.
   */
  public void associateWith(@NotNull RunContentDescriptor descriptor) {
    MARKER_KEY.set(descriptor.getAttachedContent(), this);
  }

  /**
   * Identity comparison: a different failure instance for the same build file does not count as
   * associated.
   */
  public boolean isAssociatedWith(@NotNull RunContentDescriptor descriptor) {
    final Content content = descriptor.getAttachedContent();
    return MARKER_KEY.get(content) == this;
  }
}
