package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import org.jetbrains.annotations.Nullable;

/** An Oracle database link: a connection to another database that statements reach through "@name". */
public interface OraDbLink extends BasicModNamedElement {
  /** Whether sessions share one connection to the remote database (SHARED). */
  boolean isShared();

  /** Whether every user may use the link (PUBLIC). */
  boolean isPublic();

  /** The remote user the link connects as, or null to connect as the current user. */
  @Nullable String getConnectUserName();

  /** The remote user a shared link authenticates as. */
  @Nullable String getAuthUserName();

  /** The remote database, as a service name or connect descriptor. */
  @Nullable String getHost();

  /**
   * Each id pairs a property name with its converter: Shared as a boolean, the two user names as
   * strings.
   */
  BasicMetaPropertyId<Boolean> SHARED = BasicMetaPropertyId.create("Shared", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<String> CONNECT_USER_NAME = BasicMetaPropertyId.create("ConnectUserName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> AUTH_USER_NAME = BasicMetaPropertyId.create("AuthUserName", PropertyConverter.T_STRING);
}
