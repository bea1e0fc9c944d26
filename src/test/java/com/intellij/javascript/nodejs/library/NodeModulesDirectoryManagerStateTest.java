/*
 * Checks how NodeModulesDirectoryManagerState turns a list of folders and a predicate into stored
 * state and back into a map from folder to options. Only outer folders named node_modules survive.
 * The predicate sets whether each folder is enabled outside content roots.
 */
package com.intellij.javascript.nodejs.library;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class NodeModulesDirectoryManagerStateTest {
  private static VirtualFile dir(Path path) throws Exception {
    // The folder is created first because findFileByPath finds only folders that exist.
    Files.createDirectories(path);
    return LocalFileSystem.getInstance().findFileByPath(path.toString());
  }

  @Test
  void stateKeepsOuterNodeModulesFoldersWithTheirOptions(@TempDir Path root) throws Exception {
    VirtualFile app = dir(root.resolve("app/node_modules"));
    VirtualFile nested = dir(root.resolve("app/node_modules/a/node_modules"));
    VirtualFile sibling = dir(root.resolve("app/node_modules2"));
    VirtualFile lib = dir(root.resolve("lib/node_modules"));

    NodeModulesDirectoryManagerState state =
      NodeModulesDirectoryManagerState.getState(List.of(lib, nested, sibling, app), file -> file == lib);
    // Converting the state back gives the map compared below by path.
    Map<VirtualFile, NodeModulesDirectoryManager.Options> map = NodeModulesDirectoryManagerState.convertStateToMap(state);

    Map<String, Boolean> byPath = new HashMap<>();
    map.forEach((file, options) -> byPath.put(file.getPath(), options.isEnabledOutsideOfContentRoots()));
    // the nested folder goes as a descendant, "node_modules2" as no node_modules folder
    assertEquals(Map.of(app.getPath(), false, lib.getPath(), true), byPath);
  }
}
