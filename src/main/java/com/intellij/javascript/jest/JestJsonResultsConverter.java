package com.intellij.javascript.jest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;
import com.intellij.javascript.testFramework.util.EscapeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns the results Jest writes with {@code --json} into the test tree: a suite per test file, a suite per
 * {@code describe} block and a test per assertion result. Location URLs are {@code file://path} for a file, and
 * {@code suite://} or {@code test://} with the file path and the names, dot-separated and escaped, for the rest.
 */
public final class JestJsonResultsConverter {
  private JestJsonResultsConverter() {
  }

  public static void convert(@NotNull String json, @NotNull SMTestProxy root, @Nullable String workingDir) {
    // Gson throws on malformed JSON, and on JSON whose top level is not an object.
    JsonObject results = JsonParser.parseString(json).getAsJsonObject();
    JsonArray files = results.getAsJsonArray("testResults");
    // Without "testResults", nothing is added.
    if (files == null) return;
    for (JsonElement fileElement : files) {
      JsonObject fileResult = fileElement.getAsJsonObject();
      String path = getString(fileResult, "name");
      // The location keeps the full path; only the shown name is made relative.
      SMTestProxy fileSuite = new SMTestProxy(presentablePath(path, workingDir), true, "file://" + path);
      root.addChild(fileSuite);
      JsonArray assertions = fileResult.getAsJsonArray("assertionResults");
      if (assertions == null || assertions.isEmpty()) {
        // the file failed as a whole (a syntax error, a failing hook): its message is all there is
        if ("failed".equals(getString(fileResult, "status"))) {
          fileSuite.setTestFailed(getString(fileResult, "message"), null, true);
        }
        continue;
      }
      for (JsonElement assertionElement : assertions) {
        addTest(fileSuite, path, assertionElement.getAsJsonObject());
      }
    }
  }

  private static void addTest(@NotNull SMTestProxy fileSuite, @NotNull String path, @NotNull JsonObject assertion) {
    List<String> names = new ArrayList<>();
    names.add(path);
    SMTestProxy parent = fileSuite;
    JsonArray ancestors = assertion.getAsJsonArray("ancestorTitles");
    if (ancestors != null) {
      for (JsonElement ancestor : ancestors) {
        names.add(ancestor.getAsString());
        // Names accumulate: the path, then "A", then "B" give a suite URL of the path, "A" and
        // "B", escaped and joined with dots. A describe block with the same name under the same
        // parent is reused, so its tests share one suite.
        parent = findOrAddSuite(parent, ancestor.getAsString(), "suite://" + EscapeUtils.join(names, '.'));
      }
    }
    String title = getString(assertion, "title");
    names.add(title);
    SMTestProxy test = new SMTestProxy(title, false, "test://" + EscapeUtils.join(names, '.'));
    parent.addChild(test);
    JsonElement duration = assertion.get("duration");
    if (duration != null && !duration.isJsonNull()) {
      // A missing or JSON-null duration leaves the duration unset.
      test.setDuration(duration.getAsLong());
    }
    String status = getString(assertion, "status");
    // getString never returns null, so the switch cannot throw. A missing status is "" and falls
    // to ignored.
    switch (status) {
      case "passed" -> {
        test.setStarted();
        test.setFinished();
      }
      case "failed" -> {
        JsonArray messages = assertion.getAsJsonArray("failureMessages");
        List<String> texts = new ArrayList<>();
        if (messages != null) {
          for (JsonElement message : messages) texts.add(message.getAsString());
        }
        // All failure messages are joined with a newline before the split. With none, the message
        // is "" and there is no stack.
        String text = String.join("\n", texts);
        // the first line is the message, the rest is where it was thrown
        int newLine = text.indexOf('\n');
        // For example, "Error: x\n  at f" gives the message "Error: x" and the stack "  at f".
        test.setTestFailed(newLine < 0 ? text : text.substring(0, newLine), newLine < 0 ? null : text.substring(newLine + 1), false);
      }
      // pending, skipped, todo, disabled
      default -> test.setTestIgnored(status, null);
    }
  }

  private static @NotNull SMTestProxy findOrAddSuite(@NotNull SMTestProxy parent, @NotNull String name, @NotNull String locationUrl) {
    for (SMTestProxy child : parent.getChildren()) {
      // Only suites match, so a test and a describe block with the same name stay separate.
      if (child.isSuite() && child.getName().equals(name)) return child;
    }
    SMTestProxy suite = new SMTestProxy(name, true, locationUrl);
    parent.addChild(suite);
    return suite;
  }

  private static @NotNull String presentablePath(@NotNull String path, @Nullable String workingDir) {
    if (workingDir != null && !workingDir.isEmpty()) {
      // The trailing separator keeps "/p" from stripping "/pq/a.js". A relative working folder is
      // resolved against the process's current folder.
      String prefix = new File(workingDir).getAbsolutePath() + File.separator;
      // For example, working folder "/p" and path "/p/src/a.test.js" give "src/a.test.js".
      if (path.startsWith(prefix)) return path.substring(prefix.length());
    }
    return path;
  }

  private static @NotNull String getString(@NotNull JsonObject object, @NotNull String name) {
    JsonElement element = object.get(name);
    // A missing field and a JSON null both read as "".
    return element == null || element.isJsonNull() ? "" : element.getAsString();
  }
}
