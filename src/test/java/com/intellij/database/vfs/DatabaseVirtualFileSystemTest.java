/*
 * Drives the database virtual file system with an in-memory model behind a registered data source
 * and an opened stub project. Every call to dataSourcesChanged adds the data source to the PSI
 * facade again, and the tests watch which files stay valid, turn read-only or are deleted
 * afterwards. Paths are looked up in the new "ds/kind/name" form and in the older
 * "src:kind:/hash/ds/qname" form, and both lead to the same file object. URL parsing is checked
 * for the file system's own protocol only.
 */
package com.intellij.database.vfs;

import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.postgres.model.PgLocalTable;
import com.intellij.database.dialects.postgres.model.PgModel;
import com.intellij.database.dialects.postgres.model.PgTestModels;
import com.intellij.database.model.DasObject;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class DatabaseVirtualFileSystemTest {
  /**
   * Data source id, then database, schema and table each after its kind; ".sql" ends the table
   * segment.
   */
  private static final String PATH = "ds-1/database/shop/schema/public/table/orders.sql";

  /**
   * Stub project whose location hash "vfs-test" appears in the older path form below.
   */
  private final Project myProject = new Project() {
    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
      return null;
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, T value) {
    }

    @Override
    public String getLocationHash() {
      return "vfs-test";
    }
  };
  /**
   * "ds-1" is the data source id that starts every path in these tests.
   */
  private final LocalDataSource myDataSource = new LocalDataSource("shop", "ds-1");
  private PgLocalTable myTable;
  private DatabaseVirtualFileSystem myFs;

  /**
   * Each test gets a new model, storage entry, open project and freshly registered file system, so
   * files cached by one test do not reach the next.
   */
  @BeforeEach
  void setUp() {
    PgModel model = PgTestModels.newModel();
    myTable = model.getRoot().getDatabases().createOrGet("shop").getSchemas().createOrGet("public").getTables().createOrGet("orders");
    myDataSource.setModel(model);
    DataSourceStorage.getProjectStorage(myProject).addDataSource(myDataSource);
    ProjectManager.getInstance().openProject(myProject);
    myFs = new DatabaseVirtualFileSystem();
    VirtualFileManager.getInstance().registerFileSystem(myFs);
  }

  @AfterEach
  void tearDown() {
    ProjectManager.getInstance().closeProject(myProject);
  }

  /**
   * Adding the data source to the facade is how a test makes the file system recheck its files.
   */
  private void dataSourcesChanged() {
    DbPsiFacade.getInstance(myProject).addDataSource(new DbDataSource() {
      @Override
      public @NotNull String getUniqueId() {
        return myDataSource.getUniqueId();
      }

      @Override
      public @NotNull String getName() {
        return myDataSource.getName();
      }

      @Override
      public DasObject getDelegate() {
        return myDataSource;
      }
    });
  }

  /** A path of the new form and one of the old form find the file of the table; a change of the data sources reports
   * a file gone read-only, then one whose object is gone. */
  @Test
  void findsTheFilesOfObjectsAndReportsTheirChanges() {
    dataSourcesChanged();
    VirtualFile file = myFs.findFileByPath(PATH);
    assertInstanceOf(DatabaseElementVirtualFileImpl.class, file);
    assertTrue(((DatabaseElementVirtualFileImpl)file).isSource());
    assertEquals("orders.sql", file.getName());
    assertEquals(PATH, file.getPath());
    assertTrue(file.isWritable());
    assertTrue(file.isValid());
    // The globally registered file system returns the same cached file.
    assertSame(file, DatabaseVirtualFileSystem.getDatabaseFileSystem().findFileByPath(PATH));
    // Older form: kind, then the project location hash, the data source id and the dotted
    // qualified name.
    assertSame(file, myFs.findFileByPath("src:table:/vfs-test/ds-1/shop.public.orders"));
    assertNull(myFs.findFileByPath("ds-1/database/shop/schema/public/table/missing"));
    // "nokind" is not an object kind, so there is no file.
    assertNull(myFs.findFileByPath("ds-1/nokind/x"));

    List<VFileEvent> events = new ArrayList<>();
    // The listener is attached after the lookups, so only events caused by the changes below are
    // recorded.
    ApplicationManager.getApplication().getMessageBus().connect().subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
      @Override
      public void after(@NotNull List<? extends VFileEvent> after) {
        events.addAll(after);
      }
    });
    // Making the data source read-only produces a single property event whose new value is false,
    // and the file stays valid.
    myDataSource.setReadOnly(true);
    dataSourcesChanged();
    assertEquals(1, events.size());
    assertEquals(Boolean.FALSE, ((VFilePropertyChangeEvent)events.get(0)).getNewValue());
    assertFalse(file.isWritable());
    assertTrue(file.isValid());

    // After the rename, PATH no longer names an object, so the next change deletes the same file
    // object and invalidates it.
    myTable.setName("archived_orders");
    dataSourcesChanged();
    assertEquals(2, events.size());
    assertInstanceOf(VFileDeleteEvent.class, events.get(1));
    assertSame(file, events.get(1).getFile());
    assertFalse(file.isValid());

    // A file already reported deleted is not reported again.
    dataSourcesChanged();
    assertEquals(2, events.size());
  }

  /** A change of the data sources that leaves the table as it was keeps its file valid and the same. */
  @Test
  void anUnchangedDataSourceKeepsItsFiles() {
    dataSourcesChanged();
    VirtualFile file = myFs.findFileByPath(PATH);
    // A change that leaves the table as it was produces no event; the file stays valid and is
    // returned again.
    dataSourcesChanged();
    assertTrue(file.isValid());
    assertSame(file, myFs.findFileByPath(PATH));
  }

  @Test
  void parsesUrlsOfItsProtocolOnly() {
    // The result holds the data source id, the object path, whose display name is the dotted name,
    // and a flag that is true for this path.
    var parsed = DatabaseVirtualFileSystem.parseUrl("das://" + PATH);
    assertEquals("ds-1", parsed.first);
    assertEquals("shop.public.orders", parsed.second.getDisplayName());
    assertTrue(parsed.third);
    // A URL of another protocol is not parsed and gives null.
    assertNull(DatabaseVirtualFileSystem.parseUrl("file://" + PATH));
  }
}
