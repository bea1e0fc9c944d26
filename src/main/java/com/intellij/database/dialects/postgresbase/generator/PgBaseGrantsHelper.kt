/*
 * Singleton grants helper for PostgreSQL-like databases, built on the shared GrantsHelper with
 * PgObjectGrantController.INSTANCE and returned by PgBaseProducers.grantsHelper. Its only override
 * supplies the producer that scripts a collection of object grants for one element and grantee.
 */
package com.intellij.database.dialects.postgresbase.generator

import com.intellij.database.dialects.base.generator.GrantsHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.GrantsProducer
import com.intellij.database.dialects.postgresbase.generator.producers.PgBaseGrantsProducer
import com.intellij.database.dialects.postgresbase.model.PgBaseRole
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrantController
import com.intellij.database.model.basic.BasicElement

/** The grants of PostgreSQL-like databases: privileges kept on the objects, given to roles. */
object PgBaseGrantsHelper : GrantsHelper<PgObjectGrant, PgBaseRole>(PgObjectGrantController.INSTANCE) {
  /**
   * Element and grantee may be null, and both are passed unchanged to PgBaseGrantsProducer
   * together with the context and the grants.
   */
  override fun createProducer(context: ScriptingContext,
                              element: BasicElement?,
                              grantee: PgBaseRole?,
                              grants: Collection<PgObjectGrant>): GrantsProducer<PgObjectGrant, PgBaseRole> =
    PgBaseGrantsProducer(context, element, grantee, grants)
}
