/*
 * Static helpers for showing Docker data: shortening hex ids, sorting status strings into states
 * by their prefix or suffix, mapping arrays while dropping nulls, and turning an age in seconds
 * into relative text. The methods share no state.
 */
package com.intellij.docker.agent;

import java.lang.reflect.Array;
import java.time.Duration;
import java.util.Arrays;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public final class DockerUtil {
  private static final Pattern ID_PATTERN = Pattern.compile("[0-9a-f]+");
  private static final int ID_SHORT_LENGTH = 12;
  public static final String ID_PREFIX = "sha256:";

  /**
   * An id is shortened only when it is longer than 19 characters and is hex, with or without the
   * "sha256:" prefix. A 64-hex id keeps its first 12 characters, a prefixed one keeps the prefix
   * plus 12, and anything else is returned unchanged. The id must not be null.
   */
  public static String shortedId(String id) {
    if (id.length() > (ID_PREFIX.length() + ID_SHORT_LENGTH)) {
      if (id.startsWith(ID_PREFIX) && ID_PATTERN.matcher(id.substring(ID_PREFIX.length())).matches()) {
        return id.substring(0, ID_PREFIX.length() + ID_SHORT_LENGTH);
      }
      else if (ID_PATTERN.matcher(id).matches()) {
        return id.substring(0, ID_SHORT_LENGTH);
      }
    }
    return id;
  }

  public static boolean isStartedStatus(String status) {
    // A null status counts as started. An "Up" status ending in "(Paused)" does not.
    return (status == null) || (status.startsWith("Up") && !isPausedStatus(status));
  }

  public static boolean isPausedStatus(String status) {
    return (status != null) && status.endsWith("(Paused)");
  }

  public static boolean isStoppedStatus(String status) {
    // A status counts as stopped if it is either exited or created.
    return (status != null) && (isExitedStatus(status) || isCreatedStatus(status));
  }

  public static boolean isExitedStatus(String status) {
    return (status != null) && status.startsWith("Exited");
  }

  public static boolean isCreatedStatus(String status) {
    return (status != null) && status.startsWith("Created");
  }

  /**
   * A null input gives null, and null results from the mapper are dropped, so the result can be
   * shorter than the input. The array is created with destClass as its runtime component type.
   */
  public static <Src, Dest> Dest[] mapArray(
    Src[] input, Class<? extends Dest> destClass, Function<? super Src, ? extends Dest> mapper
  ) {
    if (input == null) return null;
    return Arrays.stream(input)
      .map(mapper)
      .filter(Objects::nonNull).toArray(size -> newArray(destClass, size));
  }

  @NotNull
  public static String formatDuration(long seconds) {
    // Inputs of -1 and 0 fall through to "just now".
    if (seconds < -1) return "";
    final int DAYS_IN_YEAR = 365;
    final int PLURAL_THRESHOLD = 2;

    Duration duration = Duration.ofSeconds(seconds);
    // Each unit is used only when more than 2 of it have passed. For example, 3 days gives "3 days
    // ago", 2 days and 5 hours gives "53 hours ago", and 800 days gives 800/365 = "2 years ago".
    if (duration.toDays() > PLURAL_THRESHOLD * DAYS_IN_YEAR) {
      return duration.toDays() / DAYS_IN_YEAR + " years ago";
    }
    else if (duration.toDays() > PLURAL_THRESHOLD) {
      return duration.toDays() + " days ago";
    }
    else if (duration.toHours() > PLURAL_THRESHOLD) {
      return duration.toHours() + " hours ago";
    }
    else if (duration.toMinutes() > PLURAL_THRESHOLD) {
      return duration.toMinutes() + " minutes ago";
    }
    else if (seconds > PLURAL_THRESHOLD) {
      return seconds + " seconds ago";
    }
    else {
      return "just now";
    }
  }

  @SuppressWarnings("unchecked")
  private static <T> T[] newArray(Class<? extends T> destClass, int size) {
    // The unchecked cast holds because Array.newInstance builds an array whose component type is
    // destClass.
    return (T[])Array.newInstance(destClass, size);
  }
}
