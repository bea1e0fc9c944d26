/*
 * Describes one linter problem that applies to a whole file: an optional icon, a full message, an
 * optional short message, a severity and a set of standard fixes. The shorter constructors
 * delegate to the four-argument one with no icon and ERROR severity. Icon, messages and short
 * message stay mutable, while severity and the fixes reference are fixed at construction. Equality
 * and hashing use only the full message.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.lang.annotation.HighlightSeverity;

import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSLinterFileLevelAnnotation {

  private Icon myIcon;
  private @Nullable @InspectionMessage String myShortMessage;
  private @InspectionMessage String myMessage;
  private final HighlightSeverity mySeverity;
  private final JSLinterStandardFixes myFixes;

  /**
   * Uses no icon, ERROR severity and the shared JSLinterStandardFixes.DEFAULT instance rather than
   * a new fixes object.
   */
  public JSLinterFileLevelAnnotation(@NotNull @InspectionMessage String message) {
    this(null, message, HighlightSeverity.ERROR, JSLinterStandardFixes.DEFAULT);
  }

  public JSLinterFileLevelAnnotation(@NotNull @InspectionMessage String message, @Nullable IntentionAction showDetails) {
    // Builds a new fixes object that carries only the given details action, which may be null.
    this(null, message, HighlightSeverity.ERROR, new JSLinterStandardFixes().setDetailsAction(showDetails));
  }

  public JSLinterFileLevelAnnotation(@Nullable Icon icon,
                                     @NotNull @InspectionMessage String message,
                                     @NotNull HighlightSeverity severity,
                                     @NotNull JSLinterStandardFixes fixes) {
    myIcon = icon;
    myMessage = message;
    mySeverity = severity;
    myFixes = fixes;
  }

  /**
   * The icon and message strings are shared with the source, but the fixes go through copy()
   * instead of sharing the reference.
   */
  public JSLinterFileLevelAnnotation(@NotNull JSLinterFileLevelAnnotation copy) {
    myIcon = copy.myIcon;
    myMessage = copy.myMessage;
    myShortMessage = copy.myShortMessage;
    mySeverity = copy.mySeverity;
    myFixes = copy.myFixes.copy();
  }

  /**
   * Changes this instance in place and returns it for chaining rather than creating a copy.
   */
  public JSLinterFileLevelAnnotation withIcon(@Nullable Icon icon) {
    myIcon = icon;
    return this;
  }

  public @Nullable Icon getIcon() {
    return myIcon;
  }

  public @InspectionMessage @NotNull String getMessage() {
    return myMessage;
  }

  public @NotNull HighlightSeverity getSeverity() {
    return mySeverity;
  }

  public @NotNull JSLinterStandardFixes getFixes() {
    return myFixes;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    JSLinterFileLevelAnnotation that = (JSLinterFileLevelAnnotation)o;

    // Icon, short message, severity and fixes are ignored, so two annotations with the same text
    // but different severities are equal.
    return Objects.equals(myMessage, that.myMessage);
  }

  @Override
  public int hashCode() {
    return myMessage != null ? myMessage.hashCode() : 0;
  }

  /**
   * Adding "Lint: " to "Missing semicolon" gives "Lint: Missing semicolon", and a null short
   * message stays null; the hash changes with the message, so prefix before putting the annotation
   * in a hashed collection.
   */
  public void prefix(@Nls @NotNull String prefix) {
    myMessage = prefix + myMessage;
    if (myShortMessage != null) {
      myShortMessage = prefix + myShortMessage;
    }
  }

  public @InspectionMessage @Nullable String getShortMessage() {
    return myShortMessage;
  }

  public void setShortMessage(@InspectionMessage @Nullable String shortMessage) {
    myShortMessage = shortMessage;
  }
}
