/*
 * Tests the DB2 retriever closures that turn rows of the sequence, module and constraint queries
 * into model elements of one schema. Each element is a dynamic proxy over a mutable property map,
 * so the setters a closure calls land in maps that the assertions read back by key. Families keep
 * each child with its map and follow the sync protocol: children marked pending that no
 * createOrGet or renew call returns are dropped by removeSyncPendingChildren. Each test seeds the
 * families, builds rows, invokes one closure on the shared schema proxy, then checks names and
 * properties.
 */
package com.intellij.database.dialects.db2.introspector

import com.intellij.database.dialects.db2.model.Db2Check
import com.intellij.database.dialects.db2.model.Db2Constraint
import com.intellij.database.dialects.db2.model.Db2ForeignKey
import com.intellij.database.dialects.db2.model.Db2Key
import com.intellij.database.dialects.db2.model.Db2Module
import com.intellij.database.dialects.db2.model.Db2Schema
import com.intellij.database.dialects.db2.model.Db2Sequence
import com.intellij.database.dialects.db2.model.Db2Synonym
import com.intellij.database.dialects.db2.model.Db2Table
import com.intellij.database.dialects.base.introspector.NameCache
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.properties.CascadeRule
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.SequenceIdentity
import com.intellij.database.model.families.ModNamingIdentifyingFamily
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

class Db2SchemaRetrieverClosuresTest {
  /** An element whose getters read and whose setters write its property map. */
  private fun <T> element(type: Class<T>, props: MutableMap<String, Any?>): T =
    type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, m, args ->
      val name = m.name
      when {
        // Identity-based hashCode and equals let proxies sit in the pending HashSet and be matched
        // by identity; without these cases both names would fall through to the property lookup
        // below.
        name == "hashCode" -> System.identityHashCode(proxy)
        name == "equals" -> proxy === args[0]
        // Runs the closure that Family.add stored under "Drop", which removes this element from
        // its family's list.
        name == "drop" -> { @Suppress("UNCHECKED_CAST") (props["Drop"] as () -> Unit)(); null }
        // A setter stores its argument under its name without "set", so setComment("ids") puts
        // "Comment" to "ids" for getComment to read.
        name.startsWith("set") -> { props[name.substring(3)] = args[0]; null }
        else -> {
          // Getters lose "is" or their first three letters: isPrimary reads "Primary", getName
          // reads "Name".
          val key = if (name.startsWith("is")) name.substring(2) else name.substring(3)
          // A default interface method runs its own body unless the map holds its key, so derived
          // getters still work; a missing boolean or int answers false or 0, because a proxy
          // returning null for a primitive return type throws NullPointerException.
          if (m.isDefault && key !in props) InvocationHandler.invokeDefault(proxy, m, *(args ?: emptyArray()))
          else props[key] ?: if (m.returnType == Boolean::class.javaPrimitiveType) false else if (m.returnType == Int::class.javaPrimitiveType) 0 else null
        }
      }
    })

  /** A family that makes its children with [make] and keeps them in a list. */
  private inner class Family<E : Any>(private val kind: ObjectKind, private val make: (MutableMap<String, Any?>) -> E) : ModNamingIdentifyingFamily<E> {
    val children = ArrayList<Pair<E, MutableMap<String, Any?>>>()
    // Holds the children marked by markChildrenAsSyncPending; createOrGet and renew take out the
    // one they return, and removeSyncPendingChildren drops whatever is left.
    private val pending = HashSet<E>()

    fun add(vararg props: Pair<String, Any?>): E {
      // "Kind" comes last, so it overrides any kind among the given pairs; the Drop closure then
      // removes the new element by identity.
      val map = mutableMapOf(*props, "Kind" to kind)
      return make(map).also { e -> children += e to map; map["Drop"] = { children.removeIf { it.first === e } } }
    }

    override fun getKind() = kind
    // Iterates a copy, so a drop during iteration changes children without a
    // ConcurrentModificationException, and removing through this iterator touches only the copy.
    override fun iterator(): MutableIterator<E> = children.map { it.first }.toMutableList().iterator()
    override fun markChildrenAsSyncPending() { pending += children.map { it.first } }
    override fun removeSyncPendingChildren() { children.removeIf { it.first in pending }; pending.clear() }
    override fun sort() { children.sortBy { it.second["Name"] as String } }

    // Looks up by name, adds a child when none matches, and in both cases clears its pending mark
    // so it survives removeSyncPendingChildren.
    override fun createOrGet(name: String): E {
      val found = children.firstOrNull { it.second["Name"] == name }?.first ?: add("Name" to name)
      return found.also { pending -= it }
    }

    // Matches by object id, not name, and renames the match: with a child KEEP_OLD of id 7,
    // renew(7, "KEEP") returns that same element now named KEEP; an unknown id adds a child with
    // both name and id.
    override fun renew(objectId: Long, name: String): E {
      val found = children.firstOrNull { it.second["ObjectId"] == objectId }
      found?.second?.set("Name", name)
      return (found?.first ?: add("Name" to name, "ObjectId" to objectId)).also { pending -= it }
    }
  }

  /**
   * JUnit Jupiter makes a new instance per test method, so these families start empty in each
   * test; the schema below exposes them through its getters.
   */
  private val sequences = Family(ObjectKind.SEQUENCE) { element(Db2Sequence::class.java, it) }
  private val modules = Family(ObjectKind.PACKAGE) { element(Db2Module::class.java, it) }
  private val synonyms = Family(ObjectKind.SYNONYM) { element(Db2Synonym::class.java, it) }
  private val tables = Family(ObjectKind.TABLE) { element(Db2Table::class.java, it) }
  private val schema = element(Db2Schema::class.java, mutableMapOf("Name" to "APP", "RealName" to "APP", "Kind" to ObjectKind.SCHEMA, "Tables" to tables,
                                                                    "Sequences" to sequences, "Modules" to modules, "Synonyms" to synonyms))

  /**
   * single throws unless exactly one child has the name, so each lookup also checks that no
   * duplicate was made.
   */
  private fun props(family: Family<*>, name: String) = family.children.single { it.second["Name"] == name }.second

  @Test
  fun sequenceRowsRenewSequencesAndMakeAliases() {
    sequences.add("Name" to "OLD", "ObjectId" to 5L)
    sequences.add("Name" to "KEEP_OLD", "ObjectId" to 7L)
    synonyms.add("Name" to "STALE")
    // STALE is marked pending ahead of the closure; the later check that only NEXT_ID remains
    // expects it gone.
    synonyms.markChildrenAsSyncPending()
    val rows = listOf(
      Db2IntroQueries.SequenceInfo().apply { seqtype = "S"; seqid = 7; seqname = "KEEP"; start = 1; increment = 2; cache = 20; cycle = "Y"; order = "N"; typename = "DECIMAL"; precision = 12; remarks = "ids" },
      Db2IntroQueries.SequenceInfo().apply { seqtype = "I"; seqid = 9; seqname = "SQL240101"; typename = "INTEGER" },
      Db2IntroQueries.SequenceInfo().apply { seqtype = "A"; seqid = 11; seqname = "NEXT_ID"; base_seqschema = "CORE"; base_seqname = "IDS" },
      Db2IntroQueries.SequenceInfo().apply { seqtype = "X"; seqid = 12; seqname = "IGNORED" },
    )
    Db2IntrospectorDb2SchemaRetrieverRetrieveSequencesClosure(Db2Introspector.Db2SchemaRetriever(), rows).invoke(schema)

    // OLD, whose id 5 has no row, is gone, and KEEP_OLD was renamed in place to KEEP.
    assertEquals(listOf("KEEP", "SQL240101"), sequences.map { it.name })
    val keep = props(sequences, "KEEP")
    // start 1 and increment 2 give SequenceIdentity(1, 2, null); typename DECIMAL with precision
    // 12 gives DECIMAL(12); cycle Y and order N become true and false.
    assertEquals(SequenceIdentity(1, 2, null), keep["SequenceIdentity"])
    assertEquals("DECIMAL(12)", (keep["DataType"] as com.intellij.database.model.DataType).specification)
    assertEquals(true, keep["Cycled"]); assertEquals(false, keep["Ordered"]); assertEquals(20, keep["CacheSize"])
    assertEquals(false, keep["AutoCreated"]); assertEquals("ids", keep["Comment"])
    val identity = props(sequences, "SQL240101")
    // The identity row sets no start or increment, so its identity stays UNKNOWN.
    assertEquals(true, identity["AutoCreated"]); assertEquals(true, identity["NameSurrogate"])
    assertEquals(SequenceIdentity.UNKNOWN, identity["SequenceIdentity"])

    assertEquals(listOf("NEXT_ID"), synonyms.map { it.name })
    val alias = props(synonyms, "NEXT_ID")
    assertEquals(listOf(11L, "CORE", "IDS", ObjectKind.SEQUENCE), listOf(alias["ObjectId"], alias["TargetSchemaName"], alias["TargetObjectName"], alias["TargetObjectKind"]))
  }

  @Test
  fun moduleRowsRenewModulesAndAliasPackages() {
    // GONE gets no row, so it is expected to be removed.
    modules.add("Name" to "GONE", "ObjectId" to 1L)
    val rows = listOf(
      Db2IntroQueries.ModuleInfo().apply { moduletype = "P"; moduleid = 3; modulename = "PKG"; remarks = "plsql" },
      Db2IntroQueries.ModuleInfo().apply { moduletype = "A"; moduleid = 4; modulename = "PKG_ALIAS"; base_moduleschema = "LIB"; base_modulename = "PKG"; remarks = "alias" },
      Db2IntroQueries.ModuleInfo().apply { moduletype = "Q"; moduleid = 5; modulename = "SKIPPED" },
    )
    Db2IntrospectorDb2SchemaRetrieverRetrieveModulesClosure(Db2Introspector.Db2SchemaRetriever(), rows).invoke(schema)
    assertEquals(listOf("PKG"), modules.map { it.name })
    assertEquals("plsql", props(modules, "PKG")["Comment"])
    val alias = props(synonyms, "PKG_ALIAS")
    assertEquals(listOf(ObjectKind.PACKAGE, "LIB", "alias"), listOf(alias["TargetObjectKind"], alias["TargetSchemaName"], alias["Comment"]))
    assertTrue(synonyms.none { it.name == "SKIPPED" })
    assertFalse(modules.any { it.name == "GONE" })
  }

  @Test
  fun constraintRowsMakeKeysForeignKeysAndChecksOfTheirTables() {
    val columns = Family(ObjectKind.COLUMN) { element(BasicModNamedElement::class.java, it) }
    listOf("ID", "CHANGED", "NOTE").forEach { columns.add("Name" to it) }
    val keys = Family(ObjectKind.KEY) { element(Db2Key::class.java, it) }
    val foreignKeys = Family(ObjectKind.FOREIGN_KEY) { element(Db2ForeignKey::class.java, it) }
    val checks = Family(ObjectKind.CHECK) { element(Db2Check::class.java, it) }
    keys.add("Name" to "OLDKEY")
    tables.add("Name" to "ORDERS", "Columns" to columns, "Keys" to keys, "ForeignKeys" to foreignKeys, "Checks" to checks)

    val retriever = Db2Introspector.Db2SchemaRetriever()
    // Key columns are looked up by schema.table.constraint; the APP.CUSTOMERS.PK_CUST entry
    // supplies the referenced columns of FK_CUST.
    retriever.introspector.keyColumnsByName.apply {
      putValue("APP.ORDERS.PK_ORDERS", "ID")
      putValue("APP.ORDERS.SQL240101123456789", "CHANGED")
      putValue("APP.ORDERS.FK_CUST", "CUST_ID")
      putValue("APP.CUSTOMERS.PK_CUST", "ID")
    }
    fun con(t: String, n: String, ty: String) = Db2IntroQueries.TableConstraintInfo().apply { tabname = t; constname = n; type = ty }
    // NOPRED has no check row and GHOST is no table in the model; neither is expected to produce
    // an element or an error, and OLDKEY, with no row, is expected to vanish.
    val constraints = listOf(con("ORDERS", "PK_ORDERS", "P"), con("ORDERS", "SQL240101123456789", "U"), con("ORDERS", "FK_CUST", "F"),
                             con("ORDERS", "CHK_NOTE", "K"), con("ORDERS", "RCT", "K"), con("ORDERS", "NOPRED", "K"), con("GHOST", "PK_GHOST", "P"))
    val fks = listOf(Db2IntroQueries.ForeignKeyInfo().apply {
      tabname = "ORDERS"; constname = "FK_CUST"; reftabschema = "APP"; reftabname = "CUSTOMERS"; refkeyname = "PK_CUST"; updaterule = "A"; deleterule = "C"
    })
    val checkRows = listOf(
      Db2IntroQueries.CheckInfo().apply { tabname = "ORDERS"; constname = "CHK_NOTE"; type = "C"; text = "NOTE <> ''" },
      Db2IntroQueries.CheckInfo().apply { tabname = "ORDERS"; constname = "RCT"; type = "O"; text = "\"CHANGED\" IS NOT NULL" },
    )
    // A fresh name cache and an empty constraint map go in with the rows, so nothing is known
    // beforehand.
    Db2IntrospectorDb2SchemaRetrieverRetrieveConstraintsClosure(retriever, constraints, NameCache(), HashMap<String, Db2Constraint>(), fks, checkRows).invoke(schema)

    assertEquals(listOf("PK_ORDERS", "SQL240101123456789"), keys.map { it.name })
    val pk = props(keys, "PK_ORDERS")
    assertEquals(listOf(true, listOf("ID"), false), listOf(pk["Primary"], pk["ColNames"], pk["NameSurrogate"]))
    val unique = props(keys, "SQL240101123456789")
    assertEquals(listOf(false, true, true), listOf(unique["Primary"], unique["NameSurrogate"], unique["AutoCreated"]))
    val fk = props(foreignKeys, "FK_CUST")
    // RefSchemaName is expected null although the row names APP, the table's own schema; update
    // rule A gives no_action and delete rule C gives cascade.
    assertEquals(listOf(null, "CUSTOMERS", "PK_CUST", listOf("ID"), listOf("CUST_ID"), CascadeRule.no_action, CascadeRule.cascade),
                 listOf(fk["RefSchemaName"], fk["RefTableName"], fk["RefKeyName"], fk["RefColNames"], fk["ColNames"], fk["OnUpdate"], fk["OnDelete"]))
    assertEquals(listOf("CHK_NOTE", "RCT"), checks.map { it.name })
    assertEquals(listOf("NOTE <> ''", null), listOf(props(checks, "CHK_NOTE")["Predicate"], props(checks, "CHK_NOTE")["AutoCreated"]))
    assertEquals(true, props(checks, "RCT")["AutoCreated"])
    // The type O check row RCT is expected both as an auto-created check and as the table's
    // RctCheckName.
    assertEquals("RCT", tables.children.single().second["RctCheckName"])
  }
}
