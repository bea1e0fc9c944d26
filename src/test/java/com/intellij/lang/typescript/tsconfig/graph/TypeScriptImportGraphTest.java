/*
 * Tests the import graph built from a root set and a per-file import map. It checks which files
 * the graph holds, its edges in and out, how editing one file's imports redraws it, and when it
 * must be built again. fileImports reads the mutable imports map on each call, so a test edits
 * imports and then calls recalculateEdges to make the graph see the change. The only root is a.
 */
package com.intellij.lang.typescript.tsconfig.graph;

import com.intellij.lang.typescript.tsconfig.TypeScriptFileImports;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWithId;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptImportGraphTest {
  /**
   * A minimal virtual file with a fixed id and a path under /src, used as a node of the graph.
   */
  private static final class File extends VirtualFile implements VirtualFileWithId {
    private final String myName;
    private final int myId;

    File(String name, int id) {
      myName = name;
      myId = id;
    }

    @Override
    public String getName() {
      return myName;
    }

    @Override
    public String getPath() {
      return "/src/" + myName;
    }

    @Override
    public int getId() {
      return myId;
    }
  }

  private final File a = new File("a.ts", 1), b = new File("b.ts", 2), c = new File("c.ts", 3), d = new File("d.ts", 4);
  private final Map<VirtualFile, Set<VirtualFile>> imports = new HashMap<>();

  private final TypeScriptFileImports fileImports = new TypeScriptFileImports() {
    @Override
    public Set<VirtualFile> getRootFiles() {
      return Set.of(a);
    }

    @Override
    public Set<VirtualFile> getOutFiles(VirtualFile file) {
      // A file missing from the map imports nothing.
      return imports.getOrDefault(file, Set.of());
    }

    @Override
    public boolean includesInPattern(VirtualFile file) {
      // Every .ts name matches, so all four files fit the pattern whether or not they are reached.
      return file.getName().endsWith(".ts");
    }
  };

  private static Set<VirtualFile> all(Iterator<VirtualFile> iterator) {
    Set<VirtualFile> result = new HashSet<>();
    iterator.forEachRemaining(result::add);
    return result;
  }

  @Test
  void graphHoldsTheFilesReachableFromTheRoots() {
    // a imports b, b imports c, and c imports a back, forming a cycle; d imports a, but nothing
    // imports d.
    imports.put(a, Set.of(b));
    imports.put(b, Set.of(c));
    imports.put(c, Set.of(a));
    imports.put(d, Set.of(a));
    TypeScriptImportGraph graph = new TypeScriptImportGraph(fileImports).initialize();
    // d is left out because only what a reaches counts, and the cycle back to a adds it once.
    assertEquals(Set.of(a, b, c), graph.getNodes());
    assertEquals(Set.of(a), graph.getRoots());
    // Among a's incoming edges only c shows, since d is not a node.
    assertEquals(Set.of(c), all(graph.getIn(a)));
    assertEquals(Set.of(b), all(graph.getOut(a)));
    assertFalse(graph.containsFile(d));
    // Being outside the graph does not stop d from matching the pattern.
    assertTrue(graph.includesInPattern(d));
  }

  @Test
  void changedImportsDropWhatTheRootsNoLongerReach() {
    imports.put(a, Set.of(b, c));
    imports.put(b, Set.of(c));
    TypeScriptImportGraph graph = new TypeScriptImportGraph(fileImports).initialize();
    Key<String> key = Key.create("test");
    graph.putUserData(key, "kept");

    // Recalculating a with its imports unchanged, b and c, keeps the graph and its user data.
    graph.recalculateEdges(a);
    assertEquals("kept", graph.getUserData(key), "unchanged imports keep the data");

    // a now imports only c, so b is no longer reachable and drops out, and the data stored on the
    // graph is cleared.
    imports.put(a, Set.of(c));
    graph.recalculateEdges(a);
    assertEquals(Set.of(a, c), graph.getNodes());
    // c's only incoming edge is from a now that b is gone.
    assertEquals(Set.of(a), all(graph.getIn(c)));
    assertNull(graph.getUserData(key));

    // An edge out of c pulls d in, since d is now reachable from a through c.
    imports.put(c, Set.of(d));
    graph.recalculateEdges(c);
    assertEquals(Set.of(a, c, d), graph.getNodes());
    assertEquals(Set.of(c), all(graph.getIn(d)));
  }

  @Test
  void updateOfAFileOutsideTheGraphResetsIt() {
    imports.put(a, Set.of(b));
    TypeScriptImportGraph graph = new TypeScriptImportGraph(fileImports).initialize();
    // d is not a node, so recalculating it marks the graph as not built instead of editing edges.
    graph.recalculateEdges(d);
    assertFalse(graph.isInitialized());
    assertEquals(Set.of(a, b), graph.getNodes(), "the next read builds the graph again");
  }

  @Test
  void aTriedInitializationThatBuildsTheGraphSaysSo() {
    imports.put(a, Set.of(b));
    TypeScriptImportGraph graph = new TypeScriptImportGraph(fileImports);
    // initialize(true) returns true when this call is the one that builds the graph.
    assertTrue(graph.initialize(true));
    assertEquals(Set.of(a, b), graph.getNodes());
  }
}
