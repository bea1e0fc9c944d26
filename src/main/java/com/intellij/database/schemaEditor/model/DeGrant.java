/*
 * Grant entry with final fields, pairing a grantee (display text, key and object kind) with a map
 * from string keys to grant states.
 */
package com.intellij.database.schemaEditor.model;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.properties.Grants;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class DeGrant<G extends Grants.Grant> {
  @NotNull public final String userText;
  @NotNull public final G userKey;
  @NotNull public final ObjectKind userKind;
  @NotNull public final Map<String, Grants.State> permissions;

  public DeGrant(@NotNull String userText,
                 @NotNull G userKey,
                 @NotNull ObjectKind userKind,
                 @NotNull Map<String, Grants.State> permissions) {
    this.userText = userText;
    this.userKey = userKey;
    this.userKind = userKind;
    // The map reference is stored as given, so later changes made through the caller's map show
    // through.
    this.permissions = permissions;
  }

}
