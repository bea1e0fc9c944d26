/*
 * Localized introspection progress text about a kind of object.
 */
package com.intellij.database.dialects.base.introspector

import com.intellij.database.DatabaseBundle
import com.intellij.database.model.ObjectKind
import com.intellij.openapi.util.text.StringUtil
import java.util.Locale

/**
 * Progress texts about kinds of objects.
 */
object IntrospectionKindMessagesI18n {
  /**
   * Lowercases the kind name with the English locale, then pluralizes it: TABLE becomes tables.
   */
  @JvmStatic
  fun messageRetrieveObjects(kind: ObjectKind): String =
    DatabaseBundle.message("introspection.retrieve.objects", StringUtil.pluralize(kind.name().lowercase(Locale.ENGLISH)))
}
