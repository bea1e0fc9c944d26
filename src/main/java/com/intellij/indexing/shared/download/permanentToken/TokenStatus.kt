package com.intellij.indexing.shared.download.permanentToken

/** What the credential store gave for a token: none, a failed read, or the token. */
sealed class TokenStatus {
  /**
   * Only Token carries a value; NO_TOKEN and FAILED both give null.
   */
  open val token: String?
    get() = null

  object NO_TOKEN : TokenStatus()

  object FAILED : TokenStatus()

  class Token(override val token: String) : TokenStatus()
}
