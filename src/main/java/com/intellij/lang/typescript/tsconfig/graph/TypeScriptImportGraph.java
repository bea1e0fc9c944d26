/*
 * Keeps a directed graph of TypeScript files and their imports, keyed by int file ids, built
 * lazily from the searcher's root files and then patched one file at a time. Building walks
 * breadth-first from the roots. It asks TypeScriptFileImports for each file's imports and records
 * every edge twice: in the importer's out-list and in the imported file's in-list.
 * recalculateEdges replaces one file's out-edges, pulls in newly reached files and drops files no
 * longer reachable from the roots. The node and edge maps and the user data share one read-write
 * lock, node and edge accessors call initialize first, and a cancellation or inconsistency clears
 * everything so the next access rebuilds.
 */
package com.intellij.lang.typescript.tsconfig.graph;

import com.intellij.lang.typescript.tsconfig.TypeScriptFileImports;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.util.ProgressIndicatorUtils;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWithId;
import com.intellij.util.graph.Graph;
import com.intellij.util.keyFMap.KeyFMap;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntCollection;
import it.unimi.dsi.fastutil.ints.IntIterator;
import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.ints.IntLists;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptImportGraph implements Graph<VirtualFile> {
  /**
   * Ids of the searcher's root files, taken before the traversal; null until initialization and
   * again after resetGraph.
   */
  private int[] myRootNodes;
  /**
   * Persistent key map that is replaced, never mutated, under the write lock, and emptied whenever
   * edges change or the graph is reset, so stored values always belong to the current graph.
   */
  private KeyFMap myUserData;
  @NotNull
  private final Int2ObjectMap<IntList> myOutEdges;
  @NotNull
  private final Int2ObjectMap<IntList> myInEdges;
  @NotNull
  private final Int2ObjectMap<VirtualFile> myIds;
  @NotNull
  private final TypeScriptFileImports mySearcher;
  /**
   * Atomic so the fast paths can test it without taking the lock; set only after a full build,
   * cleared by resetGraph.
   */
  private final AtomicBoolean myInitialized = new AtomicBoolean(false);
  private final ReentrantReadWriteLock myLock = new ReentrantReadWriteLock();

  public TypeScriptImportGraph(@NotNull TypeScriptFileImports searcher) {
    myOutEdges = new Int2ObjectOpenHashMap<>();
    myInEdges = new Int2ObjectOpenHashMap<>();
    mySearcher = searcher;
    myIds = new Int2ObjectOpenHashMap<>();
    myUserData = KeyFMap.EMPTY_MAP;
  }

  /**
   * Blocking form that returns this so it can be chained after construction.
   */
  public TypeScriptImportGraph initialize() {
    initialize(false);
    return this;
  }

  /**
   * If tryOnly and the write lock is not immediately available, returns false
   */
  public boolean initialize(boolean tryOnly) {
    // Fast path with no locking once built; the flag is checked again under the lock because
    // another thread may finish first.
    if (myInitialized.get()) {
      return true;
    }

    var writeLock = myLock.writeLock();
    if (tryOnly) {
      if (!writeLock.tryLock()) return false;
      return runUnderWriteLock(writeLock);
    }
    else {
      // Waits for the write lock while checking for cancellation between attempts, then falls
      // through to the build below.
      ProgressIndicatorUtils.awaitWithCheckCanceled(writeLock, 10, TimeUnit.MILLISECONDS);
    }
    return runUnderWriteLock(writeLock);
  }

  /**
   * Takes the write lock because the whole user-data map is swapped for a new one.
   */
  public <T> void putUserData(@NotNull Key<T> key, @NotNull T value) {
    var lock = myLock.writeLock();
    lock.lock();
    try {
      myUserData = myUserData.plus(key, value);
    }
    finally {
      lock.unlock();
    }
  }

  @Nullable
  public <T> T getUserData(@NotNull Key<T> key) {
    var lock = myLock.readLock();
    lock.lock();
    try {
      return myUserData.get(key);
    }
    finally {
      lock.unlock();
    }
  }

  public boolean isInitialized() {
    return myInitialized.get();
  }

  public boolean containsFile(@NotNull VirtualFile file) {
    return containsId(getFileId(file));
  }

  /**
   * Blocks until the graph is built, so a first call may run the whole traversal.
   */
  public boolean containsId(int fileId) {
    initialize();
    var lock = myLock.readLock();
    lock.lock();
    try {
      return myIds.containsKey(fileId);
    }
    finally {
      lock.unlock();
    }
  }

  /**
   * Delegates to the searcher and does not trigger initialization.
   */
  public boolean includesInPattern(@NotNull VirtualFile file) {
    return mySearcher.includesInPattern(file);
  }

  /**
   * Releases the write lock its caller already acquired, on every path. Returns true once the
   * graph is initialized, whether another thread finished first or it was built here.
   */
  private boolean runUnderWriteLock(@NotNull Lock writeLock) {
    try {
      if (myInitialized.get()) {
        return true;
      }

      logStartGraphBuilding(this);
      // Root ids are captured before traversal so they stay fixed even when later updates prune
      // other nodes.
      Set<VirtualFile> files = mySearcher.getRootFiles();
      myRootNodes = extractIdsForFiles(files);
      ProgressManager.checkCanceled();
      add(files, true);
      // Set before logEndGraphBuilding because that logging calls getRoots and getNodes, whose
      // initialize calls must return at once.
      myInitialized.set(true);
      logEndGraphBuilding(this);
    }
    catch (ProcessCanceledException pce) {
      // The catch runs before the finally, so resetGraph re-enters the write lock this thread
      // still holds and discards the half-built maps.
      resetGraph();
      throw pce;
    }
    finally {
      writeLock.unlock();
    }

    return true;
  }

    /*
      Extract graph parts
     */

  private static int[] extractIdsForFiles(@NotNull Collection<VirtualFile> files) {
    // Each file maps to its id through getFileId; the result keeps the order of the given
    // collection.
    return StreamEx.of(files).mapToInt(TypeScriptImportGraph::getFileId).toArray();
  }

  @NotNull
  public Collection<VirtualFile> getRoots() {
    initialize();
    var lock = myLock.readLock();
    lock.lock();
    try {
      return copyAsFiles(myRootNodes);
    }
    finally {
      lock.unlock();
    }
  }

  @NotNull
  private Set<VirtualFile> copyAsFiles(int @NotNull [] elements) {
    // Ids missing from myIds map to null through getNode, and repeated ids collapse into one set
    // entry.
    return IntStream.of(elements).mapToObj(el -> getNode(el)).collect(Collectors.toSet());
  }

  @NotNull
  private Set<VirtualFile> copyAsFiles(IntCollection elements) {
    Set<VirtualFile> result = new HashSet<>(elements.size());
    for (IntIterator iterator = elements.iterator(); iterator.hasNext(); ) {
      result.add(getNode(iterator.nextInt()));
    }

    return result;
  }

  @NotNull
  @Override
  public Set<VirtualFile> getNodes() {
    initialize();
    var lock = myLock.readLock();
    lock.lock();
    try {
      return copyAsFiles(myIds.keySet());
    }
    finally {
      lock.unlock();
    }
  }

  @NotNull
  @Override
  public Iterator<VirtualFile> getIn(@NotNull VirtualFile file) {
    initialize();
    // Returns an iterator over a copy taken under the read lock, so later edits never affect it; a
    // file that is not a node yields no elements.
    return getValueUnderLock(file, myInEdges).iterator();
  }

  @NotNull
  @Override
  public Iterator<VirtualFile> getOut(@NotNull VirtualFile file) {
    initialize();
    return getValueUnderLock(file, myOutEdges).iterator();
  }

  @NotNull
  private Set<VirtualFile> getValueUnderLock(@NotNull VirtualFile file, Int2ObjectMap<IntList> mapFrom) {
    var lock = myLock.readLock();
    lock.lock();
    try {
      return copyAsFiles(getOrDefault(mapFrom, getFileId(file)));
    }
    finally {
      lock.unlock();
    }
  }

    /*
      Extract opp
     */

  @NotNull
  public TypeScriptFileImports getFileImports() {
    return mySearcher;
  }

  /**
   * Validation failures and graph inconsistencies arrive as IllegalStateException; they reset the
   * graph and are logged instead of thrown.
   */
  public void recalculateEdges(@NotNull VirtualFile file) {
    boolean resetOnCancel = false;
    try {
      logStartGraphUpdating(this, file);
      validate(file);
      var newFiles = mySearcher.getOutFiles(file);
      // Only after the imports are fetched can the graph be half-edited, so a cancellation inside
      // getOutFiles leaves it intact and one after this point clears it.
      resetOnCancel = true;
      recalculateEdges(file, newFiles);
      logEndGraphUpdating(this);
    }
    catch (ProcessCanceledException pce) {
      if (resetOnCancel) {
        resetGraph();
      }
      throw pce;
    }
    catch (IllegalStateException e) {
      resetGraph();
      TypeScriptConfigGraphCache.LOG.error(e);
    }
  }

  private void recalculateEdges(@NotNull VirtualFile file, @NotNull Set<VirtualFile> newOutFiles) {
    int fileId = getFileId(file);
    var oldOutFiles = getValueUnderLock(file, myOutEdges);
    // Set comparison, so a reordered import list such as old {a, b} against new {b, a} changes
    // nothing and keeps the user data.
    if (oldOutFiles.size() == newOutFiles.size() && newOutFiles.containsAll(oldOutFiles)) {
      return;
    }

    var lock = myLock.writeLock();
    lock.lock();
    try {
      // Old edges go first so add rebuilds the file's out-list from scratch, then nodes only the
      // old imports reached are pruned.
      removeOutNodesRecursive(fileId);
      add(file, newOutFiles);
      removeNotAvailableFromRoots();
      myUserData = KeyFMap.EMPTY_MAP;
      assert myIds.size() >= myRootNodes.length;
    }
    finally {
      lock.unlock();
    }
  }

  /**
   * The file's own imports are taken from newOutFiles rather than the searcher; targets already in
   * myIds are skipped by the traversal, so only newly reached files get their imports fetched.
   */
  private void add(@NotNull VirtualFile file, @NotNull Collection<VirtualFile> newOutFiles) {
    int fileId = getFileId(file);
    myIds.put(fileId, file);
    addEdges(myOutEdges, file, newOutFiles);

    // register in-references for out-files
    var toCheck = new ArrayList<VirtualFile>(newOutFiles.size());
    newOutFiles.forEach(el -> {
      toCheck.add(el);
      addEdge(myInEdges, el, fileId);
    });
    add(toCheck, false);
  }

  @NotNull
  private static IntList getOrDefault(@NotNull Int2ObjectMap<IntList> map, int value) {
    var list = map.get(value);
    return list == null ? IntLists.EMPTY_LIST : list;
  }

  /**
   * Removes one occurrence of fileId from each target's in-list and then empties the file's
   * out-list, leaving the file itself as a node.
   */
  private void removeOutNodesRecursive(int fileId) {
    var oldOut = getOrDefault(myOutEdges, fileId);
    for (var iterator = oldOut.iterator(); iterator.hasNext(); ) {
      int oldDestination = iterator.nextInt();
      var inForOldValue = getOrDefault(myInEdges, oldDestination);
      var index = inForOldValue.indexOf(fileId);
      if (index == -1) {
        var node = getNode(oldDestination);
        assert node != null;
        var fileNode = getNode(fileId);
        assert fileNode != null;
        throw new IllegalStateException("Inconsistent graph in: " + fileNode.getPath() + " out: " + node.getPath());
      }
      inForOldValue.removeInt(index);
    }

    // The size guard keeps clear from being called on the shared empty list that getOrDefault
    // returns for a file with no out-list.
    if (oldOut.size() > 0) oldOut.clear();
  }

  private void removeNotAvailableFromRoots() {
    var availableFromRoot = getAvailableFromRoots();
    // Reachable nodes are a subset of myIds, so equal counts mean nothing is stale.
    if (availableFromRoot.size() == myIds.size()) return;

    var toRemove = new HashSet<VirtualFile>(copyAsFiles(myIds.keySet()));
    toRemove.removeAll(availableFromRoot);
    // their edges leave the in-lists of the files they import first, so no in-list keeps a removed file
    toRemove.forEach(el -> removeOutNodesRecursive(getFileId(el)));
    // delete data
    toRemove.forEach(el -> {
      int elId = getFileId(el);
      myOutEdges.remove(elId);
      myInEdges.remove(elId);
    });

    // Ids are dropped last so getNode in removeOutNodesRecursive can still resolve paths for its
    // error message.
    toRemove.forEach(el -> myIds.remove(getFileId(el)));
  }

  /**
   * Both failures raise IllegalStateException, which the public recalculateEdges catches.
   */
  private void validate(@NotNull VirtualFile file) throws IllegalArgumentException {
    if (!myInitialized.get()) {
      throw new IllegalStateException("The graph is not initialized");
    }
    if (!myIds.containsKey(getFileId(file))) {
      throw new IllegalStateException("No such node present in the graph");
    }
  }

  @Nullable
  private VirtualFile getNode(int id) {
    return myIds.get(id);
  }

  @NotNull
  Set<VirtualFile> getAvailableFromRoots() {
    initialize();
    Deque<VirtualFile> toCheck = new ArrayDeque<>(copyAsFiles(myRootNodes));
    Set<VirtualFile> result = new HashSet<>();
    while (!toCheck.isEmpty()) {
      var pop = toCheck.pop();
      if (!result.add(pop)) continue;
      var out = getOrDefault(myOutEdges, getFileId(pop));
      for (var iterator = out.iterator(); iterator.hasNext(); ) {
        var el = getNode(iterator.nextInt());
        // An out-edge to an id with no node means the two maps disagree; recalculateEdges turns
        // this into a reset.
        if (el == null) throw new IllegalStateException("Graph is inconsistent. Out edges are missing");
        toCheck.add(el);
      }
    }
    return result;
  }

  /**
   * Worklist traversal: a file already in myIds is skipped, so cycles end and each file's imports
   * are fetched once. For a importing b and b importing a, a and then b are added, and a is popped
   * again and skipped. In-edges are still recorded for already-known targets.
   */
  private void add(@NotNull Collection<VirtualFile> toProcess, boolean checkCanceled) {
    Deque<VirtualFile> toCheck = new ArrayDeque<>(toProcess);
    while (!toCheck.isEmpty()) {
      if (checkCanceled) {
        ProgressManager.checkCanceled();
      }
      var file = toCheck.pop();
      int fileId = getFileId(file);
      if (myIds.containsKey(fileId)) continue;
      myIds.put(fileId, file);
      var outFiles = mySearcher.getOutFiles(file);
      addEdges(myOutEdges, file, outFiles);
      outFiles.forEach(el -> {
        toCheck.add(el);
        addEdge(myInEdges, el, fileId);
      });
    }
  }

  /*
      Edit helpers
     */

  private static void addEdge(@NotNull Int2ObjectMap<IntList> map, @NotNull VirtualFile key, int valueId) {
    getOrInitMapFor(map, key).add(valueId);
  }

  @NotNull
  private static IntList getOrInitMapFor(@NotNull Int2ObjectMap<IntList> map, @NotNull VirtualFile key) {
    return map.computeIfAbsent(getFileId(key), __ -> new IntArrayList());
  }

  private static void addEdges(@NotNull Int2ObjectMap<IntList> map,
                               @NotNull VirtualFile key,
                               @NotNull Collection<VirtualFile> values) {
    var arr = getOrInitMapFor(map, key);
    // Appends to any existing list rather than replacing it, so callers clear old edges first, as
    // recalculateEdges does.
    arr.addAll(IntArrayList.wrap(values.stream().mapToInt(el -> getFileId(el)).toArray()));
  }


  /*
   *
   * Logging state
   *
   */

  private static void logStartGraphBuilding(TypeScriptImportGraph graph) {
    if (!TypeScriptConfigGraphCache.LOG.isTraceEnabled()) return;
    TypeScriptConfigGraphCache.LOG.trace("Start building tsconfig graph. Hash: " + graph.hashCode() +
                                         ", fileimports.hash: " + graph.getFileImports().hashCode() +
                                         ",thread:" + Thread.currentThread().getName());
  }

  /**
   * Clearing the flag makes the next initialize rebuild everything from the searcher's roots.
   */
  public void resetGraph() {
    var lock = myLock.writeLock();
    lock.lock();
    try {
      myInitialized.set(false);
      myIds.clear();
      myOutEdges.clear();
      myInEdges.clear();
      myRootNodes = null;
      myUserData = KeyFMap.EMPTY_MAP;
    }
    finally {
      lock.unlock();
    }
  }

  private static void logEndGraphBuilding(@NotNull TypeScriptImportGraph graph) {
    if (!TypeScriptConfigGraphCache.LOG.isTraceEnabled()) return;
    TypeScriptConfigGraphCache.LOG.trace("End building tsconfig graph. TypeScriptFileImports.hash:" +
                                         graph.getFileImports().hashCode() + ", thread: " + Thread.currentThread().getName());
    logGraphState(graph);
  }

  static void logStartGraphUpdating(@NotNull TypeScriptImportGraph graph,
                                    @NotNull VirtualFile file) {
    if (!TypeScriptConfigGraphCache.LOG.isTraceEnabled()) return;
    // Calls getNodes, which runs initialize, so with tracing on this can build the graph before
    // validate checks it.
    TypeScriptConfigGraphCache.LOG.trace("Start updating tsconfig graph. Source: " + file.getName() +
                                         ". Nodes: " + graph.getNodes().size() + ", thread: " + Thread.currentThread().getName());
  }


  static void logEndGraphUpdating(@NotNull TypeScriptImportGraph graph) {
    if (!TypeScriptConfigGraphCache.LOG.isTraceEnabled()) return;
    TypeScriptConfigGraphCache.LOG.trace("End updating tsconfig graph. Thread: " + Thread.currentThread().getName());
    logGraphState(graph);
  }

  private static void logGraphState(@NotNull TypeScriptImportGraph graph) {
    TypeScriptConfigGraphCache.LOG.trace("Graph (has:" + graph.hashCode() + ") roots: " + graph.getRoots().size() +
                                         ", nodes: " + graph.getNodes().size() +
                                         ", available from roots: " + graph.getAvailableFromRoots().size());
  }

  /**
   * Files without a persistent id fall back to the hash of their path string.
   */
  public static int getFileId(@NotNull VirtualFile file) {
    if (file instanceof VirtualFileWithId idFile) {
      return idFile.getId();
    }

    return file.getPath().hashCode();
  }
}
