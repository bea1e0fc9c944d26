package com.intellij.database.schemaEditor

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.properties.Grants
import com.intellij.openapi.util.NlsSafe

/** The grants on an object given to one grantee, named by its text; the key is a grant to that grantee. */
class GrantForUser<G : Grants.Grant>(@NlsSafe var userText: String, var userKind: ObjectKind, var userKey: G) : GrantData() {
  /**
   * Equal only when states, text, kind and key all match; reset relies on this to skip an
   * unchanged list. hashCode mixes the same four.
   */
  override fun equals(other: Any?): Boolean =
    this === other || other is GrantForUser<*> && super.equals(other) && userText == other.userText && userKind == other.userKind &&
    userKey == other.userKey

  override fun hashCode(): Int = 31 * (31 * (31 * super.hashCode() + userText.hashCode()) + userKind.hashCode()) + userKey.hashCode()
}
