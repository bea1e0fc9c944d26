package com.intellij.lang.javascript.service;

import com.google.gson.Gson;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.intellij.openapi.diagnostic.Logger;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSLanguageServiceUtil {
  private static final Logger LOG = Logger.getInstance(JSLanguageServiceUtil.class);

  private JSLanguageServiceUtil() {
  }

  /**
   * The Gson that writes commands for a service: field names and enum constant names pass through the given functions.
   */
  public static @NotNull Gson createGson(@NotNull Function<String, String> fieldNames, @NotNull Function<String, String> enumNames) {
    // Every field's Java name and every enum constant's name() go through the functions, so an
    // enum is written as a plain JSON string. The adapter is registered for the whole Enum
    // hierarchy, so it covers every enum type, constants with their own bodies included.
    return new GsonBuilder()
      .setFieldNamingStrategy(field -> fieldNames.apply(field.getName()))
      .registerTypeHierarchyAdapter(Enum.class, (JsonSerializer<Enum<?>>)(value, type, context) ->
        new JsonPrimitive(enumNames.apply(value.name())))
      .create();
  }

  /**
   * Waits for the future up to timeoutMillis, in steps of quantumMillis; checkCanceled runs before each step.
   * Gives defaultValue when there is no future, on timeout, interruption or failure (logged when logErrors is set).
   */
  public static <T> @Nullable T awaitFuture(@Nullable Future<T> future,
                                            long timeoutMillis,
                                            long quantumMillis,
                                            @Nullable Runnable checkCanceled,
                                            boolean cancelOnTimeout,
                                            @Nullable T defaultValue,
                                            boolean logErrors) {
    if (future == null) return defaultValue;
    // The deadline is fixed up front so time spent in checkCanceled counts against the timeout.
    long deadline = System.currentTimeMillis() + timeoutMillis;
    try {
      while (true) {
        // An unchecked exception thrown by checkCanceled leaves this method, because only the two
        // checked exceptions are caught.
        if (checkCanceled != null) checkCanceled.run();
        long left = deadline - System.currentTimeMillis();
        try {
          // Each wait is at most one quantum and never negative. Example: timeout 1000, quantum
          // 300 gives waits of about 300, 300, 300, then 100.
          return future.get(Math.max(0, Math.min(quantumMillis, left)), TimeUnit.MILLISECONDS);
        }
        catch (TimeoutException e) {
          // Only when the step just ended was the last one (left within one quantum) has the
          // deadline passed; otherwise the loop waits again.
          if (left <= quantumMillis) {
            // cancel(true) may interrupt the thread running the task.
            if (cancelOnTimeout) future.cancel(true);
            return defaultValue;
          }
        }
      }
    }
    catch (InterruptedException e) {
      // The interrupt flag is set again so the caller's thread still sees the interruption.
      Thread.currentThread().interrupt();
      return defaultValue;
    }
    catch (ExecutionException e) {
      // The cause is logged: the command's own failure, not the ExecutionException wrapper.
      if (logErrors) LOG.warn(e.getCause());
      return defaultValue;
    }
  }

  /**
   * The Gson that reads the service's answers.
   */
  public static @NotNull Gson getGson(@NotNull JSLanguageServiceBase service) {
    // The service argument is not used; every service reads answers with the same Gson.
    return JSLanguageServiceQueue.GSON;
  }

  /**
   * The text with its line breaks written as the file writes them (documents always use "\n").
   */
  public static @NotNull CharSequence convertLineSeparatorsToFileOriginal(@NotNull Project project,
                                                                          @NotNull CharSequence text,
                                                                          @NotNull VirtualFile file) {
    // Example: a file detected as "\r\n" turns "a\nb" into "a\r\nb". With "\n" or no detected
    // separator, the same text object is returned.
    String separator = file.getDetectedLineSeparator();
    if (separator == null || "\n".equals(separator)) return text;
    return StringUtil.convertLineSeparators(text.toString(), separator);
  }
}
