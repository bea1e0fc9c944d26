/*
 * Tests how paths in the stored-source file system are taken apart. processPath matches a path
 * against the shape it has: the root, a project, a data source, a folder or a file. It calls the
 * matching method of an ItemProcessor, and the Describer here turns each call into a short string.
 * Paths that match no known shape go to processOutOfDate. The last test checks how a file's
 * extension picks its item type.
 */
package com.intellij.database.dataSource.srcStorage;

import com.intellij.database.model.ObjectKind;
import com.intellij.database.util.ObjectPath;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DbSrcPathTest {
  /** Tells which shape a path has, with what it names. */
  private static final class Describer extends DbSrcFileSystemCore.ItemProcessor<String> {
    @Override
    public String processRoot() {
      return "root";
    }

    @Override
    public String processOutOfDate() {
      return "out of date";
    }

    @Override
    public String processProject(@Nullable Project project) {
      return "project " + (project == null ? "app" : project.getName());
    }

    @Override
    public String processDataSource(@Nullable Project project, @NotNull String dataSourceId) {
      return "data source " + dataSourceId;
    }

    @Override
    public String processFolder(@Nullable Project project, @NotNull String dataSourceId, @Nullable ObjectPath path, @Nullable ObjectKind group) {
      return "folder " + path + " / " + group;
    }

    @Override
    public String processFile(@Nullable Project project, @NotNull String dataSourceId, @NotNull ObjectPath path,
                              @NotNull DbSrcFileSystemCore.ItemType type) {
      return "file " + path + (path.identity == null ? "" : " #" + path.identity) + " " + type;
    }
  }

  private static String describe(String path) {
    return DbSrcFileSystemCore.processPath(path, new Describer());
  }

  @Test
  void pathsOfStoredSourcesAreTakenApart() {
    Project shop = new Project() {
      @Override
      public String getName() {
        return "shop";
      }

      @Override
      public <T> T getUserData(@NotNull Key<T> key) {
        return null;
      }

      @Override
      public <T> void putUserData(@NotNull Key<T> key, T value) {
      }
    };
    // The project must be open for "shop" to resolve; closeProject runs in finally so later tests
    // do not see it.
    ProjectManager.getInstance().openProject(shop);
    try {
      assertEquals("root", describe(""));
      // "app" stands for no project at all, which Describer prints as "project app".
      assertEquals("project shop", describe("shop"));
      assertEquals("data source ds1", describe("shop/ds1"));
      // A kind name without an object path gives a folder with a null path.
      assertEquals("folder null / schema", describe("shop/ds1/schema"));
      assertEquals("folder schema public / null", describe("app/ds1/schema/public"));
      // escapeChars lets "/" and "@" appear inside a name and an identity. The description shows
      // them restored, as "public.add/2 #a@b", and ".orig.sql" selects ORIG.
      String routine = "shop/ds1/schema/public/routine/" + DbSrcUtilsCore.escapeChars("add/2") + "@" + DbSrcUtilsCore.escapeChars("a@b") + ".orig.sql";
      assertEquals("file routine public.add/2 #a@b ORIG", describe(routine));
      assertEquals("file table public.users SRC", describe("app/ds1/schema/public/table/users.sql"));
    }
    finally {
      ProjectManager.getInstance().closeProject(shop);
    }
  }

  @Test
  void unknownPlacesAreOutOfDate() {
    // A project name that is not open makes the path out of date.
    assertEquals("out of date", describe("closed-project/ds1"));
    assertEquals("out of date", describe("app/ds1/no-such-kind/x"));
    // a file name cannot stand in the middle of a path
    assertEquals("out of date", describe("app/ds1/schema/public.sql/table/t"));
  }

  @Test
  void longerExtensionsWin() {
    // "v.base.sql" also ends in ".sql", yet it is expected to give USER_BASE rather than SRC.
    assertEquals(DbSrcFileSystemCore.ItemType.USER_BASE, DbSrcFileSystemCore.ItemType.identify("v.base.sql"));
    assertEquals(DbSrcFileSystemCore.ItemType.SRC, DbSrcFileSystemCore.ItemType.identify("v.sql"));
    // An unknown extension gives null rather than a type.
    assertNull(DbSrcFileSystemCore.ItemType.identify("v.txt"));
  }
}
