/*
 * Posts one information notification to the "Download Shared Index Log" group after shared indexes
 * are installed. If there is exactly one info and it holds exactly one suggestion, the title names
 * that suggestion with its size and download time. In every other non-empty case, sizes and times
 * are summed and the distinct kind labels are listed.
 */
package com.intellij.indexing.shared.download

import com.intellij.ide.nls.NlsMessages
import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import java.util.TreeSet

@Service
internal class SharedIndexDownloadNotifications {
  fun notifySharedIndexInstalled(project: Project?, infos: List<SharedIndexDownloadInfo>) {
    // An empty list posts no notification.
    if (infos.isEmpty()) return

    val info = infos.singleOrNull()
    run {
      // return@run leaves only the run block, so several infos, or one info with zero or several
      // suggestions, fall through to the merged form.
      val suggestion = info?.suggestions?.singleOrNull() ?: return@run
      val title = SharedIndexesBundle.message("eventLog.downloaded.textAndSize",
                                              suggestion.getSharedIndexDownloadedPresentableText(),
                                              StringUtil.formatFileSize(info.downloadSize),
                                              NlsMessages.formatDurationApproximate(info.downloadTimeMillis))
      NotificationGroupManager.getInstance()
        .getNotificationGroup("Download Shared Index Log")
        .createNotification(title, NotificationType.INFORMATION)
        .notify(project)
      // Ends the function so the merged notification is not posted as well.
      return
    }
    
    // Sizes and times are summed across infos, so two infos of 100 and 50 bytes report 150 bytes.
    val totalDownloadSize = infos.sumByLong { downloadSize }
    val totalDownloadTime = infos.sumByLong { downloadTimeMillis }
    // TreeSet drops duplicate kind labels and sorts them, so each kind appears once in the list.
    val kinds = infos.asSequence().flatMap { it.suggestions }.mapTo(TreeSet()) { it.getSharedIndexConsentNotificationKindPresentableText() }
    val title = SharedIndexesBundle.message("eventLog.downloaded.textAndSize.merged",
                                            infos.size,
                                            StringUtil.formatFileSize(totalDownloadSize),
                                            NlsMessages.formatDurationApproximate(totalDownloadTime),
                                            NlsMessages.formatAndList(kinds))
    NotificationGroupManager.getInstance()
      .getNotificationGroup("Download Shared Index Log")
      .createNotification(title, NotificationType.INFORMATION)
      .notify(project)
  }
}
