/*
 * Turns the grants of one grantee on one object into PostgreSQL GRANT and REVOKE statements,
 * writing one coding block for each grant in order. For each grant, produce works out the grantee,
 * the ON clause and the privilege text, then picks the statement form from the grant's state.
 */
package com.intellij.database.dialects.postgresbase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.GrantsProducer
import com.intellij.database.dialects.postgresbase.model.PgBaseRole
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.properties.Grants

/** Writes one GRANT or REVOKE statement a privilege (a column's on its table); an empty grantee is PUBLIC. */
class PgBaseGrantsProducer(context: ScriptingContext, target: BasicElement?, grantee: PgBaseRole?, grants: Collection<PgObjectGrant>)
  : GrantsProducer<PgObjectGrant, PgBaseRole>(context, target, grantee, grants) {
  override fun produce() {
    // Without a known object no statement can be written, so an error naming the grantee is
    // reported and nothing is produced.
    val target = target ?: return context.error("The object of the grants of ${grantee?.name} is not known")
    for (grant in grants) {
      val to = if (grant.grantee.isEmpty()) "public" else quote(grant.grantee, false)
      // a column's privilege is given on its table, the column named after the privilege
      val table = target.parent.takeIf { target.kind == ObjectKind.COLUMN }
      val on = if (table != null) "on table " + qualifiedName(table) else "on " + target.kind.code() + " " + qualifiedName(target)
      // Example: a select grant on column id becomes select followed by the quoted id in
      // parentheses, and the ON clause names the column's table.
      val privilege = if (table != null) grant.privilege + " (" + quote(target.name, false) + ")" else grant.privilege
      newCoding {
        // DENY has no PostgreSQL form, so it is reported as an error instead of being written.
        when (grant.state) {
          Grants.State.GRANT -> +"grant" + privilege + on + "to" + to
          Grants.State.GRANT_WITH_GRANT_OPTION -> +"grant" + privilege + on + "to" + to + "with grant option"
          Grants.State.REVOKE -> +"revoke" + privilege + on + "from" + to
          Grants.State.REVOKE_GRANT_OPTION -> +"revoke grant option for" + privilege + on + "from" + to
          Grants.State.DENY -> error("PostgreSQL cannot deny ${grant.privilege} to ${grant.grantee}")
        }
      }
    }
  }
}
