package com.intellij.lang.javascript.service.protocol;

import com.intellij.execution.configurations.GeneralCommandLine;

import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How to start a language service process and how to talk to it: one request a line on its input, answers and
 * messages of its own read line by line from its output.
 */
public interface JSLanguageServiceProtocol {
  /**
   * The command line that starts the service, or null when it cannot be started (no interpreter, no service).
   */
  @Nullable GeneralCommandLine createCommandLine();

  /**
   * The line that sends the command as request number seq.
   */
  @NotNull String toRequestLine(int seq, @NotNull JSLanguageServiceCommand command);

  /**
   * Reads one line of the process's output: an answer goes to answerConsumer with the number of the request it answers;
   * anything else the protocol handles itself.
   */
  void processOutputLine(@NotNull String line, @NotNull BiConsumer<Integer, JSLanguageServiceAnswer> answerConsumer);

  /**
   * A command sent first to learn that the service is ready; its answer goes to {@link #ready}. Null when there is none.
   */
  default @Nullable JSLanguageServiceCommand createReadyCommand() {
    // Default: there is no ready command to send.
    return null;
  }

  /**
   * Default: the ready answer is ignored.
   */
  default void ready(@NotNull JSLanguageServiceAnswer answer) {
  }

  /**
   * Whether the service answers the command; a command it does not answer counts as done once it is sent.
   */
  default boolean isAnswered(@NotNull JSLanguageServiceCommand command) {
    // Default: every command is answered, so none counts as done just by being sent.
    return true;
  }
}
