package com.intellij.profiler.ultimate.hprof.ui

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.profiler.ui.JBRunnerClosableTabs
import com.intellij.profiler.ultimate.hprof.api.MuiInstance
import com.intellij.profiler.ultimate.hprof.api.MuiSnapshot
import com.intellij.profiler.ultimate.hprof.api.MuiType
import com.intellij.profiler.ultimate.hprof.api.MuiVisitor
import com.intellij.profiler.ultimate.hprof.comparators.MuiComparators
import com.intellij.profiler.ultimate.hprof.ui.sunburst.SunburstNode
import com.intellij.ui.table.TableView
import com.intellij.util.containers.Convertor
import com.intellij.util.ui.ColumnInfo
import com.intellij.util.ui.ListTableModel
import it.unimi.dsi.fastutil.longs.LongArrayList
import it.unimi.dsi.fastutil.longs.LongSet
import java.awt.Component
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.text.NumberFormat
import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Function
import java.util.function.ToIntFunction
import java.util.function.ToLongFunction
import javax.swing.JMenuItem
import javax.swing.JPopupMenu
import javax.swing.JTable
import javax.swing.event.ListSelectionEvent
import javax.swing.event.ListSelectionListener
import javax.swing.table.DefaultTableCellRenderer

/** How many objects a class's object view loads at a time. */
private const val OBJECTS_TO_LOAD = 100

/**
 * Classes are keyed by their fully qualified name.
 */
object ClassHistogramPanelHprofClassToStringConvertorClosure : Convertor<MuiType, String> {
  override fun convert(o: MuiType): String = o.name
}

/** The class column: the class itself, sorted by name. */
class ClassHistogramPanelClassColumnClosure(private val panel: ClassHistogramPanel<*, *>, name: String) : ColumnInfo<MuiType, MuiType>(name) {
  override fun valueOf(item: MuiType): MuiType = item

  override fun getColumnClass(): Class<*> = MuiType::class.java

  /**
   * Sorts by the panel's convertor, so changing the convertor changes this column's order.
   */
  override fun getComparator(): Comparator<MuiType> = compareBy { panel.hprofClassToStringConvertor.convert(it) }
}

class ClassHistogramPanelInstanceColumnComparatorClosure<T : MuiType> : Comparator<T> {
  override fun compare(a: T, b: T): Int = a.instanceCount.compareTo(b.instanceCount)
}

class ClassHistogramPanelShallowSizeColumnComparatorClosure<T : MuiType> : Comparator<T> {
  override fun compare(a: T, b: T): Int = a.totalSize.compareTo(b.totalSize)
}

/** An unknown retained size sorts below every known one. */
class ClassHistogramPanelRetainedSizeColumnComparatorClosure<T : MuiType> : Comparator<T> {
  override fun compare(a: T, b: T): Int = compareValues(a.retainedSize, b.retainedSize)
}

class ClassHistogramPanelTableClosure(@Suppress("unused") private val panel: ClassHistogramPanel<*, *>, model: ListTableModel<MuiType>) :
  TableView<MuiType>(model)

/** Shows a class by its name. */
class ClassHistogramPanelClassRendererClosure : DefaultTableCellRenderer() {
  /**
   * Values that are not classes are passed through unchanged.
   */
  override fun getTableCellRendererComponent(table: JTable?, value: Any?, isSelected: Boolean, hasFocus: Boolean, row: Int, column: Int): Component =
    super.getTableCellRendererComponent(table, (value as? MuiType)?.name ?: value, isSelected, hasFocus, row, column)
}

/** Counts and sizes with grouped digits, e.g. 1,048,576. */
object ClassHistogramPanelNumberFormatClosure : (Long) -> String {
  /**
   * The locale is fixed, so digits are always grouped with commas, whatever the user's locale.
   */
  override fun invoke(value: Long): String = NumberFormat.getIntegerInstance(java.util.Locale.US).format(value)
}

/** The table's context menu: the group's actions. */
class ClassHistogramPanelContextMenuClosure(private val group: DefaultActionGroup) : MouseAdapter() {
  /**
   * Both press and release are checked because platforms raise the popup trigger on one or the
   * other.
   */
  override fun mousePressed(e: MouseEvent) = showPopup(e)

  override fun mouseReleased(e: MouseEvent) = showPopup(e)

  private fun showPopup(e: MouseEvent) {
    if (!e.isPopupTrigger) return
    val menu = JPopupMenu()
    for (action in group.getChildren(null)) {
      // Each item gets its own event, updated before the menu shows, so its enabled state is
      // current.
      val event = AnActionEvent(Presentation(action.templatePresentation.text))
      action.update(event)
      menu.add(JMenuItem(action.templatePresentation.text).apply {
        isEnabled = event.presentation.isEnabled
        // The event made for update is the one passed on when the item is chosen.
        addActionListener { action.actionPerformed(event) }
      })
    }
    menu.show(e.component, e.x, e.y)
  }
}

/** Loads the next objects of a class into its object view, leaving out those it already shows. */
class ClassHistogramPanelLoadMoreClosure<T : MuiType>(
  private val panel: ClassHistogramPanel<T, *>,
  private val objectViewPanel: ObjectViewPanel<*, *>,
  private val type: T,
  private val emptyText: String,
  project: Project,
  title: String
) : Task.Backgroundable(project, title, true) {
  /**
   * Runs off the UI thread. The view changes only inside invokeLater.
   */
  override fun run(indicator: ProgressIndicator) {
    // Ids already shown are excluded, so each run adds up to OBJECTS_TO_LOAD new objects.
    val objects = panel.collectObjects(type, OBJECTS_TO_LOAD, panel.collectViewObjectIds(objectViewPanel), indicator)
    ApplicationManager.getApplication().invokeLater {
      objectViewPanel.addElements(objects)
      objectViewPanel.emptyText.setText(emptyText)
    }
  }
}

/**
 * Collects up to [limit] objects of a class not in [ids]: the first ones met, or with a [comparator] the first ones
 * in its order.
 */
class ClassHistogramPanelCollectObjectsClosure<T : MuiType, I : MuiInstance>(
  @Suppress("unused") private val panel: ClassHistogramPanel<T, I>,
  private val limit: Int,
  @Suppress("unused") private val type: T,
  private val progressIndicator: ProgressIndicator,
  private val ids: LongSet,
  instanceCount: Int,
  capacityLimit: Int,
  private val comparator: Comparator<I>?
) : MuiVisitor<I> {
  /**
   * The capacity is capped so that a class with many instances does not preallocate a huge list.
   */
  private val inOrder = ArrayList<I>(minOf(instanceCount, capacityLimit))
  // The head is the collected object that comes last in the comparator's order, the one to drop first.
  private val best = comparator?.let { PriorityQueue(it.reversed()) }

  override fun visit(element: I): Boolean {
    // Cancelling throws here, which ends the walk.
    progressIndicator.checkCanceled()
    // Objects already shown neither count toward the limit nor stop the walk.
    if (ids.contains(element.id)) return true
    if (best == null) {
      // Once the list is full, further elements are refused even if the walk goes on.
      if (inOrder.size >= limit) return false
      inOrder.add(element)
      // Returns false on reaching the limit. Example: with limit 100, the walk stops on the 100th
      // new object.
      return inOrder.size < limit
    }
    // Adding one and then dropping the head keeps the best limit objects so far. The whole class
    // is walked.
    best.add(element)
    if (best.size > limit) best.poll()
    return true
  }

  val result: List<Any>
    get() = if (best == null) inOrder.toList() else best.sortedWith(comparator!!)
}

object ClassHistogramPanelCreateComparatorRetainedSizeClosure : ToLongFunction<MuiInstance> {
  /**
   * An unknown retained size counts as -1, below any known size.
   */
  override fun applyAsLong(value: MuiInstance): Long = value.retainedSize ?: -1L
}

object ClassHistogramPanelCreateComparatorSizeClosure : ToLongFunction<MuiInstance> {
  override fun applyAsLong(value: MuiInstance): Long = value.size
}

object ClassHistogramPanelCreateComparatorLengthClosure : ToIntFunction<MuiInstance> {
  override fun applyAsInt(value: MuiInstance): Int = value.length
}

/** Objects are ranked only once some class has its retained size: then the walk stops with false. */
class ClassHistogramPanelIsSimpleInsertionClosure(private val result: AtomicReference<Boolean?>) : MuiVisitor<MuiType> {
  override fun visit(element: MuiType): Boolean {
    // When no class has a retained size, result is never set and keeps its earlier value.
    if (element.retainedSize == null) return true
    result.set(false)
    return false
  }
}

/** The biggest objects of the snapshot, by [MuiComparators.comparingElements], largest first. */
class ClassHistogramPanelBiggestObjectsClosure<T : MuiType, I : MuiInstance>(
  private val panel: ClassHistogramPanel<T, I>,
  @Suppress("unused") private val tabs: JBRunnerClosableTabs,
  @Suppress("unused") private val autoload: Boolean
) : (ProgressIndicator) -> ObjectViewPanel<*, *> {
  /**
   * Walks every object of every class, holding at most OBJECTS_TO_LOAD + 1 at once.
   */
  override fun invoke(progressIndicator: ProgressIndicator): ObjectViewPanel<*, *> {
    val snapshot = panel.snapshot
    val comparator = MuiComparators.comparingElements<I>()
    // Smallest at the head, so poll drops the smallest and the largest OBJECTS_TO_LOAD remain.
    val biggest = PriorityQueue(comparator)
    snapshot.forEachType(MuiVisitor<T> { type ->
      snapshot.forEachInstance(type, MuiVisitor<I> { instance ->
        progressIndicator.checkCanceled()
        biggest.add(instance)
        if (biggest.size > OBJECTS_TO_LOAD) biggest.poll()
        true
      })
      true
    })
    // Reversed, so the largest comes first.
    return ObjectViewPanel(panel.project, panel.topLevelComponent, "", biggest.sortedWith(comparator.reversed()), snapshot)
  }
}

object ClassHistogramPanelNewInstanceListClosure : Function<MuiType, MutableList<MuiInstance>> {
  /**
   * Gives a new empty list on each call.
   */
  override fun apply(t: MuiType): MutableList<MuiInstance> = ArrayList()
}

/** Classes whose name is known. */
object ClassHistogramPanelNamedClassesClosure : Condition<MuiType> {
  override fun value(t: MuiType): Boolean = t.shortName != null
}

/** Classes by the retained (else shallow) size of their root objects. */
class ClassHistogramPanelRootSizeComparatorClosure<T : MuiType>(private val rootsByType: Map<MuiType, List<MuiInstance>>) :
  Comparator<T> {
  /**
   * Sums each root's retained size, or its shallow size when that is unknown. A class with no
   * roots totals 0. Example: a root retaining 40 plus an unknown one of size 16 gives 56.
   */
  private fun rootSize(type: T): Long = rootsByType[type].orEmpty().sumOf { it.retainedSize ?: it.size }

  /**
   * Both sums are computed again on every comparison.
   */
  override fun compare(a: T, b: T): Int = rootSize(a).compareTo(rootSize(b))
}

/** The given order, then by number of instances. */
class ClassHistogramPanelThenInstanceCountComparatorClosure<T : MuiType>(private val comparator: Comparator<T>) : Comparator<T> {
  /**
   * Ties under the given comparator fall back to instance count, ascending.
   */
  override fun compare(a: T, b: T): Int = comparator.compare(a, b).takeIf { it != 0 } ?: a.instanceCount.compareTo(b.instanceCount)
}

/** A class's children in the roots view: its root objects. */
class ClassHistogramPanelRootObjectsClosure(private val rootsByType: Map<MuiType, List<MuiInstance>>) : (Any) -> List<Any> {
  /**
   * An element that is not in the map, such as a root object, has no children.
   */
  override fun invoke(element: Any): List<Any> = rootsByType[element].orEmpty()
}

/** Collects the ids of a class's objects. */
class ClassHistogramPanelCollectInstanceIdsClosure(
  private val progressIndicator: ProgressIndicator,
  private val instances: LongArrayList
) : MuiVisitor<MuiInstance> {
  override fun visit(element: MuiInstance): Boolean {
    progressIndicator.checkCanceled()
    instances.add(element.id)
    return true
  }
}

/** The merged-paths tab follows the selected class: on while one is selected, made again for each new one. */
class ClassHistogramPanelMergedPathsSelectionClosure(
  private val mergedPaths: LazyPanel<*>,
  private val panel: ClassHistogramPanel<*, *>,
  @Suppress("unused") private val autoload: Boolean,
  @Suppress("unused") private val tabs: JBRunnerClosableTabs
) : ListSelectionListener {
  override fun valueChanged(e: ListSelectionEvent) {
    // Skips the in-between events while a selection is still changing.
    if (e.valueIsAdjusting) return
    mergedPaths.isEnabled = panel.table.selectedObject != null
    // reset drops the previous class's paths, and with autoload it starts loading the new ones.
    if (mergedPaths.isEnabled) mergedPaths.reset()
  }
}

/** The packages diagram: each class's shallow size under its package's parts, e.g. java, util, HashMap. */
object ClassHistogramPanelPackagesSunburstClosure : (MuiSnapshot<*, *>) -> SunburstNode {
  override fun invoke(snapshot: MuiSnapshot<*, *>): SunburstNode {
    // The root's size ends as the sum over all classes.
    val root = SunburstNode("")
    snapshot.forEachType(MuiVisitor<MuiType> { type ->
      root.size += type.totalSize
      var node = root
      // Each part adds the class's size. Example: a 48-byte java.util.HashMap adds 48 to java,
      // util and HashMap.
      for (part in type.name.split('.')) {
        // Classes with a common prefix share its nodes, so a package node totals all its classes.
        node = node.children.getOrPut(part) { SunburstNode(part) }
        node.size += type.totalSize
      }
      true
    })
    return root
  }
}
