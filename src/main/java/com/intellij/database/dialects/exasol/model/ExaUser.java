package com.intellij.database.dialects.exasol.model;

import com.intellij.credentialStore.OneTimeString;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import org.jetbrains.annotations.Nullable;

/** A user of an Exasol database. The password is known only when the user typed a new one. */
public interface ExaUser extends BasicModNamedElement {
  @Nullable OneTimeString getPassword();

  /**
   * Key of the password, converted as a one-time string rather than plain text.
   */
  BasicMetaPropertyId<OneTimeString> PASSWORD = BasicMetaPropertyId.create("Password", PropertyConverter.T_ONE_TIME_STRING);
}
