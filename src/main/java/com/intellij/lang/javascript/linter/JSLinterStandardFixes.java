package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.intention.IntentionAction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The fixes a linter's message offers beside its own: an action that shows the message's details.
 */
public class JSLinterStandardFixes {
  /** Offers no details action; shared, so it is copied before a change. */
  public static final JSLinterStandardFixes DEFAULT = new JSLinterStandardFixes();

  /**
   * Null means the message offers no details action.
   */
  private IntentionAction myDetailsAction;

  /**
   * Returns this so that calls chain. DEFAULT is shared, so setting it here would change every
   * message that uses it.
   */
  public @NotNull JSLinterStandardFixes setDetailsAction(@Nullable IntentionAction detailsAction) {
    myDetailsAction = detailsAction;
    return this;
  }

  public @Nullable IntentionAction getDetailsAction() {
    return myDetailsAction;
  }

  /**
   * Gives a new object holding the same action reference, so the action object itself is shared
   * with the source.
   */
  public @NotNull JSLinterStandardFixes copy() {
    return new JSLinterStandardFixes().setDetailsAction(myDetailsAction);
  }
}
