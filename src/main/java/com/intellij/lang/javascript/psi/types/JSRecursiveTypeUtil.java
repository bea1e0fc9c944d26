package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSResolvedTypeId;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.openapi.util.Key;
import com.intellij.util.ProcessingContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;

import org.jetbrains.annotations.NotNull;

/**
 * Guards checks between types that may refer to themselves.
 */
public final class JSRecursiveTypeUtil {
  /**
   * Holds static helpers only and is never instantiated.
   */
  private JSRecursiveTypeUtil() {
  }

  /**
   * Runs the check on the argument, with the pair (first, second) marked in the context under the key while it runs.
   * A check that reaches the same pair again is already in progress: it answers true there instead of looping.
   */
  public static boolean computeWithRecursiveTypes(@NotNull JSType first, @NotNull JSType second,
                                                  @NotNull Key<Map<JSResolvedTypeId, Set<JSResolvedTypeId>>> key,
                                                  @NotNull JSType argument, @NotNull ProcessingContext context,
                                                  @NotNull BiPredicate<? super JSType, ? super ProcessingContext> check) {
    Map<JSResolvedTypeId, Set<JSResolvedTypeId>> inProgress = context.get(key);
    if (inProgress == null) {
      inProgress = new HashMap<>();
      context.put(key, inProgress);
    }
    JSResolvedTypeId firstId = new JSResolvedTypeId(first);
    JSResolvedTypeId secondId = new JSResolvedTypeId(second);
    // The set of second types is kept per first type; once the check ends the set may stay in the
    // map empty.
    Set<JSResolvedTypeId> seconds = inProgress.computeIfAbsent(firstId, k -> new HashSet<>());
    // add is false when the same pair is already being checked further up the stack; answering
    // true there stops the loop and lets the outer check decide.
    if (!seconds.add(secondId)) return true;
    try {
      return check.test(argument, context);
    }
    finally {
      // Unmarking in finally frees the pair even when the check throws, so a later, separate check
      // of the same pair runs again instead of answering true.
      seconds.remove(secondId);
    }
  }
}
