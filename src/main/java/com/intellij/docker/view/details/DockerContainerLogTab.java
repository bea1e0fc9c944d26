package com.intellij.docker.view.details;

import com.intellij.docker.i18n.DockerBundle;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Future;

import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The log tab of a container: the text of the attached log stream. */
public class DockerContainerLogTab implements DockerLoggingHandlerTab.Piped {
  private final JTextArea myText = new JTextArea();
  private Content myContent;
  /**
   * Guarded by this tab's lock: attachPipe replaces it and awaitLog reads it.
   */
  private Future<?> myReader;

  @Override
  public @Nullable Content getContent() {
    return myContent;
  }

  @Override
  public @NotNull Content createContent() {
    myText.setEditable(false);
    myContent = ContentFactory.SERVICE.getInstance().createContent(myText, DockerBundle.message("DockerContainerLogTab.title"), false);
    return myContent;
  }

  public @NotNull String getText() {
    // Locked on the text area because the reader thread appends under the same lock.
    synchronized (myText) {
      return myText.getText();
    }
  }

  /** The text shown is replaced by what the new stream gives; reading runs on a pooled thread. */
  @Override
  public synchronized void attachPipe(@NotNull InputStream pipe) {
    // Any earlier reader is cancelled, with interrupt, before the text is cleared.
    if (myReader != null) myReader.cancel(true);
    synchronized (myText) {
      myText.setText("");
    }
    myReader = AppExecutorUtil.getAppExecutorService().submit(() -> {
      byte[] buffer = new byte[8192];
      // try-with-resources closes the stream however reading ends.
      try (pipe) {
        int read;
        // read returns -1 at end of stream, which ends the task normally.
        while ((read = pipe.read(buffer)) >= 0) {
          String chunk = new String(buffer, 0, read, StandardCharsets.UTF_8);
          synchronized (myText) {
            myText.append(chunk);
          }
        }
      }
      catch (IOException ignored) {
        // the log ends where the stream broke off
      }
    });
  }

  /** Waits until the attached stream has been read to its end. */
  public void awaitLog() throws Exception {
    Future<?> reader;
    // Read under the tab's lock so that a reader being replaced by attachPipe is seen whole.
    synchronized (this) {
      reader = myReader;
    }
    // get rethrows a failure of the reader and throws if it was cancelled. With no stream
    // attached, it returns at once.
    if (reader != null) reader.get();
  }
}
