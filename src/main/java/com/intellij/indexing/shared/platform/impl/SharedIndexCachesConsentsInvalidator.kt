/*
 * Adds an invalidate-caches option, unchecked by default, that resets the stored consents for
 * downloading shared indexes. Running it looks up the consent store application service and calls
 * reset on it.
 */
package com.intellij.indexing.shared.platform.impl

import com.intellij.ide.caches.CachesInvalidator
import com.intellij.indexing.shared.download.SharedIndexDownloadConsentStore
import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.openapi.application.ApplicationManager

class SharedIndexCachesConsentsInvalidator : CachesInvalidator() {
  override fun optionalCheckboxDefaultValue(): Boolean {
    return false
  }

  override fun getDescription(): String {
    return SharedIndexesBundle.message("checkbox.invalidateCaches.resetConsents")
  }

  override fun invalidateCaches() {
    val serviceClass: Class<SharedIndexDownloadConsentStore> = SharedIndexDownloadConsentStore::class.java
    val service = ApplicationManager.getApplication().getService(serviceClass)
    // A missing service makes the invalidation fail, naming the class and its classloader, instead
    // of skipping the reset.
    if (service == null) throw RuntimeException("Cannot find service ${serviceClass.getName()} (classloader=${serviceClass.classLoader})")
    service.reset()
    return
  }
}
