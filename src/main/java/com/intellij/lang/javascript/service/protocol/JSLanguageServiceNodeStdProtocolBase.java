/*
 * Builds the command line that runs a service script under a local Node.js interpreter and writes
 * each command as a one-line JSON request stamped with its sequence number. It sorts each output
 * line into an answer for the waiting request or an event for the subclass. Subclasses supply the
 * script path and event handling, and may change the arguments and the interpreter.
 */
package com.intellij.lang.javascript.service.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterManager;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreter;
import com.intellij.lang.javascript.service.JSLanguageServiceQueue;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A service run by Node.js that reads one JSON request a line on its standard input and writes JSON objects on its
 * standard output: answers ({@code "type": "response"}, with the {@code request_seq} they answer) and events
 * ({@code "type": "event"}). Other output lines (headers, blank lines) are skipped.
 */
public abstract class JSLanguageServiceNodeStdProtocolBase implements JSLanguageServiceProtocol {
  protected final @NotNull Project myProject;

  protected JSLanguageServiceNodeStdProtocolBase(@NotNull Project project) {
    myProject = project;
  }

  public @NotNull Gson getGson() {
    return JSLanguageServiceQueue.GSON;
  }

  /**
   * The script Node.js runs, or null when there is none.
   */
  protected abstract @Nullable String getServiceScriptPath();

  protected @NotNull List<String> getServiceArguments() {
    return new ArrayList<>();
  }

  protected @Nullable NodeJsInterpreter getInterpreter() {
    return NodeJsInterpreterManager.getInstance(myProject).getInterpreter();
  }

  @Override
  public @Nullable GeneralCommandLine createCommandLine() {
    NodeJsInterpreter interpreter = getInterpreter();
    String script = getServiceScriptPath();
    // A non-local or absent interpreter, a null script path or a path that is not an existing file
    // each give null, so no process is started.
    if (!(interpreter instanceof NodeJsLocalInterpreter) || script == null || !new File(script).isFile()) return null;
    List<String> command = new ArrayList<>();
    command.add(((NodeJsLocalInterpreter)interpreter).getInterpreterSystemDependentPath());
    command.add(script);
    // The order is interpreter path, then script, then the subclass arguments.
    command.addAll(getServiceArguments());
    GeneralCommandLine commandLine = new GeneralCommandLine(command);
    String basePath = myProject.getBasePath();
    // The project's base folder becomes the work directory only when it exists as a directory;
    // otherwise no work directory is set.
    if (basePath != null && new File(basePath).isDirectory()) commandLine.withWorkDirectory(new File(basePath));
    return commandLine;
  }

  @Override
  public @NotNull String toRequestLine(int seq, @NotNull JSLanguageServiceCommand command) {
    // The command must serialise to a JSON object, or getAsJsonObject throws. seq and type are
    // added afterwards, so they replace any fields of those names; seq 7 gives {..., "seq":7,
    // "type":"request"}.
    JsonObject request = getGson().toJsonTree(command).getAsJsonObject();
    request.addProperty("seq", seq);
    request.addProperty("type", "request");
    return request.toString();
  }

  @Override
  public void processOutputLine(@NotNull String line, @NotNull BiConsumer<Integer, JSLanguageServiceAnswer> answerConsumer) {
    String text = line.trim();
    // A line whose trimmed text does not start with a brace is dropped without logging.
    if (!text.startsWith("{")) return;
    JsonObject object;
    try {
      JsonElement element = JsonParser.parseString(text);
      if (!element.isJsonObject()) return;
      object = element.getAsJsonObject();
    }
    catch (JsonParseException e) {
      // Only a line that starts with a brace but is not valid JSON is logged before it is dropped.
      JSLanguageServiceQueue.LOGGER.warn("Not a service message: " + text);
      return;
    }
    JsonElement type = object.get("type");
    // A missing or non-primitive type becomes the empty string, which matches neither branch
    // below, so the object is ignored.
    String typeName = type != null && type.isJsonPrimitive() ? type.getAsString() : "";
    // A response without request_seq is dropped; getAsInt throws when request_seq cannot be read
    // as an int.
    if ("response".equals(typeName) && object.has("request_seq")) {
      answerConsumer.accept(object.get("request_seq").getAsInt(), JSLanguageServiceAnswer.of(object));
    }
    else if ("event".equals(typeName)) {
      // Events go only to the subclass, never to answerConsumer.
      handleEvent(JSLanguageServiceAnswer.of(object));
    }
  }

  /**
   * A message the service sent of its own.
   */
  protected abstract void handleEvent(@NotNull JSLanguageServiceAnswer event);
}
