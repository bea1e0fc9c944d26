/*
 * Application-level registry that maps each token name to one PermanentTokenWrapper, created on
 * first request and disposed together with this service.
 */
package com.intellij.indexing.shared.download.permanentToken

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.util.Disposer
import java.util.concurrent.ConcurrentHashMap

@Service(Service.Level.APP)
class PermanentTokensState() : Disposable {
  override fun dispose() {}

  private val passwords = ConcurrentHashMap<String, PermanentTokenWrapper>()

  fun definePassword(tokenName: String, urls: Set<String>): PermanentTokenWrapper {
    // The first caller's urls win; later calls for the same name get the existing wrapper,
    // whatever urls they pass.
    return passwords.computeIfAbsent(tokenName) {
      val wrap = PermanentTokenWrapper(tokenName, urls)
      Disposer.register(this, wrap)
      wrap
    }
  }

  fun findPassword(tokenName: String) : PermanentTokenWrapper? {
    return passwords[tokenName]
  }
}
