package com.intellij.persistence.model.helpers;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericValue;

import java.util.Collections;
import java.util.List;

/**
 * The mapping of an attribute: its columns, whether it is (part of) the id, and the key class of a map.
 */
public interface PersistentAttributeModelHelper {
  /** The columns the attribute is mapped on. */
  default List<? extends GenericValue<String>> getMappedColumns() {
    // An empty immutable list by default, never null; callers must not add to it.
    return Collections.emptyList();
  }

  default boolean isIdAttribute() {
    // By default no attribute is part of the id.
    return false;
  }

  /** Whether the attribute is read through its field rather than its accessors. */
  default boolean isFieldAccess() {
    // False by default, so an attribute without its own helper counts as accessed through its
    // accessors.
    return false;
  }

  default boolean isLob() {
    // Whether the attribute is stored as a large object; false by default.
    return false;
  }

  /** The class of a map attribute's keys, a value with nothing when none is named. */
  default GenericValue<PsiClass> getMapKeyClass() {
    return () -> null;
  }
}
