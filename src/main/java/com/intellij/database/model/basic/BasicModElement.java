/*
 * Adds what a modifiable model needs to an element: setting its flags, importing properties,
 * dropping it, and finding a child family that can be changed.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.families.ModFamily;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An element whose properties and children may be changed. */
public interface BasicModElement extends BasicElement {
  void setAutoCreated(boolean autoCreated);

  /** Removes the element from its family. */
  void drop();

  /**
   * Does nothing unless an implementation reads the name-value pairs.
   */
  default void importProperties(@NotNull Map<String, String> properties) { }
  /**
   * Narrows the inherited familyOf to a modifiable family. It gives null when the element holds no
   * family of that kind.
   */
  default @Nullable ModFamily<?> familyOf(@NotNull ObjectKind kind) { return null; }
  default void setOutdated(boolean outdated) { }
  BasicMetaPropertyId<Boolean> FACELESS = BasicMetaPropertyId.create("Faceless", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<String> OWNER = BasicMetaPropertyId.create("Owner", PropertyConverter.T_STRING);
}
