/*
 * Runs tsserver.js from the configured TypeScript folder and adapts its JSON output to the
 * language service's answer handling. Start-up sends a status request, and ready wraps its body as
 * the "message" of a new object for the ready consumer. TypeScript commands named open, close or
 * reloadProjects are marked as unanswered. processOutputLine remembers the answer consumer, so
 * handleEvent can hand a requestCompleted event to it under the request's sequence number. Every
 * other event goes to the event consumer, and exceptions from that consumer are logged.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.lang.javascript.service.JSLanguageServiceQueue;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceNodeStdProtocolBase;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCommand;
import com.intellij.openapi.project.Project;
import com.intellij.util.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The TypeScript server protocol over the standard streams of {@code node <typescript>/lib/tsserver.js}: one JSON
 * request a line in, JSON answers and events out. The server's version (from a "status" request) goes to the ready
 * consumer as {@code {"message": {"version": ...}}}; events go to the event consumer. An answer to no request (a
 * "requestCompleted" event) finishes the request it names.
 */
public class TypeScriptServiceStandardOutputProtocol extends JSLanguageServiceNodeStdProtocolBase {
  /**
   * Commands the server does not answer.
   */
  private static final Set<String> NOT_ANSWERED = Set.of("open", "close", "reloadProjects");
  /**
   * Event name the server uses to say that a request has finished.
   */
  private static final String REQUEST_COMPLETED_EVENT = "requestCompleted";

  private final @NotNull TypeScriptCompilerSettings mySettings;
  private final @NotNull Consumer<Object> myReadyConsumer;
  private final @NotNull Consumer<JSLanguageServiceAnswer> myEventConsumer;
  private final @NotNull String myServiceName;
  private final @NotNull String myServicePath;
  /**
   * Answer consumer from the latest processOutputLine call, read by handleEvent; volatile so a
   * read on another thread sees the latest value. Null until the first output line.
   */
  private volatile @Nullable BiConsumer<Integer, JSLanguageServiceAnswer> myAnswerConsumer;

  @SuppressWarnings("unchecked")
  public TypeScriptServiceStandardOutputProtocol(@NotNull Project project,
                                                 @NotNull TypeScriptCompilerSettings settings,
                                                 @NotNull Consumer<?> readyConsumer,
                                                 @NotNull Consumer<JSLanguageServiceAnswer> eventConsumer,
                                                 @NotNull String serviceName,
                                                 @NotNull String tsServicePath) {
    super(project);
    mySettings = settings;
    // The unchecked cast lets a consumer of any type be stored; ready only ever passes it a
    // JsonObject.
    myReadyConsumer = (Consumer<Object>)readyConsumer;
    myEventConsumer = eventConsumer;
    myServiceName = serviceName;
    myServicePath = tsServicePath;
  }

  @Override
  protected @Nullable String getServiceScriptPath() {
    // Resolves <service path>/lib/tsserver.js; null when that path is not a regular file, for
    // example when the folder has no lib/tsserver.js.
    File script = new File(new File(myServicePath, "lib"), "tsserver.js");
    return script.isFile() ? script.getPath() : null;
  }

  @Override
  protected @NotNull List<String> getServiceArguments() {
    List<String> arguments = new ArrayList<>();
    // Type acquisition would download typings from the network; the service works with what the project has.
    arguments.add("--disableAutomaticTypingAcquisition");
    // Asks the server for English messages whatever the system locale is.
    arguments.add("--locale");
    arguments.add("en");
    return arguments;
  }

  @Override
  public @Nullable JSLanguageServiceCommand createReadyCommand() {
    // The answer to this status request is what ready receives.
    return new StatusCommand();
  }

  /**
   * Asks for the server's version.
   */
  public static final class StatusCommand extends TypeScriptCommand<Object> {
    public StatusCommand() {
      super("status", null);
    }
  }

  @Override
  public void ready(@NotNull JSLanguageServiceAnswer answer) {
    JsonElement body = answer.getElement().get("body");
    JsonObject ready = new JsonObject();
    // A missing or non-object body still leads to a ready call, with an empty object.
    if (body != null && body.isJsonObject()) ready.add("message", body);
    myReadyConsumer.consume(ready);
  }

  @Override
  public boolean isAnswered(@NotNull JSLanguageServiceCommand command) {
    // Only TypeScript commands listed in NOT_ANSWERED are unanswered; every other command,
    // TypeScript or not, counts as answered.
    return !(command instanceof TypeScriptCommand<?> tsCommand && NOT_ANSWERED.contains(tsCommand.command));
  }

  @Override
  public void processOutputLine(@NotNull String line, @NotNull BiConsumer<Integer, JSLanguageServiceAnswer> answerConsumer) {
    // Stored so that handleEvent can pass requestCompleted events to the same consumer that
    // receives ordinary answers.
    myAnswerConsumer = answerConsumer;
    super.processOutputLine(line, answerConsumer);
  }

  @Override
  protected void handleEvent(@NotNull JSLanguageServiceAnswer event) {
    JsonObject element = event.getElement();
    JsonElement name = element.get("event");
    // A requestCompleted event completes the request whose number is in body.request_seq; it never
    // reaches the event consumer.
    if (name != null && name.isJsonPrimitive() && REQUEST_COMPLETED_EVENT.equals(name.getAsString())) {
      JsonElement body = element.get("body");
      JsonElement seq = body != null && body.isJsonObject() ? body.getAsJsonObject().get("request_seq") : null;
      BiConsumer<Integer, JSLanguageServiceAnswer> answers = myAnswerConsumer;
      // Without a request_seq, or before any output line has set the consumer, the event is
      // dropped.
      if (seq != null && answers != null) answers.accept(seq.getAsInt(), event);
      return;
    }
    // A runtime exception from the consumer is logged as a warning with the service name and is
    // not rethrown.
    try {
      myEventConsumer.consume(event);
    }
    catch (RuntimeException e) {
      JSLanguageServiceQueue.LOGGER.warn(myServiceName + " event was not processed: " + e);
    }
  }
}
