// Stand-in for the IDE platform's PasswordSafe: credentials are kept in memory only.
package com.intellij.ide.passwordSafe

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import java.util.concurrent.ConcurrentHashMap

open class PasswordSafe {
  private val stored = ConcurrentHashMap<CredentialAttributes, Credentials>()

  open fun get(attributes: CredentialAttributes): Credentials? = stored[attributes]

  open fun set(attributes: CredentialAttributes, credentials: Credentials?) {
    if (credentials == null) stored.remove(attributes) else stored[attributes] = credentials
  }

  companion object {
    @JvmStatic
    val instance: PasswordSafe = PasswordSafe()
  }
}
