/*
 * Drives the SQL framework support configurable as a wizard would: its first component is the
 * dialect combo, and each addSupport call writes the combo's choice for the module's content
 * roots. The test reads a file under a root and adds support twice, first with the default and
 * then with a dialect. After each call it checks the dialect the file is read in.
 */
package com.intellij.sql;

import com.intellij.database.util.SqlDialects;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportConfigurable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.sql.dialects.SqlDialectMappings;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiManager;
import com.intellij.sql.dialects.mssql.MsDialect;
import com.intellij.sql.psi.SqlFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Adding SQL support to a module sets the dialect chosen for its content roots, and so for the files under them.
 */
class SqlFrameworkSupportProviderTest {
  @Test
  void chosenDialectGoesToTheFilesUnderEveryContentRoot(@TempDir Path dir) throws IOException {
    SqlFrameworkSupportProvider provider = new SqlFrameworkSupportProvider();
    assertEquals("SQL Support", provider.getPresentableName());
    FrameworkSupportConfigurable configurable = provider.createConfigurable(() -> SqlTestFiles.PROJECT);
    // Index 0 of the configurable's panel is the dialect combo that addSupport reads.
    JComboBox<?> combo = (JComboBox<?>)configurable.getComponent().getComponent(0);
    assertEquals(3, combo.getItemCount(), "the project default, then each dialect");
    // A null first item stands for the project default.
    assertNull(combo.getItemAt(0));

    VirtualFile root = VirtualFileManager.getInstance().findFileByUrl("file://" + dir);
    Module module = new Module() {
      @Override
      public Project getProject() {
        return SqlTestFiles.PROJECT;
      }
    };
    // The module's only content root is the temp folder.
    ModifiableRootModel roots = () -> new VirtualFile[]{root};
    SqlDialectMappings mappings = SqlDialectMappings.getInstance(SqlTestFiles.PROJECT);
    Files.createDirectory(dir.resolve("m"));
    // The file sits in a subfolder, so the dialect has to reach files below the root, not just the
    // root itself.
    SqlFile sql = SqlTestFiles.read(dir.resolve("m"), "c.sql", "select 1");

    configurable.addSupport(module, roots, null);
    assertSame(SqlDialects.getGenericDialect(), sql.getSqlLanguage(), "the project default writes no mapping");

    combo.setSelectedItem(MsDialect.INSTANCE);
    configurable.addSupport(module, roots, null);
    // Fetched again from the PsiManager, since the earlier PSI was read under the generic dialect.
    SqlFile tsql = (SqlFile)PsiManager.getInstance(SqlTestFiles.PROJECT).findFile(sql.getVirtualFile());
    assertSame(MsDialect.INSTANCE, tsql.getSqlLanguage(), "a file under the content root, already read, is read anew in its dialect");
    // A mapping on the file itself wins over the one on its content root.
    mappings.setMapping(sql.getVirtualFile(), SqlDialects.getGenericDialect());
    assertSame(SqlDialects.getGenericDialect(), ((SqlFile)PsiManager.getInstance(SqlTestFiles.PROJECT).findFile(sql.getVirtualFile())).getSqlLanguage());
  }
}
