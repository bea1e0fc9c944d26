/*
 * PSI node for an authorization identifier, whose references are expected to resolve to users.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlAuthorizationIdentifier;
import com.intellij.sql.psi.SqlElement;

import org.jetbrains.annotations.NotNull;

public class SqlAuthorizationIdentifierImpl extends SqlCompositeElementImpl implements SqlAuthorizationIdentifier {
  public SqlAuthorizationIdentifierImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  /**
   * The argument is ignored, so every reference element inside this node gets the USER kind.
   */
  @Override
  public ObjectKind getExpectedReferenceTargetType(SqlElement referenceElement) {
    return ObjectKind.USER;
  }
}
