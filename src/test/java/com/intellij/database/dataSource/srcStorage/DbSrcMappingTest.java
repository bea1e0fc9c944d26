/*
 * Tests that the stored source of a database view is found through the project's PSI manager. The
 * project stub hands out only a PsiManager. That manager records each virtual file it is asked
 * about and answers with a PSI file whose first child is the view's definition. A PostgreSQL model
 * with view s.v backs a data source wrapper. processSources is asked for the view before and after
 * its SRC file is created in the source file system.
 */
package com.intellij.database.dataSource.srcStorage;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.postgres.model.PgModel;
import com.intellij.database.dialects.postgres.model.PgTestModels;
import com.intellij.database.dialects.postgres.model.PgView;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.PsiObject;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.util.DbImplUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DbSrcMappingTest {
  /**
   * Builds a PSI object with just a name and a kind and no parent.
   */
  private static PsiObject psiObject(String name, ObjectKind kind) {
    return new PsiObject() {
      @Override
      public @NotNull String getName() {
        return name;
      }

      @Override
      public @NotNull ObjectKind getKind() {
        return kind;
      }

      @Override
      public DasObject getDasParent() {
        return null;
      }
    };
  }

  /** The stored source file of a view gives the view's definition among the statements of its file. */
  @Test
  void findsTheDefinitionInTheStoredSourceFile() {
    PsiObject definition = psiObject("v", ObjectKind.VIEW);
    // processSources is expected to pass on this child, the definition, from the file's
    // statements.
    PsiFile sourceFile = new PsiFile() {
      @Override
      public PsiElement getFirstChild() {
        return definition;
      }
    };
    List<VirtualFile> asked = new ArrayList<>();
    PsiManager psiManager = new PsiManager() {
      @Override
      public Project getProject() {
        return null;
      }

      @Override
      public PsiFile findFile(VirtualFile file) {
        asked.add(file);
        return sourceFile;
      }
    };
    Project project = new Project() {
      @Override
      public <T> T getUserData(@NotNull Key<T> key) {
        return null;
      }

      @Override
      public <T> void putUserData(@NotNull Key<T> key, T value) {
      }

      @Override
      public <T> T getService(Class<T> serviceClass) {
        // Only PsiManager is served; every other service lookup gets null.
        return serviceClass == PsiManager.class ? serviceClass.cast(psiManager) : null;
      }

      @Override
      public String getLocationHash() {
        return "mapping";
      }
    };
    PgModel model = PgTestModels.newModel();
    // The view is s.v in database test, created in the model if absent.
    PgView view = model.getRoot().getDatabases().createOrGet("test").getSchemas().createOrGet("s").getViews().createOrGet("v");
    LocalDataSource local = new LocalDataSource("pg");
    local.setDbms(Dbms.POSTGRES);
    local.setModel(model);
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
        return project;
      }
    };
    DbElement element = DbImplUtilCore.findElement(dataSource, view);
    List<PsiElement> found = new ArrayList<>();
    // With no stored file yet, processSources returns false and adds nothing.
    assertFalse(DbSrcMapping.getInstance().processSources(element, found::add));

    // Creates the SRC file at the path derived from the project, the data source id, the element
    // and the model.
    VirtualFile stored = DbSrcFileSystem.getInstance().findOrCreateFile(
      DbSrcFileSystem.getPath(project, local.getUniqueId(), element, model, DbSrcFileSystemCore.ItemType.SRC));
    assertTrue(DbSrcMapping.getInstance().processSources(element, found::add));
    assertEquals(List.of(definition), found);
    // The PSI manager was asked once, and only for the stored file.
    assertEquals(List.of(stored), asked);
  }
}
