package com.intellij.database.dialects.postgresbase.generator

import com.intellij.database.dialects.base.generator.ProducerFactory
import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.capabilitiesOf
import com.intellij.database.dialects.base.generator.commentStatement
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.AlterTableColumn
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.base.generator.producers.DropProducer
import com.intellij.database.dialects.base.generator.producers.ElementProducer
import com.intellij.database.dialects.base.generator.sqlString
import com.intellij.database.dialects.postgres.model.PgLocalTableColumn
import com.intellij.database.dialects.postgres.model.properties.PgIdentityKind
import com.intellij.database.dialects.postgresbase.generator.producers.PgBaseOwnerAwareProducer
import com.intellij.database.dialects.postgresgreenplumbase.generator.producers.PgGPlumBaseCreateOperatorClass
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseOperatorClass
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicNamedElement
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.meta.BasicMetaPropertyId
import com.intellij.database.script.generator.ScriptingCapabilities
import com.intellij.database.script.generator.ScriptingOptionStatic
import com.intellij.database.util.DasUtil
import com.intellij.database.script.generator.ScriptingCapabilities.VersionedCapability

/**
 * The producers of PostgreSQL-like databases for scripts that alter a model: new schemas, tables, operator classes
 * (with their owners) and columns, drops, renames, comments and owners of the objects [OBJECT_TYPES] names, and the type, nullability, default
 * and identity (and its kind) of columns. Any element can be
 * paired, so that an unchanged one (such as the database above an edited table) writes nothing.
 */
object PgBaseProducers : ProducerFactory {
  /** The word PostgreSQL names an object of the kind by in ALTER and COMMENT statements. */
  private val OBJECT_TYPES = mapOf(ObjectKind.DATABASE to "database", ObjectKind.SCHEMA to "schema", ObjectKind.TABLE to "table",
                                   ObjectKind.VIEW to "view", ObjectKind.MAT_VIEW to "materialized view",
                                   ObjectKind.FOREIGN_TABLE to "foreign table", ObjectKind.SEQUENCE to "sequence",
                                   ObjectKind.ROLE to "role", ObjectKind.COLUMN to "column")

  /**
   * Branches are tried in order, and an element matching more than one takes the first. An
   * operator class is wrapped so that its owner statement follows the create statement. Any other
   * element gets no create producer.
   */
  override fun createProducer(context: ScriptingContext, element: BasicElement): ElementProducer<*>? = when (element) {
    is PgGPlumBaseOperatorClass -> WithOwner(PgGPlumBaseCreateOperatorClass(context, element))
    is BasicTableColumn -> PgCreateColumn(context, element)
    is BasicSchema -> PgCreateSchema(context, element)
    is BasicTable -> PgCreateTable(context, element)
    else -> null
  }

  /**
   * Only kinds named in OBJECT_TYPES can be dropped; any other kind gets no drop producer.
   */
  override fun dropProducer(context: ScriptingContext, element: BasicElement): ElementProducer<*>? =
    if (objectType(element) != null) PgDrop(context, element) else null

  /**
   * The cast rests on the check that both sides are columns. Every other alteration goes to
   * PgAlterNamed, which reports renames and comments unsupported for kinds outside OBJECT_TYPES.
   */
  @Suppress("UNCHECKED_CAST")
  override fun alterProducer(context: ScriptingContext, alteration: ElementAlteration<*>): AlterProducer<*> =
    if (alteration.sourceElement is BasicTableColumn && alteration.targetElement is BasicTableColumn) {
      PgAlterColumn(context, alteration as ElementAlteration<BasicTableColumn>)
    }
    else PgAlterNamed(context, alteration)

  override fun grantsHelper() = PgBaseGrantsHelper

  /** What the producers can script for the element. */
  fun capabilities(element: BasicElement): ScriptingCapabilities {
    // Name and comment can be altered for kinds in OBJECT_TYPES. Type, nullability and default can
    // be altered only for table columns.
    val alter = ArrayList<BasicMetaPropertyId<*>>()
    if (element.kind in OBJECT_TYPES) alter += listOf(BasicNamedElement.NAME, BasicNamedElement.COMMENT)
    if (element is BasicTableColumn) alter += listOf(BasicNamedElement.DATA_TYPE, BasicNamedElement.NOT_NULL, BasicNamedElement.DEFAULT_EXPRESSION)
    // Creation is claimed for the same four cases that createProducer handles.
    return capabilitiesOf(element is BasicTableColumn || element is BasicSchema || element is BasicTable || element is PgGPlumBaseOperatorClass, alter)
  }

  /**
   * Null for kinds outside OBJECT_TYPES, which the producers treat as unsupported.
   */
  internal fun objectType(element: BasicElement): String? = OBJECT_TYPES[element.kind]

  /**
   * Renames, comments and new owners of an object: "alter <type> <name> rename to <new name>", "comment on <type> <name> is ...",
   * "alter <type> <name> owner to <owner>".
   */
  private class PgAlterNamed(context: ScriptingContext, alteration: ElementAlteration<out BasicElement>)
    : AlterProducer<BasicElement>(context, alteration) {
    /**
     * Null when the kind has no word in OBJECT_TYPES; rename, comment and owner are then all off.
     */
    private val type = objectType(element)

    init {
      val owner = propertyValue(to, BasicModElement.OWNER)
      // The owner flag is raised only when the target has an owner that differs from the source's
      // and IGNORE_OWNER is off, so a null target owner never clears an existing one.
      flags.add(BasicModElement.OWNER, type != null && owner != null && owner != propertyValue(element, BasicModElement.OWNER) &&
                                       !options[ScriptingOptionStatic.IGNORE_OWNER])
    }

    override fun canRename(): VersionedCapability<Boolean> = if (type != null) SUPPORTED else UNSUPPORTED

    override fun canAlterComment(): VersionedCapability<Boolean> = if (type != null) SUPPORTED else UNSUPPORTED

    /** A database is named alone; other objects with the objects they are in, below the database. */
    private fun nameOf(e: BasicElement): String = if (e is BasicDatabase) quote(e.name, false)!! else qualifiedName(e)

    override fun produceRename() {
      // Names the object by its old name and then gives the new one, e.g. "alter table s.t rename
      // to u".
      newCoding { +"alter" + type + nameOf(element) + "rename to" + toNameScr() }
    }

    override fun produceAlterComment() {
      // Names the object by its target name, so this must come after any rename in the same
      // script. A removed comment is written as "is null", which drops it.
      newCoding { +"comment on" + type + nameOf(to) + "is" + (to.comment?.sqlString ?: "null") }
    }

    /**
     * The owner flag is raised only when the target owner is not null, so the value cast here is
     * always present.
     */
    override fun produceFlag(id: BasicMetaPropertyId<*>, produced: MutableSet<BasicMetaPropertyId<*>>) {
      if (id != BasicModElement.OWNER) super.produceFlag(id, produced)
      else newCoding { +"alter" + type + nameOf(to) + "owner to" + quote(propertyValue(to, id) as String, false) }
    }
  }

  /** Alters a column in place through "alter table ... alter column"; an identity column's kind through "set generated". */
  private class PgAlterColumn(context: ScriptingContext, alteration: ElementAlteration<BasicTableColumn>)
    : AlterTableColumn<BasicTableColumn>(context, alteration) {
    init {
      // Raised only when both sides are identity columns and their kinds differ; a column that
      // gains or loses its identity goes through produceAlterAutoInc instead.
      flags.add(PgLocalTableColumn.IDENTITY_KIND, element.isAutoInc && to.isAutoInc &&
                                                  (element as? PgLocalTableColumn)?.identityKind != (to as? PgLocalTableColumn)?.identityKind)
    }

    override fun produceFlag(id: BasicMetaPropertyId<*>, produced: MutableSet<BasicMetaPropertyId<*>>) {
      when (id) {
        // Changes the type in place with "alter column ... type".
        BasicNamedElement.DATA_TYPE -> newCoding { alterColumn() + "type" + script(to.dataType) }
        BasicNamedElement.NOT_NULL -> newCoding { alterColumn() + (if (to.isNotNull) "set not null" else "drop not null") }
        PgLocalTableColumn.IDENTITY_KIND -> newCoding { alterColumn() + (if (always()) "set generated always" else "set generated by default") }
        else -> super.produceFlag(id, produced)
      }
    }

    override fun produceAlterDefault() {
      // A blank default counts as none, so it leads to "drop default" rather than an empty "set
      // default".
      val default = to.defaultExpression?.takeIf { it.isNotBlank() }
      newCoding { alterColumn() + (if (default != null) "set default" else "drop default") + default }
    }

    /**
     * False for a column that is not a PgLocalTableColumn or has no kind, so such columns get "by
     * default".
     */
    private fun always() = (to as? PgLocalTableColumn)?.identityKind == PgIdentityKind.ALWAYS

    override fun produceAlterAutoInc() {
      // Not auto-increment gives "drop identity"; otherwise the identity is added with the
      // target's kind, e.g. "add generated always as identity".
      newCoding { alterColumn() + (if (!to.isAutoInc) "drop identity" else if (always()) "add generated always as identity" else "add generated by default as identity") }
    }

    override fun produceRename() {
      // Renames through the table, e.g. "alter table s.t rename column a to b".
      newCoding { alterTable() + "rename column" + fromNameScr() + "to" + toNameScr() }
    }

    override fun produceAlterComment() {
      commentStatement("column")
    }
  }

  /** Adds a column to its table: "alter table ... add column <name> <type> [default ...] [not null]". */
  private class PgCreateColumn(context: ScriptingContext, element: BasicTableColumn) : CreateProducer<BasicTableColumn>(context, element) {
    override fun produceCreate() {
      // The column text is the same as inside "create table", e.g. "alter table s.t add column id
      // int not null".
      newCoding { +"alter table" + element.parent?.let { qualifiedName(it) } + "add column" + { column(this@PgCreateColumn, element) } }
    }
  }

  /** "create table <name> (<column> <type> [default ...] [not null], ...)". */
  private class PgCreateTable(context: ScriptingContext, element: BasicTable) : PgCreateOwned<BasicTable>(context, element) {
    override fun produceCreate() {
      newCoding {
        +"create table" + fqName() + "("
        // Only table columns are written, with a comma before every one but the first, e.g. "(a
        // int, b text)".
        DasUtil.getColumns(element).filter(BasicTableColumn::class.java).forEachIndexed { i, c -> if (i > 0) -","; column(this@PgCreateTable, c) }
        -")"
      }
    }
  }

  /**
   * Order is name, type, default, then not null, e.g. "id" int default 0 not null.
   */
  private fun ScriptingContext.NewCodingAdapter.column(producer: ElementProducer<*>, column: BasicTableColumn) {
    +producer.quote(column.name, false) + producer.script(column.dataType)
    // The default text is written as given.
    column.defaultExpression?.let { +"default" + it }
    if (column.isNotNull) +"not null"
  }

  /** "drop <type> <name>"; a column through "alter table ... drop column". */
  private class PgDrop(context: ScriptingContext, element: BasicElement) : DropProducer<BasicElement>(context, element) {
    override fun produceDrop() {
      // A column is dropped through its table; any other object through "drop" with its kind word.
      val table = (element as? BasicTableColumn)?.parent
      // A database is named alone; other objects by their qualified name, e.g. "drop table s.t".
      newCoding { if (table != null) +"alter table" + qualifiedName(table) + "drop column" + quote(element.name, false) else +"drop" + objectType(element) + (if (element is BasicDatabase) quote(element.name, false) else fqName()) }
    }
  }

  private class PgCreateSchema(context: ScriptingContext, element: BasicSchema) : PgCreateOwned<BasicSchema>(context, element) {
    override fun produceCreate() {
      // A schema is named alone, without its database.
      newCoding { +"create schema" + quote(element.name, false) }
    }
  }

  /** Writes what the producer creates, then the owner statement it has for the object. */
  private class WithOwner<P>(private val producer: P) : ElementProducer<BasicElement>(producer.context, producer.element)
    where P : ElementProducer<*>, P : PgBaseOwnerAwareProducer {
    override fun produce() {
      // The owner statement comes after the create statement, since the object must exist before
      // its owner can be changed.
      producer.produce()
      producer.produceOwnerIfAny()
    }
  }

  /** Creates an object, then gives it its owner: "alter <type> <name> owner to <owner>". */
  private abstract class PgCreateOwned<E : BasicElement>(context: ScriptingContext, element: E)
    : CreateProducer<E>(context, element), PgBaseOwnerAwareProducer {
    override fun produce() {
      // Creates first, so the owner statement refers to an object that already exists.
      super.produce()
      produceOwnerIfAny()
    }

    override fun produceOwner() {
      // Uses the kind word from OBJECT_TYPES, e.g. "alter table s.t owner to app_role".
      newCoding { +"alter" + objectType(element) + fqName() + "owner to" + ownerName() }
    }
  }
}
