package com.intellij.profiler.ultimate.hprof.api

/**
 * A class of a heap snapshot with its instances' totals.
 */
interface MuiType {
  val id: Long

  /** The fully qualified name, for example `java.util.HashMap` or `byte[]`. */
  val name: String

  /** The name without its package; null when the class name is unknown. */
  val shortName: String?

  val instanceCount: Int

  /** The shallow size of all instances, in bytes. */
  val totalSize: Long

  /** The size all instances keep alive; null until it is computed. */
  val retainedSize: Long?

  val isArray: Boolean
}

/**
 * An object of a heap snapshot.
 */
interface MuiInstance {
  /** The object's id; objects the snapshot makes up (no address of their own) have a negative one. */
  val id: Long

  val type: MuiType

  /** Shallow size in bytes. */
  val size: Long

  /** The size the object keeps alive; null until it is computed. */
  val retainedSize: Long?

  /** The number of elements of an array, else 0. */
  val length: Int
}

/**
 * Takes the elements a snapshot walks; false stops the walk.
 */
fun interface MuiVisitor<E> {
  /**
   * Return true to go on to the next element.
   */
  fun visit(element: E): Boolean
}

/**
 * A heap snapshot: its classes and objects, and the objects the garbage collector roots hold.
 */
interface MuiSnapshot<T : MuiType, I : MuiInstance> {
  val totalInstances: Long
  val totalBytes: Long

  /** Whether the costly views load at once rather than when asked. */
  val isAutoload: Boolean

  /**
   * Visits classes until the visitor returns false.
   */
  fun forEachType(visitor: MuiVisitor<in T>)

  fun forEachInstance(type: T, visitor: MuiVisitor<in I>)

  /**
   * Hands the root objects to the visitor rather than returning them.
   */
  fun getRootInstances(visitor: MuiVisitor<in I>)

  /** The objects that refer to the object with the id. */
  fun getReferrers(id: Long): List<I>

  /** The id of the class of the name, or -1 when the snapshot has none. */
  fun getIdOfType(name: String): Long
}

/**
 * Fully qualified class names, in the form getIdOfType takes.
 */
object MuiTypes {
  /** The class of class objects. */
  const val CLASS: String = "java.lang.Class"
}

object MuiUtils {
  /** The snapshot's classes that have instances. */
  @JvmStatic
  fun <T : MuiType> collectTypes(snapshot: MuiSnapshot<T, *>): MutableList<MuiType> {
    val types = ArrayList<MuiType>()
    // Classes with no instances are skipped.
    snapshot.forEachType(MuiVisitor<T> { type -> if (type.instanceCount > 0) types.add(type); true })
    return types
  }
}
