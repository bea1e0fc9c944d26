/*
 * Tests `ClassHistogramPanel` against an in-memory `MuiSnapshot`. It checks the table's rows and
 * shares, the side tabs (biggest objects, GC roots, merged paths), filtering by typed text, and
 * how `collectObjects` picks instances. Types own their instances, each object registers itself
 * with its type, and one optional referrer per object stands for the incoming reference that
 * `getReferrers` reports.
 */
package com.intellij.profiler.ultimate.hprof.ui

import com.intellij.openapi.project.Project
import com.intellij.profiler.ui.JBRunnerClosableTabs
import com.intellij.profiler.ui.callusage.Percentage
import com.intellij.profiler.ultimate.hprof.api.MuiInstance
import com.intellij.profiler.ultimate.hprof.api.MuiSnapshot
import com.intellij.profiler.ultimate.hprof.api.MuiType
import com.intellij.profiler.ultimate.hprof.api.MuiVisitor
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import com.intellij.openapi.progress.EmptyProgressIndicator
import it.unimi.dsi.fastutil.longs.LongOpenHashSet
import java.awt.event.KeyEvent
import javax.swing.JSplitPane
import javax.swing.JTabbedPane

class ClassHistogramPanelTest {
  /**
   * The instance count and total shallow size are computed from the instances registered at that
   * moment.
   */
  private class Type(override val id: Long, override val name: String, override val isArray: Boolean = false,
                     override val retainedSize: Long? = null) : MuiType {
    val instances = ArrayList<Obj>()
    override val shortName get() = name.substringAfterLast('.')
    override val instanceCount get() = instances.size
    override val totalSize get() = instances.sumOf { it.size }
  }

  /**
   * Creating an object adds it to its type, so the constructor alone builds the heap.
   */
  private class Obj(override val id: Long, override val type: Type, override val size: Long, val referrer: Obj? = null,
                    override val retainedSize: Long? = null) : MuiInstance {
    override val length get() = 0

    init {
      type.instances.add(this)
    }
  }

  private class Snapshot(val types: List<Type>, val roots: List<Obj>) : MuiSnapshot<Type, Obj> {
    private val all get() = types.flatMap { it.instances }
    override val totalInstances get() = all.size.toLong()
    override val totalBytes get() = all.sumOf { it.size }
    override val isAutoload get() = true
    override fun forEachType(visitor: MuiVisitor<in Type>) = types.forEach { visitor.visit(it) }
    override fun forEachInstance(type: Type, visitor: MuiVisitor<in Obj>) {
      // Visiting stops at the first instance for which the visitor returns false.
      type.instances.firstOrNull { !visitor.visit(it) }
    }
    override fun getRootInstances(visitor: MuiVisitor<in Obj>) = roots.forEach { visitor.visit(it) }
    /**
     * An unknown id throws `NoSuchElementException`, because `first` finds no match.
     */
    override fun getReferrers(id: Long) = listOfNotNull(all.first { it.id == id }.referrer)
    /**
     * Returns -1 when no type has the given name.
     */
    override fun getIdOfType(name: String) = types.firstOrNull { it.name == name }?.id ?: -1
  }

  @Test
  fun histogramOfASmallHeapWithItsSideViews() {
    val map = Type(1, "java.util.HashMap")
    val string = Type(2, "java.lang.String")
    val bytes = Type(3, "byte[]", isArray = true)
    val holder = Obj(10, map, 48)
    val first = Obj(11, string, 32, holder)
    Obj(12, string, 32, holder)
    // The heap holds 4 instances and 48 + 32 + 32 + 100 = 212 bytes.
    Obj(13, bytes, 100, first)
    val project = object : Project {}
    val top = MemoryViewTopLevelComponent(project)
    val panel = ClassHistogramPanel(Snapshot(listOf(map, string, bytes), listOf(holder)), project, top)
    top.addTab(panel)

    // Rows start by shallow size, largest first; count and size show their share of the heap.
    assertEquals(listOf("byte[]", "java.lang.String", "java.util.HashMap"), (0 until panel.table.rowCount).map { panel.table.getValueAt(it, 0).let { t -> (t as MuiType).name } })
    // The String row has 2 of 4 instances, a share of 0.5 with count 2.
    assertEquals(Percentage(0.5, 2), panel.table.getValueAt(1, 1))
    // The HashMap row has 48 of 212 bytes.
    assertEquals(Percentage(48.0 / 212, 48L), panel.table.getValueAt(2, 2))
    // Column 3 is empty for byte[], whose type was built without a retained size.
    assertNull(panel.table.getValueAt(0, 3))

    val tabs = ((top.getComponent(0) as JTabbedPane).getComponentAt(0) as JSplitPane).rightComponent as JBRunnerClosableTabs
    assertEquals(listOf("Biggest Objects", "GC Roots", "Merged Paths", "Summary", "Packages"), tabs.tabs.map { it.text })
    // The first row is selected, so the merged paths of byte[] are shown: held by a String, held by a HashMap.
    val mergedPaths = (tabs.tabs[2].component as LazyPanel<*>).content as MergedPathPanel
    // Merged paths are grouped by referrer class: byte[] 13 is held by String 11, which is held by
    // HashMap 10.
    val viaString = mergedPaths.root.children.getValue("java.lang.String")
    assertEquals(1, viaString.count)
    assertEquals(setOf("java.util.HashMap"), viaString.children.keys)
    // `LazyPanel` builds its content only on `load`, so the tab is loaded before it is read.
    val biggest = (tabs.tabs[0].component as LazyPanel<*>).also { it.load() }.content as ObjectViewPanel<*, *>
    // Objects are ordered by shallow size, largest first: 13 (100), 10 (48), then the two 32-byte
    // Strings, with 12 ahead of 11.
    assertEquals(listOf(13L, 10L, 12L, 11L), biggest.elements().map { (it as MuiInstance).id })
    val roots = (tabs.tabs[1].component as LazyPanel<*>).also { it.load() }.content as ObjectViewPanel<*, *>
    // The only root, object 10, shows up under its type, the HashMap type.
    assertEquals(listOf<Any>(map), roots.elements())

    // Typing filters the classes by name.
    "hash".forEach { c -> panel.table.keyListeners.forEach { it.keyTyped(KeyEvent(panel.table, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c)) } }
    // "hash" matches "java.util.HashMap" even though the class name has a capital H, so matching
    // ignores case.
    assertEquals(1, panel.table.rowCount)
    assertEquals(map, panel.table.getValueAt(0, 0))
  }

  @Test
  fun objectsOfAClassAreRankedOnceRetainedSizesAreKnownAndShownOnesAreLeftOut() {
    val plain = Type(1, "a.Plain")
    (1L..3L).forEach { Obj(it, plain, 16) }
    val project = object : Project {}
    val unranked = ClassHistogramPanel(Snapshot(listOf(plain), emptyList()), project, MemoryViewTopLevelComponent(project))
    // None of these objects has a retained size, so the first two are taken in instance order.
    assertEquals(listOf(1L, 2L), unranked.collectObjects(plain, 2, LongOpenHashSet(), EmptyProgressIndicator()).map { (it as MuiInstance).id })

    val ranked = Type(2, "a.Ranked", retainedSize = 300)
    Obj(4, ranked, 16, retainedSize = 10)
    Obj(5, ranked, 16, retainedSize = 200)
    Obj(6, ranked, 16, retainedSize = 90)
    Obj(7, ranked, 16, retainedSize = 500)
    val panel = ClassHistogramPanel(Snapshot(listOf(ranked), emptyList()), project, MemoryViewTopLevelComponent(project))
    val shown = LongOpenHashSet(longArrayOf(7))
    // The objects rank by retained size: 7 (500) is skipped because it is already shown, then 5
    // (200) and 6 (90) fill the limit of 2, and 4 (10) is left out.
    assertEquals(listOf(5L, 6L), panel.collectObjects(ranked, 2, shown, EmptyProgressIndicator()).map { (it as MuiInstance).id })
  }
}
