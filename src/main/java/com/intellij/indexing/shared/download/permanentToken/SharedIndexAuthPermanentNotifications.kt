/*
 * Prompts the user for a wrapper's token through a notification whose action opens an input
 * dialog. myPendingNotification keeps at most one prompt in flight. myAllowToAsk blocks further
 * prompts until a token is accepted or ensureNotificationPossible is called. myLatestCallback
 * holds the request to notify once an entered token passes its connection test, after which the
 * token is saved in the wrapper.
 */
package com.intellij.indexing.shared.download.permanentToken

import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Disposer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class SharedIndexAuthPermanentNotifications(val wrapper: PermanentTokenWrapper) : Disposable {

  /**
   * Turns false when a notification is shown, and true again after a successful entry or
   * ensureNotificationPossible.
   */
  private val myAllowToAsk = AtomicBoolean(true)
  override fun dispose() {
    myPendingNotification.getAndSet(null)?.expire()
    myLatestCallback.set(null)
  }

  private val myPendingNotification = AtomicReference<Notification?>(null)

  fun ensureNotificationPossible() {
    myAllowToAsk.set(true)
  }

  fun showNotification(request: PermanentTokenEnsureParams) {
    if (Disposer.isDisposed(request.lifetime)) {
      return
    }
    val notification: Notification =
      NotificationGroupManager.getInstance().getNotificationGroup("Shared Indexes Permanent Token")
        .createNotification(
          SharedIndexesBundle.message("notification.title.permanent.auth"),
          SharedIndexesBundle.message("notification.content.permanent.auth", request.presentableUrl),
          NotificationType.INFORMATION,
        )
        .addAction(NotificationAction
                     .createExpiring(
                       SharedIndexesBundle.message("notification.action.permanent.enter")) { _, _ ->
                       askForToken(request)
                     })
    // Registered before the slot is taken; compareAndSet clears the slot only while it still holds
    // this notification.
    notification.whenExpired { myPendingNotification.compareAndSet(notification, null) }
    // Another prompt is already pending, so this notification is dropped without being shown.
    if (!myPendingNotification.compareAndSet(null, notification)) return

    if (!myAllowToAsk.compareAndSet(true, false)) {
      // Gives back the slot just taken, because asking is currently blocked.
      myPendingNotification.compareAndSet(notification, null)
      return
    }
    myLatestCallback.set(request)

    // When the request's lifetime ends, the callback is cleared only if it is still this request.
    Disposer.register(request.lifetime, object : Disposable {
      override fun dispose() {
        myLatestCallback.compareAndSet(request, null)
      }
    })
    notification.notify(null)
  }

  internal val myLatestCallback = AtomicReference<PermanentTokenEnsureParams?>(null)

  private fun askForToken(request: PermanentTokenEnsureParams) {
    // No live request is waiting, for example after its lifetime was disposed, so no dialog is
    // shown.
    if (myLatestCallback.get() == null) return
    val value = Messages.showInputDialog(
      SharedIndexesBundle.message("message.text.permanent.enter", request.presentableUrl),
      SharedIndexesBundle.message("message.title.permanent.enter"),
      null)
    val token = value?.trim() ?: return
    wrapper.resetToken()
    request.testConnectionUnderProgress(token) { result ->
      if (!result) {
        val repeat = Messages.showYesNoDialog(
          SharedIndexesBundle.message("message.text.permanent.enter.error", request.presentableUrl),
          SharedIndexesBundle.message("message.title.permanent.enter"),
          null)
        if (repeat == Messages.YES) {
          // The retry is scheduled through invokeLater instead of being called directly from the
          // test callback.
          ApplicationManager.getApplication().invokeLater({ askForToken(request) }, ModalityState.defaultModalityState())
        }
      }
      else {
        myAllowToAsk.set(true)
        wrapper.setToken(token)
        // getAndSet hands the token to the waiting request at most once.
        myLatestCallback.getAndSet(null)?.notifyTokenUpdated()
      }
    }
  }
}
