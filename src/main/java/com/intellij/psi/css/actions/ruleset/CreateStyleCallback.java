package com.intellij.psi.css.actions.ruleset;

import com.intellij.psi.css.CssRuleset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Told once a style creator has made (or failed to make) the new rule set.
 */
public interface CreateStyleCallback {
  /** The selector the rule set was made with, and the rule set, or null when none was made. */
  void after(@NotNull String newSelector, @Nullable CssRuleset createdRuleset);
}
