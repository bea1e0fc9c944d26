/*
 * Builds the database diagram's nodes and edges from the tables and table containers the user
 * added. It starts from these, follows foreign keys to pull in referenced tables, and leaves out
 * tables the user removed. User edits go into the added and removed sets under one lock. A
 * rebuild, run directly or as a single background task, copies those sets, computes a new node set
 * and edge set, and swaps both in under a second lock. Schema changes on the diagram's data source
 * and color changes, both received over the message bus, trigger a refresh or a repaint.
 */
package com.intellij.database.diagram;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.model.DasForeignKey;
import com.intellij.database.model.DasTable;
import com.intellij.database.model.ModelRelationManager;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.psi.DbTable;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.database.view.DatabaseColorManager;
import com.intellij.diagram.DiagramDataModel;
import com.intellij.diagram.DiagramNode;
import com.intellij.diagram.DiagramProvider;
import com.intellij.diagram.DiagramRelationshipInfoAdapter;
import com.intellij.diagram.presentation.DiagramLineType;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.uml.utils.UmlUtils;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.JBIterable;

import java.awt.Shape;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;

public final class DbDiagramDataModel extends DiagramDataModel<DbElement> implements DiagramDataModel.AsyncDataLoader {

  /**
   * Guards the three user-edit collections below; getAllTables copies them under this lock before
   * its slow traversal.
   */
  private final Object underlyingElementsLock = new Object();
  private final Set<DbElement> myTableSetsAddedByUser = new HashSet<>();
  /**
   * Keyed by table name, so adding another table with the same name replaces the earlier entry,
   * and removal also goes by name.
   */
  private final Map<String, DbTable> myTablesAddedByUser = new HashMap<>();
  private final Set<DbTable> myTablesRemovedByUser = new HashSet<>();

  /**
   * Guards only the swap of the node and edge collections. The collections are replaced whole on
   * refresh and never changed in place, so a caller keeps a consistent snapshot.
   */
  private final Object nodesAndEdgesLock = new Object();
  private Collection<DbDiagramNode> myNodes = new HashSet<>();
  private Collection<DbEdge> myEdges = new HashSet<>();

  public DbDiagramDataModel(Project project,
                            final DbElement file,
                            DiagramProvider<DbElement> diagramProvider) {
    super(project, diagramProvider);
    addElementInner(file);

    project.getMessageBus().connect(this).subscribe(DbPsiFacade.TOPIC, new DbPsiFacade.Listener() {
      // Captured once, so only changes to the data source of the element the diagram was opened
      // with count as this diagram's changes.
      final @NotNull String currentDataSourceId = file.getDataSource().getUniqueId();

      @Override
      public void onChanged(@Nullable DbDataSource s) {
        // A null source stands for a change not tied to one data source, so it also refreshes.
        if (s == null || s.getUniqueId().equals(currentDataSourceId)) {
          UmlUtils.refreshDataModelInSmartMode(getBuilder());
        }
      }
    });

    project.getMessageBus().connect(this).subscribe(DatabaseColorManager.COLOR_CHANGE_TOPIC,
                                                    () -> getBuilder().getPresentationModel().update());
  }

  @Override
  public @NotNull Collection<DbDiagramNode> getNodes() {
    synchronized (nodesAndEdgesLock) {
      return myNodes;
    }
  }

  @Override
  public @NotNull Collection<DbEdge> getEdges() {
    synchronized (nodesAndEdgesLock) {
      return myEdges;
    }
  }

  @Override
  public @NotNull @NonNls String getNodeName(@NotNull DiagramNode<DbElement> node) {
    DbElement element = node.getIdentifyingElement();
    return String.format("%s %s", element.getTypeName(), element.getName());
  }

  @Override
  public void removeNode(@NotNull DiagramNode<DbElement> node) {
    synchronized (underlyingElementsLock) {
      removeElement(node.getIdentifyingElement());
    }
  }

  @Override
  public DiagramNode<DbElement> addElement(@Nullable DbElement element) {
    synchronized (underlyingElementsLock) {
      addElementInner(element);
      if (element instanceof DbTable) {
        DbTable table = (DbTable)element;
        // Clears an earlier removal so that a re-added table shows again on the next refresh;
        // table sets give no node and return null.
        myTablesRemovedByUser.remove(table);
        return createDbNode(table);
      }

      return null;
    }
  }

  private DbDiagramNode createDbNode(DbTable table) {
    return new DbDiagramNode(table, getProvider());
  }

  private void addElementInner(@Nullable DbElement element) {
    if (element instanceof DbTable) {
      myTablesAddedByUser.put(element.getName(), ((DbTable)element));
    }
    else if (element != null) {
      myTableSetsAddedByUser.add(element);
    }
  }

  /**
   * Distinct data sources of every user-added element, used by asDbElement to resolve foreign-key
   * targets that are not DbTable objects.
   */
  private @NotNull JBIterable<DbDataSource> getDataSources() {
    var lst = JBIterable
      .from(myTableSetsAddedByUser)
      .append(myTablesAddedByUser.values())
      .map(DbElement::getDataSource)
      .unique();
    return lst;
  }

  @Override
  public synchronized void refreshDataModel() {
    // Edges are built from this table-to-node map, so an edge can only join tables that passed
    // isAllowedToShow.
    var map = calculateElementToNodeMap();
    var edges = calculateEdges(map);
    synchronized (nodesAndEdgesLock) {
      myNodes = new HashSet<>(map.values());
      myEdges = edges;
    }
  }

  @Override
  public @NotNull Promise<?> refreshDataModelAsync() {
    var result = new AsyncPromise<Void>();
    new Task.Backgroundable(getProject(), DatabaseBundle.message("progress.title.building.diagram"), false) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        // Only one build runs at a time; a task that finds another in progress cancels its
        // promise and returns.
        if (modelBuildingProgress.compareAndSet(null, indicator)) {
          try {
            refreshDataModel();
            result.setResult(null);
          }
          catch (ProcessCanceledException e) {
            result.setError(e);
          }
          catch (RuntimeException | Error e) {
            result.setError(e);
            throw e;
          }
          finally {
            // Frees the slot so the next queued build can run.
            modelBuildingProgress.set(null);
          }
        }
        else {
          result.cancel();
        }
      }
    }.queue();
    return result;
  }

  /**
   * Indicator of the build in progress, or null when idle.
   */
  private final AtomicReference<ProgressIndicator> modelBuildingProgress = new AtomicReference<>();

  @Override
  public @NotNull ModificationTracker getModificationTracker() {
    return DbPsiFacade.getInstance(getProject());
  }

  private boolean isAllowedToShow(@Nullable DbTable tableElement) {
    if (tableElement != null && tableElement.isValid()) {
      return !myTablesRemovedByUser.contains(tableElement);
    }
    return false;
  }

  private @NotNull HashMap<DbTable, DbDiagramNode> calculateElementToNodeMap() {
    Set<DbTable> tables = getAllTables();
    final HashMap<DbTable, DbDiagramNode> map = new HashMap<>();
    for (DbTable tableElement : tables) {
      if (isAllowedToShow(tableElement)) {
        DbDiagramNode node = createDbNode(tableElement);
        map.put(tableElement, node);
      }
    }
    return map;
  }

  private Collection<DbEdge> calculateEdges(Map<DbTable, DbDiagramNode> map) {
    List<DbEdge> edges = new ArrayList<>();
    // With the virtual-foreign-keys category enabled, edges come from the relation manager, which
    // may include relations beyond the declared ones; otherwise only declared foreign keys are
    // used.
    boolean virtualFk = Objects.requireNonNull(getNodeContentManager()).isCategoryEnabled(DbDiagramProvider.VIRTUAL_FOREIGN_KEYS);
    for (DbDiagramNode node : map.values()) {
      DbTable table = node.getIdentifyingElement();

      // Per source table: keys with the same column label give one edge, and the first key found
      // wins.
      Set<String> uniqueLabels = new HashSet<>();

      for (DasForeignKey key : virtualFk ? ModelRelationManager.getForeignKeys(getProject(), table) : DasUtil.getForeignKeys(table)) {
        String title = key.getName();
        // Null when the referenced table is not on the diagram, and then the key draws no edge.
        DbDiagramNode target = map.get(asDbElement(key.getRefTable()));
        if (target != null) {
          String label = getFkRelationshipLabel(key);
          if (uniqueLabels.add(label)) {
            edges.add(createEdge(node, title, target, label));
          }
        }
      }
    }
    return edges;
  }

  private static @NotNull DbEdge createEdge(DbDiagramNode from, String title, DbDiagramNode to, String label) {
    DiagramRelationshipInfoAdapter relationship = new DiagramRelationshipInfoAdapter("REFERENCES", DiagramLineType.SOLID, label) {
      @Override
      public Shape getStartArrow() {
        // Puts the arrowhead at the referencing table's end of the line.
        return DELTA;
      }
    };
    return new DbEdge(from, to, StringUtil.notNullize(title), relationship);
  }

  private static @NotNull String getFkRelationshipLabel(DasForeignKey key) {
    String leftColumnsLabel = StringUtil.join(key.getColumnsRef().names(), ", ");
    String rightColumnsLabel = StringUtil.join(key.getRefColumns().names(), ", ");
    // Example: columns owner_id referencing id give "owner_id:id", while a, b referencing a, b
    // give just "a, b".
    return leftColumnsLabel.equals(rightColumnsLabel) ? leftColumnsLabel : leftColumnsLabel + ":" + rightColumnsLabel;
  }

  /**
   * Collects the diagram's tables. Tables added directly seed a queue, and every accepted table
   * inside each added container is added too. The queue then drains, pulling in every table
   * reachable through foreign keys. Removed and invalid tables are dropped only at the end, so a
   * table reachable only through a removed table still appears. Example: with A→B→C, removing B
   * leaves A and C.
   */
  private Set<DbTable> getAllTables() {
    Queue<DbTable> queue;
    Set<DbElement> addedTables;
    Set<DbTable> removedTables;
    synchronized (underlyingElementsLock) {
      queue = new ArrayDeque<>(myTablesAddedByUser.values());
      addedTables = new HashSet<>(myTableSetsAddedByUser);
      removedTables = new HashSet<>(myTablesRemovedByUser);
    }

    Set<DbTable> allTables = new HashSet<>();
    for (DbElement o : addedTables) {
      // Containers that have become invalid are skipped instead of traversed.
      if (!o.isValid()) continue;
      var lst1 = DbImplUtilCore
        .traverseVisibleObjects(o.getDataSource())
        .withRoot(o)
        .traverse()
        .filter(DbTable.class);
      for (DbTable object : lst1) {
        if (!DbDiagramElementManager.isAcceptedAsNodeImpl(object)) {
          continue;
        }
        addTableAndReferences(allTables, queue, object);
      }
    }
    while (!queue.isEmpty()) {
      addTableAndReferences(allTables, queue, queue.remove());
    }
    allTables.remove(null);
    allTables.removeAll(removedTables);
    allTables.removeIf(t -> !t.isValid());
    return allTables;
  }

  /**
   * The early return on an already-present table makes cycles of foreign keys terminate. An
   * invalid table is recorded but not expanded; getAllTables strips it afterwards.
   */
  private void addTableAndReferences(Set<DbTable> allTables, Queue<DbTable> queue, DbTable t) {
    if (!allTables.add(t)) return;
    if (!t.isValid()) return;

    // Follows relations from the relation manager whatever the virtual-key setting, so the table
    // set can hold tables that edge building will not connect.
    for (DasForeignKey info : ModelRelationManager.getForeignKeys(getProject(), t)) {
      DbTable refTable = asDbElement(info.getRefTable());
      if (refTable != null && !allTables.contains(refTable))
        queue.add(refTable);
    }
  }

  /**
   * A DbTable passes through unchanged; other tables are looked up in each user data source in
   * turn, and the first DbTable match is used, or null when none resolves it.
   */
  private @Nullable DbTable asDbElement(@Nullable DasTable obj) {
    if (obj == null) return null;
    DbTable t = ObjectUtils.tryCast(obj, DbTable.class);
    if (t != null) return t;
    return getDataSources()
      .filterMap(u -> ObjectUtils.tryCast(DbImplUtilCore.findElement(u, obj), DbTable.class))
      .first();
  }

  @Override
  public void dispose() {
  }

  /**
   * Only tables can be removed; a container element passed here is ignored and stays in the model.
   */
  private void removeElement(DbElement element) {
    if (element instanceof DbTable) {
      myTablesRemovedByUser.add((DbTable)element);
      myTablesAddedByUser.remove(element.getName());
    }
  }
}
