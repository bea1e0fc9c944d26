/*
 * Sorts DatabaseGlobalAuditService blocks by where their type sits in ORDER, casting both
 * arguments to Block.
 */
package com.intellij.database.dataSource.connection.audit

import kotlin.comparisons.compareValues

// Orders blocks by the position of their type in ORDER
class DatabaseGlobalAuditServiceDatabaseLogBlockRecordCompanionPrepareInlinedSortedByClosure<T> : Comparator<T> {
  /**
   * A type missing from ORDER gets index -1, so it sorts ahead of every listed type. A non-Block
   * argument throws ClassCastException.
   */
  override fun compare(a: T, b: T): Int = compareValues(DatabaseGlobalAuditService.ORDER.indexOf((a as DatabaseGlobalAuditService.Block).type),
                                                        DatabaseGlobalAuditService.ORDER.indexOf((b as DatabaseGlobalAuditService.Block).type))
}
