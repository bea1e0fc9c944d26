package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.BaseGeneratedModelUtil;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.properties.CascadeRule;
import com.intellij.util.containers.JBIterable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialect-specific overrides of generated model behaviour. The properties below are ones Redshift
 * does not keep: the elements answer their plain values and ignore what is set.
 */
public class RsGeneratedModelUtil extends BaseGeneratedModelUtil {
  /** The elements that must exist before this one, apart from its parent: none in a Redshift model. */
  public static @NotNull JBIterable<BasicElement> getPredecessors(@NotNull BasicElement element) {
    // An empty list, so no Redshift element is held back behind another. A new iterable is built
    // on each call but it never holds anything.
    return JBIterable.from(java.util.List.of());
  }

  /**
   * Always false, whatever setSystem was given, since that setter keeps nothing.
   */
  public static boolean isSystem(@NotNull BasicElement element) { return false; }

  public static void setSystem(@NotNull BasicElement element, boolean value) { }

  /**
   * Answers UNKNOWN rather than null, although the return type allows null. setSequenceIdentity
   * below keeps nothing.
   */
  public static @Nullable SequenceIdentity getSequenceIdentity(@NotNull BasicElement element) { return SequenceIdentity.UNKNOWN; }

  public static void setSequenceIdentity(@NotNull BasicElement element, @Nullable SequenceIdentity value) { }

  /**
   * Always null, and setUnderlyingIndexName keeps nothing.
   */
  public static @Nullable String getUnderlyingIndexName(@NotNull BasicElement element) { return null; }

  public static void setUnderlyingIndexName(@NotNull BasicElement element, @Nullable String value) { }

  /**
   * Always false, and so is isInitiallyDeferred. Their setters ignore the value, so a key never
   * reads as deferrable.
   */
  public static boolean isDeferrable(@NotNull BasicElement element) { return false; }

  public static void setDeferrable(@NotNull BasicElement element, boolean value) { }

  public static boolean isInitiallyDeferred(@NotNull BasicElement element) { return false; }

  public static void setInitiallyDeferred(@NotNull BasicElement element, boolean value) { }

  /**
   * no_action for both update and delete, whatever the setters below are given.
   */
  public static @NotNull CascadeRule getOnUpdate(@NotNull BasicElement element) { return CascadeRule.no_action; }

  public static void setOnUpdate(@NotNull BasicElement element, @NotNull CascadeRule value) { }

  public static @NotNull CascadeRule getOnDelete(@NotNull BasicElement element) { return CascadeRule.no_action; }

  public static void setOnDelete(@NotNull BasicElement element, @NotNull CascadeRule value) { }
}
