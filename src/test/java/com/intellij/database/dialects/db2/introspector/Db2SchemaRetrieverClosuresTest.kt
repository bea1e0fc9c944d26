package com.intellij.database.dialects.db2.introspector

import com.intellij.database.dialects.db2.model.Db2Module
import com.intellij.database.dialects.db2.model.Db2Schema
import com.intellij.database.dialects.db2.model.Db2Sequence
import com.intellij.database.dialects.db2.model.Db2Synonym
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
        name == "hashCode" -> System.identityHashCode(proxy)
        name == "equals" -> proxy === args[0]
        name.startsWith("set") -> { props[name.substring(3)] = args[0]; null }
        else -> {
          val key = if (name.startsWith("is")) name.substring(2) else name.substring(3)
          if (m.isDefault && key !in props) InvocationHandler.invokeDefault(proxy, m, *(args ?: emptyArray()))
          else props[key] ?: if (m.returnType == Boolean::class.javaPrimitiveType) false else if (m.returnType == Int::class.javaPrimitiveType) 0 else null
        }
      }
    })

  /** A family that makes its children with [make] and keeps them in a list. */
  private inner class Family<E : Any>(private val kind: ObjectKind, private val make: (MutableMap<String, Any?>) -> E) : ModNamingIdentifyingFamily<E> {
    val children = ArrayList<Pair<E, MutableMap<String, Any?>>>()
    private val pending = HashSet<E>()

    fun add(vararg props: Pair<String, Any?>): E {
      val map = mutableMapOf(*props, "Kind" to kind)
      return make(map).also { children += it to map }
    }

    override fun getKind() = kind
    override fun iterator(): MutableIterator<E> = children.map { it.first }.toMutableList().iterator()
    override fun markChildrenAsSyncPending() { pending += children.map { it.first } }
    override fun removeSyncPendingChildren() { children.removeIf { it.first in pending }; pending.clear() }
    override fun sort() { children.sortBy { it.second["Name"] as String } }

    override fun createOrGet(name: String): E {
      val found = children.firstOrNull { it.second["Name"] == name }?.first ?: add("Name" to name)
      return found.also { pending -= it }
    }

    override fun renew(objectId: Long, name: String): E {
      val found = children.firstOrNull { it.second["ObjectId"] == objectId }
      found?.second?.set("Name", name)
      return (found?.first ?: add("Name" to name, "ObjectId" to objectId)).also { pending -= it }
    }
  }

  private val sequences = Family(ObjectKind.SEQUENCE) { element(Db2Sequence::class.java, it) }
  private val modules = Family(ObjectKind.PACKAGE) { element(Db2Module::class.java, it) }
  private val synonyms = Family(ObjectKind.SYNONYM) { element(Db2Synonym::class.java, it) }
  private val schema = element(Db2Schema::class.java, mutableMapOf("Name" to "APP", "Kind" to ObjectKind.SCHEMA,
                                                                    "Sequences" to sequences, "Modules" to modules, "Synonyms" to synonyms))

  private fun props(family: Family<*>, name: String) = family.children.single { it.second["Name"] == name }.second

  @Test
  fun sequenceRowsRenewSequencesAndMakeAliases() {
    sequences.add("Name" to "OLD", "ObjectId" to 5L)
    sequences.add("Name" to "KEEP_OLD", "ObjectId" to 7L)
    synonyms.add("Name" to "STALE")
    synonyms.markChildrenAsSyncPending()
    val rows = listOf(
      Db2IntroQueries.SequenceInfo().apply { seqtype = "S"; seqid = 7; seqname = "KEEP"; start = 1; increment = 2; cache = 20; cycle = "Y"; order = "N"; typename = "DECIMAL"; precision = 12; remarks = "ids" },
      Db2IntroQueries.SequenceInfo().apply { seqtype = "I"; seqid = 9; seqname = "SQL240101"; typename = "INTEGER" },
      Db2IntroQueries.SequenceInfo().apply { seqtype = "A"; seqid = 11; seqname = "NEXT_ID"; base_seqschema = "CORE"; base_seqname = "IDS" },
      Db2IntroQueries.SequenceInfo().apply { seqtype = "X"; seqid = 12; seqname = "IGNORED" },
    )
    Db2IntrospectorDb2SchemaRetrieverRetrieveSequencesClosure(Db2Introspector.Db2SchemaRetriever(), rows).invoke(schema)

    assertEquals(listOf("KEEP", "SQL240101"), sequences.map { it.name })
    val keep = props(sequences, "KEEP")
    assertEquals(SequenceIdentity(1, 2, null), keep["SequenceIdentity"])
    assertEquals("DECIMAL(12)", (keep["DataType"] as com.intellij.database.model.DataType).specification)
    assertEquals(true, keep["Cycled"]); assertEquals(false, keep["Ordered"]); assertEquals(20, keep["CacheSize"])
    assertEquals(false, keep["AutoCreated"]); assertEquals("ids", keep["Comment"])
    val identity = props(sequences, "SQL240101")
    assertEquals(true, identity["AutoCreated"]); assertEquals(true, identity["NameSurrogate"])
    assertEquals(SequenceIdentity.UNKNOWN, identity["SequenceIdentity"])

    assertEquals(listOf("NEXT_ID"), synonyms.map { it.name })
    val alias = props(synonyms, "NEXT_ID")
    assertEquals(listOf(11L, "CORE", "IDS", ObjectKind.SEQUENCE), listOf(alias["ObjectId"], alias["TargetSchemaName"], alias["TargetObjectName"], alias["TargetObjectKind"]))
  }

  @Test
  fun moduleRowsRenewModulesAndAliasPackages() {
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
}
