/*
 * Reads an HPROF heap dump with the NetBeans profiler heap library and presents its classes and
 * objects as the Mui snapshot model. The types map is filled from every class when the snapshot is
 * built. wrap reuses that map, so objects of one class share its wrapper, and a class not yet in
 * the map is added on first use. Each forEach walk stops at the first element the visitor answers
 * false for. Retained sizes are null throughout.
 */
package com.intellij.profiler.ultimate.hprof.impl

import com.intellij.profiler.ultimate.hprof.api.MuiInstance
import com.intellij.profiler.ultimate.hprof.api.MuiSnapshot
import com.intellij.profiler.ultimate.hprof.api.MuiType
import com.intellij.profiler.ultimate.hprof.api.MuiVisitor
import org.netbeans.lib.profiler.heap.Heap
import org.netbeans.lib.profiler.heap.HeapFactory
import org.netbeans.lib.profiler.heap.Instance
import org.netbeans.lib.profiler.heap.JavaClass
import org.netbeans.lib.profiler.heap.ObjectArrayInstance
import org.netbeans.lib.profiler.heap.PrimitiveArrayInstance
import java.io.File

/** A class of an HPROF heap dump. Retained sizes are not computed. */
class HprofType(val javaClass: JavaClass) : MuiType {
  override val id: Long get() = javaClass.javaClassId
  override val name: String get() = javaClass.name
  /**
   * Keeps the text after the last dot, e.g. "java.util.HashMap" gives "HashMap"; a name with no
   * dot stays whole.
   */
  override val shortName: String get() = name.substringAfterLast('.')
  override val instanceCount: Int get() = javaClass.instancesCount
  override val totalSize: Long get() = javaClass.allInstancesSize
  override val retainedSize: Long? get() = null
  override val isArray: Boolean get() = javaClass.isArray
}

/** An object of an HPROF heap dump. */
class HprofInstance(val instance: Instance, override val type: HprofType) : MuiInstance {
  override val id: Long get() = instance.instanceId
  override val size: Long get() = instance.size
  override val retainedSize: Long? get() = null
  /**
   * Element count for primitive and object arrays; 0 for any other object.
   */
  override val length: Int
    get() = (instance as? PrimitiveArrayInstance)?.length ?: (instance as? ObjectArrayInstance)?.length ?: 0
}

/** A heap snapshot read from an HPROF file. */
class HprofSnapshot(file: File) : MuiSnapshot<HprofType, HprofInstance> {
  private val heap: Heap = HeapFactory.createHeap(file)
  /**
   * A LinkedHashMap keeps the heap's class order, so forEachType visits classes in that order.
   */
  private val types = LinkedHashMap<Long, HprofType>().apply { heap.allClasses.forEach { put(it.javaClassId, HprofType(it)) } }

  override val totalInstances: Long get() = heap.summary.totalLiveInstances
  override val totalBytes: Long get() = heap.summary.totalLiveBytes
  override val isAutoload: Boolean get() = false

  /**
   * getOrPut stores a wrapper for a class missing from the map, so later objects of that class
   * share it.
   */
  private fun wrap(instance: Instance) = HprofInstance(instance, types.getOrPut(instance.javaClass.javaClassId) { HprofType(instance.javaClass) })

  override fun forEachType(visitor: MuiVisitor<in HprofType>) {
    // firstOrNull only serves to stop early at the first class the visitor rejects; its result is
    // dropped.
    types.values.firstOrNull { !visitor.visit(it) }
  }

  override fun forEachInstance(type: HprofType, visitor: MuiVisitor<in HprofInstance>) {
    type.javaClass.instances.firstOrNull { !visitor.visit(wrap(it)) }
  }

  override fun getRootInstances(visitor: MuiVisitor<in HprofInstance>) {
    // An object held by several GC roots is visited once, by instance id, and roots without an
    // instance are skipped.
    heap.gcRoots.mapNotNull { it.instance }.distinctBy { it.instanceId }.firstOrNull { !visitor.visit(wrap(it)) }
  }

  /**
   * An unknown id gives an empty list, and every reference to the object gives its defining
   * instance.
   */
  override fun getReferrers(id: Long): List<HprofInstance> =
    heap.getInstanceByID(id)?.references.orEmpty().map { wrap(it.definingInstance) }

  /**
   * -1 when the dump has no class of that name.
   */
  override fun getIdOfType(name: String): Long = heap.getJavaClassByName(name)?.javaClassId ?: -1
}
