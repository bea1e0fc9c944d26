package com.intellij.persistence.model.validators;

import com.intellij.persistence.model.PersistentAttributeType;
import com.intellij.persistence.util.JavaTypeInfo;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * The rules a persistence unit puts on its model, such as which Java types an attribute of each kind may have.
 */
public interface ModelValidator {
  /** Why an attribute of the kind cannot have the type (LOB types only where allowed); null when it can. */
  @Nls
  @Nullable
  String getAttributeTypeProblem(JavaTypeInfo typeInfo, PersistentAttributeType attributeType, boolean lobAllowed);
}
