/*
 * Keeps one named access token for a fixed set of URLs, stored in PasswordSafe and cached in an
 * atomic reference as a TokenStatus. Construction ties a SharedIndexAuthPermanentNotifications to
 * this object's lifetime, and registers a reset action in ActionManager that is unregistered on
 * dispose. ensureToken reads the token from the cache or the store and checks it with the
 * request's connection test. If the check fails, it clears the token and, while the request is
 * still alive, asks the notifications to prompt the user.
 */
package com.intellij.indexing.shared.download.permanentToken

import com.intellij.credentialStore.ACCESS_TO_KEY_CHAIN_DENIED
import com.intellij.credentialStore.CANNOT_UNLOCK_KEYCHAIN
import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import com.intellij.ide.passwordSafe.PasswordSafe
import com.intellij.ide.plugins.PluginManager
import com.intellij.indexing.shared.download.SharedIndexDownloadService
import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.indexing.shared.util.sha256
import com.intellij.ide.nls.NlsMessages
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.ControlFlowException
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.util.Disposer
import java.util.concurrent.atomic.AtomicReference

private val LOG: Logger = logger<PermanentTokenWrapper>()

class PermanentTokenWrapper(val tokenName: String, val urls: Set<String>) : Disposable {
  override fun dispose() {
  }

  // Receives this wrapper so a token accepted from the prompt can be written back through setToken
  // and resetToken.
  internal val notifications: SharedIndexAuthPermanentNotifications = SharedIndexAuthPermanentNotifications(this)

  // A null value means the store has not been read yet. NO_TOKEN and Token values stay cached
  // until resetToken or setToken replaces them.
  private val tokenCache = AtomicReference<TokenStatus?>(null)

  init {
    // Disposing the wrapper disposes the notifications too, which expires any pending prompt.
    Disposer.register(this, notifications)
  }

  // Each tokenName gets its own PasswordSafe entry, because the service name embeds the name.
  private val refreshTokenStore: CredentialAttributes by lazy { CredentialAttributes("intellij-shared-indexes-token-$tokenName") }

  init {
    val clazzName = javaClass.name
    val pluginId = PluginManager.getPluginByClassName(clazzName)
    val resetAction = object : DumbAwareAction() {
      init {
        addSynonym { SharedIndexesBundle.message("action.text.synonym1.permanent.reset", tokenName) }
        addSynonym { SharedIndexesBundle.message("action.text.synonym2.permanent.reset", tokenName) }
        templatePresentation.also {
          it.text = SharedIndexesBundle.message("action.text.permanent.reset", tokenName)
          it.description = SharedIndexesBundle.message("action.description.permanent.reset",
                                                       tokenName,
                                                       NlsMessages.formatNarrowAndList(urls)
          )
        }
      }

      // Clears the token and lets a new prompt be shown. If the event carries a project, it then
      // starts a rescan, so the next download attempt asks for a token again.
      override fun actionPerformed(e: AnActionEvent) {
        resetToken()
        notifications.ensureNotificationPossible()
        e.project?.let {
          service<SharedIndexDownloadService>().rescanNow(it)
        }
      }
    }
    // The sha256 of tokenName gives each wrapper its own action id under the same class name.
    val resetActionId = "$clazzName:reset-${tokenName.sha256()}"
    ActionManager.getInstance().registerAction(resetActionId, resetAction, pluginId)
    // Removes the action when the wrapper is disposed, so the id does not outlive this object.
    Disposer.register(this, object : Disposable {
      override fun dispose() {
        ActionManager.getInstance().unregisterAction(resetActionId)
      }
    })
  }

  fun resetToken() {
    // Writing null removes the stored credentials. Caching NO_TOKEN keeps readToken from going
    // back to the store until setToken is called.
    PasswordSafe.instance.set(refreshTokenStore, null)
    tokenCache.set(TokenStatus.NO_TOKEN)
  }

  fun setToken(password: String) {
    // The user name is the URLs joined with ", ", for example "a, b" for {a, b}.
    val credentials = Credentials(urls.joinToString(), password)
    PasswordSafe.instance.set(refreshTokenStore, credentials)
    tokenCache.set(TokenStatus.Token(password))
  }

  fun readToken(): String? {
    // updateAndGet may run its function again under contention, so the store can be read more than
    // once per call.
    return tokenCache.updateAndGet { tokenCached ->
      // a FAILED status is not kept, the store is read again
      if (tokenCached is TokenStatus.FAILED) {
        readTokenInternal()
      }
      else {
        tokenCached ?: readTokenInternal()
      }
    }?.token
  }

  // Maps the store's outcome to a status. An exception or either keychain sentinel gives FAILED,
  // which is not cached. A missing entry or a blank password gives NO_TOKEN. Anything else gives
  // Token with the password.
  private fun readTokenInternal(): TokenStatus {
    val credentialsFromPS: Credentials?
    try {
      credentialsFromPS = PasswordSafe.instance.get(refreshTokenStore)
    }
    catch (t: Throwable) {
      // Control-flow exceptions pass through rather than being turned into FAILED.
      if (t is ControlFlowException) throw t
      LOG.warn("Failed to access PasswordSafe for ${refreshTokenStore.serviceName}", t)
      return TokenStatus.FAILED
    }

    if (credentialsFromPS == ACCESS_TO_KEY_CHAIN_DENIED) {
      LOG.info("Failed to access to credentials store for ${refreshTokenStore.serviceName}. Access denied")
      return TokenStatus.FAILED
    }
    if (credentialsFromPS == CANNOT_UNLOCK_KEYCHAIN) {
      LOG.info("Failed to access to credentials store ${refreshTokenStore.serviceName}. Cannot unlock keychain")
      return TokenStatus.FAILED
    }

    if (credentialsFromPS == null) {
      return TokenStatus.NO_TOKEN
    }
    val refreshToken: String? = credentialsFromPS.getPasswordAsString()
    if (refreshToken.isNullOrBlank()) {
      return TokenStatus.NO_TOKEN
    }
    return TokenStatus.Token(refreshToken)
  }

  // Returns true only when a known token passes the connection test. Every other path returns
  // false, and a notification is shown if the request's lifetime is not yet disposed.
  fun ensureToken(request: PermanentTokenEnsureParams, indicator: ProgressIndicator): Boolean {
    val token = readToken()
    if (token != null) {
      val hasConnection = request.testConnection(token, true, indicator)
      if (hasConnection) {
        return true
      }
      else {
        // A token that fails the test is cleared, so later reads see NO_TOKEN instead of testing
        // it again.
        resetToken()
      }
    }
    if (Disposer.isDisposed(request.lifetime)) {
      return false
    }
    notifications.showNotification(request)
    return false
  }

}
