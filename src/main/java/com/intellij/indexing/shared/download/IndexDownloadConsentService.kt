/*
 * Asks the user, through one important balloon notification, whether shared indexes may be
 * downloaded for suggestions whose stored consent is still UNKNOWN. askForMoreDownloads filters
 * suggestions through the consent store, then showNotifications builds the notification with four
 * expiring actions that store a decision, apply the suggestions once, or open settings. At most
 * one pending notification and its asked keys live in an atomic reference. Showing a new
 * notification expires the previous one, and expiry clears the reference. Stable dumb mode only
 * hides the balloon, and dispose expires whatever is pending.
 */
package com.intellij.indexing.shared.download

import com.intellij.ide.nls.NlsMessages
import com.intellij.indexing.shared.message.SharedIndexesBundle.message
import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.components.service
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project
import java.util.concurrent.atomic.AtomicReference

/**
 * UI entry point for the consent mechanism.
 *
 * Responsibilities:
 * - It takes the list of suggestions from the suggestion service;
 * - It picks up all suggestions that need consent, i.e., they have UNKNOWN decisions at the store;
 * - Display a balloon to ask for consent.
 */
class IndexDownloadConsentService(val project: Project) : Disposable {
  /**
   * Holds the asked keys together with the notification currently shown, or null; shared by the
   * dumb-mode listener, dispose and showNotifications.
   */
  private val myPendingNotification = AtomicReference<Pair<Set<IndexDownloadConsentDecisionKey>, Notification>?>(null)

  init {
    // The connection is bound to this service as its Disposable, so the subscription ends when the
    // service is disposed.
    project.messageBus.connect(this).subscribe(shadeIndexDumbModeTrackerTopic, object : ShadeIndexDumbModeTrackerTopicListener {
      override fun onStableDumbModeDetected() {
        val (_, notification) = myPendingNotification.get() ?: return
        // Hiding is posted to the UI thread; the notification is not expired, so the pending entry
        // and its actions stay valid.
        ApplicationManager.getApplication().invokeLater(
          { notification.hideBalloon() },
          ModalityState.defaultModalityState(),
        )
      }
    })
  }

  override fun dispose() {
    // The reference is cleared before expire runs, so the whenExpired callback sees null and keeps
    // it null.
    val pair = myPendingNotification.getAndSet(null)

    pair?.second?.expire()
  }

  fun askForMoreDownloads(suggestions: List<SharedIndexSuggestion>, project: Project) {
    val sharedIndexDownloadConsentStore = service<SharedIndexDownloadConsentStore>()
    // Filter just the suggestions with unknown consent yet
    val keysToAsk = suggestions.associateBy { it.toKey() }.filter {
      // The sorted map compares keys only by kind, so keys of the same kind share one entry
      // holding the last suggestion inserted.
      sharedIndexDownloadConsentStore.decisionFor(it.key, project) == IndexDownloadConsentDecision.UNKNOWN
    }.toSortedMap(compareBy { it.kind })
    showNotifications(keysToAsk.values.toList())
  }

  fun showNotifications(suggestions: List<SharedIndexSuggestion>) {
    // Empty input shows nothing and leaves any pending notification in place.
    if (suggestions.isEmpty()) return

    // Duplicate keys are dropped so the containment check and stored decisions see each key once.
    val keysToAsk = suggestions.map { it.toKey() }.distinct()
    if (keysToAsk.isEmpty()) return

    // Do not show the notification again if the pending one already asks for all these keys.
    if (myPendingNotification.get()?.first?.containsAll(keysToAsk) == true) return

    // Texts are deduplicated ignoring case and sorted, so "Maven" and "maven" yield a single entry
    // in the joined list.
    val mergedKinds = NlsMessages.formatAndList(
      suggestions.map { it.getSharedIndexConsentNotificationKindPresentableText() }.toSortedSet(String.CASE_INSENSITIVE_ORDER).toList()
    )
    val notificationContent = message("notification.consent.content", mergedKinds)
    val notificationGroup = NotificationGroupManager.getInstance().getNotificationGroup("Download Shared Index")
    val notification = notificationGroup.createNotification(
      message("notification.consent.title"),
      notificationContent,
      NotificationType.INFORMATION,
    )
      .setImportant(true)
      .setCollapseDirection(Notification.CollapseActionsDirection.KEEP_LEFTMOST)
      .setDropDownText(message("notification.consent.action.moreActions"))
      .addAction(NotificationAction.createSimpleExpiring(
        message("notification.consent.action.alwaysAllow"),
        NotificationAlwaysDownload(project, keysToAsk)),
      )
      .addAction(NotificationAction.createSimpleExpiring(
        message("notification.consent.action.allowOnce"),
        NotificationAllowOnce(project, suggestions)),
      )
      .addAction(NotificationAction.createSimpleExpiring(
        message("notification.consent.action.doNotShow"),
        NotificationDeny(keysToAsk)),
      )
      .addAction(NotificationAction.createSimpleExpiring(message("notification.consent.action.configure"),
                                                         NotificationConfigure(project)))
    // Clears the reference only while it still holds this notification; an older notification
    // expiring after replacement leaves the newer entry untouched.
    notification.whenExpired {
      myPendingNotification.updateAndGet {
        if (it == null) {
          null
        } else if (it.second == notification) {
          null
        } else {
          it
        }
      }
    }
    // The swap happens before the old notification expires, so the old notification's callback
    // sees a different notification and keeps the new entry.
    myPendingNotification.getAndSet(keysToAsk.toSet() to notification)?.second?.expire()
    notification.notify(project)
  }

  /**
   * Stores ALLOWED for every asked key, then requests a rescan so downloads can proceed under the
   * new decision.
   */
  private class NotificationAlwaysDownload(
    private val project: Project,
    private val toAllowKeys: List<IndexDownloadConsentDecisionKey>,
  ) : Runnable {
    override fun run() {
      service<SharedIndexDownloadConsentStore>().setDecisionFor(toAllowKeys, IndexDownloadConsentDecision.ALLOWED)
      // request rescan
      service<SharedIndexDownloadService>().rescanNow(project)
    }
  }

  /**
   * Applies the suggestions without storing a decision, so their keys stay UNKNOWN and may be
   * asked about again.
   */
  private class NotificationAllowOnce(
    private val project: Project,
    private val suggestions: List<SharedIndexSuggestion>,
  ) : Runnable {
    override fun run() {
      service<SharedIndexDownloadService>().applySuggestions(project, suggestions)
    }
  }

  /**
   * Stores DENIED, so askForMoreDownloads filters these keys out on later calls.
   */
  private class NotificationDeny(private val toDenyKeys: List<IndexDownloadConsentDecisionKey>) : Runnable {
    override fun run() {
      service<SharedIndexDownloadConsentStore>().setDecisionFor(toDenyKeys, IndexDownloadConsentDecision.DENIED)
    }
  }

  /**
   * Opens the shared index settings page for this project.
   */
  private class NotificationConfigure(private val project: Project) : Runnable {
    override fun run() {
      ShowSettingsUtil.getInstance().showSettingsDialog(project, SharedIndexConfigurable::class.java)
    }
  }
}
