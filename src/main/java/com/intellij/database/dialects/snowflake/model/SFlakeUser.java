/*
 * Declares a user by nullable profile strings, a password, a disabled flag, and three defaults.
 * Each default is given both as a name and as an optional element. The property ids cover the
 * names and flags but none of the element getters.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.credentialStore.OneTimeString;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import org.jetbrains.annotations.Nullable;

/** A user of a Snowflake account. */
public interface SFlakeUser extends BasicModNamedElement {
  @Nullable String getLoginName();

  @Nullable String getDisplay();

  @Nullable String getFirstName();

  @Nullable String getLastName();

  @Nullable String getEmail();

  /** The password, known only when one was typed. */
  @Nullable OneTimeString getPassword();

  /**
   * The only primitive here, so it cannot be null; DISABLED stores it through the boolean
   * converter.
   */
  boolean isDisabled();

  @Nullable String getDefaultWarehouseName();

  /** The warehouse {@link #getDefaultWarehouseName()} names, when the model has it. */
  @Nullable BasicElement getDefaultWarehouse();

  @Nullable String getDefaultNamespaceName();

  /**
   * Does for the namespace name what getDefaultWarehouse does for the warehouse name.
   */
  @Nullable BasicElement getDefaultNamespace();

  @Nullable String getDefaultRoleName();

  /**
   * Likewise gives the role that getDefaultRoleName names, or null.
   */
  @Nullable BasicElement getDefaultRole();

  /**
   * Each id pairs a stored property name with its converter, and the names follow the getters
   * above.
   */
  BasicMetaPropertyId<String> LOGIN_NAME = BasicMetaPropertyId.create("LoginName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> DISPLAY = BasicMetaPropertyId.create("Display", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> FIRST_NAME = BasicMetaPropertyId.create("FirstName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> LAST_NAME = BasicMetaPropertyId.create("LastName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> EMAIL = BasicMetaPropertyId.create("Email", PropertyConverter.T_STRING);
  /**
   * The password uses the one-time-string converter, not the plain string one.
   */
  BasicMetaPropertyId<OneTimeString> PASSWORD = BasicMetaPropertyId.create("Password", PropertyConverter.T_ONE_TIME_STRING);
  BasicMetaPropertyId<Boolean> DISABLED = BasicMetaPropertyId.create("Disabled", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<String> DEFAULT_WAREHOUSE_NAME = BasicMetaPropertyId.create("DefaultWarehouseName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> DEFAULT_NAMESPACE_NAME = BasicMetaPropertyId.create("DefaultNamespaceName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> DEFAULT_ROLE_NAME = BasicMetaPropertyId.create("DefaultRoleName", PropertyConverter.T_STRING);
}
