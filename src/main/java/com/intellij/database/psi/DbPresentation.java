package com.intellij.database.psi;

import com.intellij.database.Dbms;
import com.intellij.database.model.ObjectKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

/** How database objects are shown in the tools' screens. */
public class DbPresentation extends DbPresentationCore {
  /**
   * No instances; the class is protected so it can be subclassed for its static members.
   */
  protected DbPresentation() {
  }

  public static @Nullable Icon getIcon(@Nullable ObjectKind kind) {
    return DbPresentationCore.getIcon(kind);
  }

  /**
   * Both getIcon overloads forward to DbPresentationCore; a null kind is passed through and the
   * icon may be null.
   */
  public static @Nullable Icon getIcon(@NotNull Dbms dbms, @Nullable ObjectKind kind) {
    return DbPresentationCore.getIcon(dbms, kind);
  }

  /** Orders names as people read them: case aside first, then by case. */
  public static final java.util.Comparator<String> NAMES_COMPARATOR =
    java.util.Comparator.<String, String>comparing(s -> s, String.CASE_INSENSITIVE_ORDER).thenComparing(java.util.Comparator.naturalOrder());
}
