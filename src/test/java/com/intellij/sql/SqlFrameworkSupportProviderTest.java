package com.intellij.sql;

import com.intellij.database.util.SqlDialects;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportConfigurable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.sql.dialects.SqlDialectMappings;
import com.intellij.testFramework.LightVirtualFile;
import org.junit.jupiter.api.Test;

import javax.swing.JComboBox;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Adding SQL support to a module sets the dialect chosen for its content roots.
 */
class SqlFrameworkSupportProviderTest {
  @Test
  void chosenDialectGoesToEveryContentRoot() {
    SqlFrameworkSupportProvider provider = new SqlFrameworkSupportProvider();
    assertEquals("SQL Support", provider.getPresentableName());
    FrameworkSupportConfigurable configurable = provider.createConfigurable(() -> SqlTestFiles.PROJECT);
    JComboBox<?> combo = (JComboBox<?>)configurable.getComponent().getComponent(0);
    assertEquals(3, combo.getItemCount(), "the project default, then each dialect");
    assertNull(combo.getItemAt(0));

    VirtualFile src = new LightVirtualFile("src", null, "");
    VirtualFile test = new LightVirtualFile("test", null, "");
    Module module = new Module() {
      @Override
      public Project getProject() {
        return SqlTestFiles.PROJECT;
      }
    };
    ModifiableRootModel roots = () -> new VirtualFile[]{src, test};
    SqlDialectMappings mappings = SqlDialectMappings.getInstance(SqlTestFiles.PROJECT);

    configurable.addSupport(module, roots, null);
    assertNull(mappings.getMapping(src), "the project default writes no mapping");

    combo.setSelectedIndex(1);
    configurable.addSupport(module, roots, null);
    assertSame(SqlDialects.getGenericDialect(), mappings.getMapping(src));
    assertSame(SqlDialects.getGenericDialect(), mappings.getMapping(test));
  }
}
