/*
 * Tests how the alter generator scripts grants for PostgreSQL-family schemas and roles. Producers
 * writes "create schema <name>" for creations, plans alterations with no changes of their own, has
 * no drop producer and hands grants to PgBaseGrantsHelper, so any further statement comes from the
 * grants logic. schema builds a fresh model with three roles and one schema that carries the given
 * grants. generate runs a plan on a BaseAlterGenerator and returns the statements collected in its
 * context.
 */
package com.intellij.database.dialects.postgresbase.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.BaseAlterGenerator
import com.intellij.database.dialects.base.generator.ProducerFactory
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.ElementProducer
import com.intellij.database.dialects.postgres.model.PgSchema
import com.intellij.database.dialects.postgres.model.PgTestModels
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrant
import com.intellij.database.dialects.postgresbase.model.properties.PgObjectGrantController
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.properties.Grants.State.GRANT
import com.intellij.database.model.properties.Grants.State.GRANT_WITH_GRANT_OPTION
import com.intellij.database.script.generator.ScriptingOptionStatic
import com.intellij.database.script.generator.ScriptingOptions
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class PgBaseGrantsTest {
  /** Producers that write a create statement and plan alterations that change nothing but grants. */
  private object Producers : ProducerFactory {
    /**
     * newCoding builds the statement from the keyword text and the element's qualified name, such
     * as "create schema reports".
     */
    override fun createProducer(context: ScriptingContext, element: BasicElement): ElementProducer<*> =
      object : ElementProducer<BasicElement>(context, element) {
        override fun produce() = newCoding { +"create schema" + fqName() }
      }

    override fun dropProducer(context: ScriptingContext, element: BasicElement): ElementProducer<*>? = null

    /**
     * An alter producer with an empty body keeps only the base behaviour, so only grant
     * differences show up in the script.
     */
    override fun alterProducer(context: ScriptingContext, alteration: ElementAlteration<*>): AlterProducer<*> =
      object : AlterProducer<BasicElement>(context, alteration) {}

    override fun grantsHelper() = PgBaseGrantsHelper
  }

  /**
   * Each call builds a new model, so a source and a target built in the same test are separate
   * elements with separate role sets.
   */
  private fun schema(name: String, vararg grants: PgObjectGrant): PgSchema {
    val root = PgTestModels.newModel().root
    // Creates the three roles that the grants name, so every grantee exists in the root.
    listOf("alice", "bob", "carol").forEach { root.roles.createOrGet(it) }
    return root.databases.createOrGet("db").schemas.createOrGet(name).also { it.grants = PgObjectGrantController.INSTANCE.of(grants.toList()) }
  }

  /**
   * The plan runs as an extension of the generator to queue operations; produce then writes them
   * into context.statements, which the caller reads.
   */
  private fun generate(options: ScriptingOptions = ScriptingOptions(), plan: BaseAlterGenerator.() -> Unit): List<String> {
    val context = ScriptingContext(Dbms.POSTGRES, options)
    context.producers = Producers
    BaseAlterGenerator(context).apply(plan).produce()
    return context.statements
  }

  @Test
  fun alteredSchemaRevokesLostGrantsAndGivesNewOnes() {
    // alice loses USAGE, bob keeps CREATE but loses the grant option, and carol gains USAGE.
    val source = schema("public", PgObjectGrant("alice", "USAGE", GRANT), PgObjectGrant("bob", "CREATE", GRANT_WITH_GRANT_OPTION))
    val target = schema("public", PgObjectGrant("bob", "CREATE", GRANT), PgObjectGrant("carol", "USAGE", GRANT))
    val script = generate { makeAlterOperation(ElementAlteration(source, target), root) }
    // Revokes come before grants; for bob only the grant option is revoked, and then CREATE is
    // granted again without it.
    assertEquals(listOf("revoke USAGE on schema public from alice",
                        "revoke grant option for CREATE on schema public from bob",
                        "grant CREATE on schema public to bob",
                        "grant USAGE on schema public to carol"), script)
  }

  @Test
  fun newSchemaIsCreatedWithItsGrants() {
    // A new schema is expected to get its create statement followed by the grant, keeping with
    // grant option.
    val schema = schema("reports", PgObjectGrant("carol", "USAGE", GRANT_WITH_GRANT_OPTION))
    assertEquals(listOf("create schema reports", "grant USAGE on schema reports to carol with grant option"),
                 generate { makeCreateOperation(schema, root) })
  }

  @Test
  fun userGrantsScriptTheChangedGranteeAcrossItsObjects() {
    val source = schema("public", PgObjectGrant("alice", "USAGE", GRANT), PgObjectGrant("bob", "USAGE", GRANT))
    val target = schema("public", PgObjectGrant("alice", "CREATE", GRANT))
    // Finds the role alice among the children of the schema's model root.
    val alice = { s: PgSchema -> s.root!!.children.first { it.name == "alice" } }
    // With USER_GRANTS the alteration is of the role alice, not of the schema.
    val script = generate(ScriptingOptions().set(ScriptingOptionStatic.USER_GRANTS, true)) {
      makeAlterOperation(ElementAlteration(alice(source), alice(target)), root)
    }
    // Only alice's grants are scripted: bob's lost USAGE on the schema is not revoked, because bob
    // is not the altered element.
    assertEquals(listOf("revoke USAGE on schema public from alice", "grant CREATE on schema public to alice"), script)
  }
}
