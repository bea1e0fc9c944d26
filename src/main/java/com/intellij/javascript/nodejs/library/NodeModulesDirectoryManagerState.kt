/*
 * Stores the registered node_modules directories in an XML-serializable form, each with a flag for
 * use outside content roots. getState turns live VirtualFiles into path records sorted by path.
 * convertStateToMap goes the other way: it first drops nested entries, then keeps only paths that
 * still resolve to valid node_modules directories.
 */
package com.intellij.javascript.nodejs.library

import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.xmlb.annotations.Attribute
import com.intellij.util.xmlb.annotations.Tag
import com.intellij.util.xmlb.annotations.XCollection
import kotlin.jvm.JvmStatic

class NodeModulesDirectoryManagerState {
  /**
   * Private, so only the companion methods write or read the list.
   */
  @XCollection(propertyElementName = "directories")
  private var directories: List<DirectoryState> = emptyList()

  @Tag("directory")
  class DirectoryState : Comparable<DirectoryState> {
    @Attribute("path")
    var path: String = ""

    @Attribute("enableOutsideOfContentRoots")
    var enableOutsideOfContentRoots: Boolean = NodeModulesDirectoryManager.Options.DEFAULT.isEnabledOutsideOfContentRoots()

    // sorted() and sort() rely on this plain string order of paths, which puts "/a/node_modules"
    // before "/a/node_modules/x/node_modules".
    override fun compareTo(other: DirectoryState): Int {
      return path.compareTo(other.path)
    }
  }

  companion object {
    @JvmStatic
    fun getState(
      nodeModulesDirs: Collection<VirtualFile>,
      enabledOutsideOfContentRoots: (VirtualFile) -> Boolean,
    ): NodeModulesDirectoryManagerState {
      // Invalid files are skipped, so the callback runs once for each valid directory only.
      val directories = nodeModulesDirs
        .filter { it.isValid }
        .map { createDirectoryState(it.path, enabledOutsideOfContentRoots(it)) }
        .sorted()

      return NodeModulesDirectoryManagerState().also {
        it.directories = directories
      }
    }

    fun createDirectoryState(path: String, enableOutsideOfContentRoots: Boolean): DirectoryState {
      return DirectoryState().also {
        it.path = path
        it.enableOutsideOfContentRoots = enableOutsideOfContentRoots
      }
    }

    @JvmStatic
    fun convertStateToMap(state: NodeModulesDirectoryManagerState): Map<VirtualFile, NodeModulesDirectoryManager.Options> {
      // Works on a copy because the helper sorts and removes in place, which leaves the state's
      // own list unchanged.
      val directories = removeNestedNodeModulesPaths(ArrayList(state.directories))
      val result = HashMap<VirtualFile, NodeModulesDirectoryManager.Options>()
      for (directory in directories) {
        val path = directory.path
        val file = LocalFileSystem.getInstance().findFileByPath(path)
        // Paths that no longer exist, are invalid or are not node_modules directories are dropped
        // without a warning.
        if (file != null && file.isValid && NodeModulesDirectoryManager.isNodeModulesDir(file)) {
          result[file] = NodeModulesDirectoryManager.Options(directory.enableOutsideOfContentRoots)
        }
      }
      return result
    }

    // Sorting by path puts descendants right after their ancestor, so they can be dropped in one pass.
    private fun removeNestedNodeModulesPaths(
      directories: MutableList<DirectoryState>,
    ): MutableList<DirectoryState> {
      directories.sort()
      var prevPath: String? = null
      val i = directories.iterator()
      while (i.hasNext()) {
        val directory = i.next()
        // prevPath moves forward only on kept entries, so everything under a kept ancestor is
        // removed, at any depth.
        if (prevPath != null && directory.path.startsWith(prevPath)) {
          NodeModulesDirectoryManager.LOG.warn("Removing descendant ${directory.path}")
          i.remove()
          continue
        }
        // The trailing slash limits the prefix test to whole path segments: "/p/node_modules/"
        // does not match "/p/node_modules2". Trimming first avoids a double slash when the stored
        // path already ends in "/".
        prevPath = StringUtil.trimEnd(directory.path, "/") + "/"
      }
      return directories
    }
  }
}
