/*
 * Checks how a view column is resolved for navigation. The column's element is adjusted to its
 * view's element, and that view's stored source file becomes the containing file once the file
 * exists. The model and the data source are built in memory, and a stub project provides the
 * location hash. The same view's path built without a project is also checked to parse back to
 * kind VIEW.
 */
package com.intellij.database.util;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.srcStorage.DbSrcFileSystem;
import com.intellij.database.dataSource.srcStorage.DbSrcFileSystemCore;
import com.intellij.database.dataSource.srcStorage.DbSrcUtils;
import com.intellij.database.dialects.postgres.model.PgModel;
import com.intellij.database.dialects.postgres.model.PgSchema;
import com.intellij.database.dialects.postgres.model.PgTestModels;
import com.intellij.database.dialects.postgres.model.PgView;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DbTargetUtilTest {
  /**
   * Stub project with no user data and no services, identified by location hash "p1".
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
    public <T> T getService(Class<T> serviceClass) {
      return null;
    }

    @Override
    public String getLocationHash() {
      return "p1";
    }
  };

  /** A view column navigates to its view, whose source is the file the source storage keeps for the view. */
  @Test
  void aViewColumnOpensTheStoredSourceOfItsView() {
    PgModel model = PgTestModels.newModel();
    PgSchema schema = model.getRoot().getDatabases().createOrGet("test").getSchemas().createOrGet("s");
    PgView view = schema.getViews().createOrGet("v");
    DasObject column = view.getColumns().createOrGet("c");
    LocalDataSource local = new LocalDataSource("pg");
    local.setDbms(Dbms.POSTGRES);
    local.setModel(model);
    // Wrapper that exposes the local data source as the delegate and the stub project as its
    // project.
    DbDataSource dataSource = new DbDataSource() {
      @Override
      public @NotNull String getUniqueId() {
        return local.getUniqueId();
      }

      @Override
      public @NotNull String getName() {
        return "pg";
      }

      @Override
      public DasObject getDelegate() {
        return local;
      }

      @Override
      public Project getProject() {
        return myProject;
      }
    };
    DbElement viewElement = DbImplUtilCore.findElement(dataSource, view);
    DbElement columnElement = DbImplUtilCore.findElement(dataSource, column);
    // Navigation from a column goes to its containing view.
    assertEquals(viewElement, DbTargetUtil.adjustForNavigation(columnElement));
    // Before any source file exists, and with creation turned off by the false argument, there is
    // no containing file.
    assertNull(DbTargetUtil.getContainingFile(columnElement, false));

    String path = DbSrcFileSystem.getPath(myProject, local.getUniqueId(), viewElement, model, DbSrcFileSystemCore.ItemType.SRC);
    // Once the source file has been created at the view's path, the same instance comes back as
    // the column's containing file.
    VirtualFile source = DbSrcFileSystem.getInstance().findOrCreateFile(path);
    assertSame(source, DbTargetUtil.getContainingFile(columnElement, false));
    // A path built without a project still parses back to the VIEW kind.
    String appPath = DbSrcFileSystem.getPath(null, local.getUniqueId(), viewElement, model, DbSrcFileSystemCore.ItemType.SRC);
    assertEquals(ObjectKind.VIEW, DbSrcUtils.getKind(appPath));
  }
}
