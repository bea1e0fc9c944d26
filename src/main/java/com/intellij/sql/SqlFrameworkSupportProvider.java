/*
 * Offers SQL as a framework choice when setting up a module. The configurable's combo box lists
 * the top-level SQL dialects sorted by the language comparator, headed by a null entry that stands
 * for the project default. Adding support maps the chosen dialect onto every content root of the
 * module. Choosing the default entry leaves the existing mappings untouched.
 */
package com.intellij.sql;

import com.intellij.database.util.SqlDialects;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportConfigurable;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportProvider;
import com.intellij.lang.LanguageUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.sql.dialects.SqlDialectMappings;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.SimpleListCellRenderer;

import icons.DatabaseIcons;

import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlFrameworkSupportProvider extends FrameworkSupportProvider {
  /**
   * Identifier passed to the superclass together with the localized title.
   */
  @NonNls
  private static final String ID = "sql:dialects";

  public SqlFrameworkSupportProvider() {
    super(ID, SqlBundle.message("sql.framework.support.provider.title"));
  }

  @Override
  public Icon getIcon() {
    return DatabaseIcons.Sql;
  }

  @Override
  public @NotNull FrameworkSupportConfigurable createConfigurable(@NotNull FrameworkSupportModel model) {
    return new SqlSupportConfigurable(model.getProject());
  }

  @Override
  public boolean isEnabledForModuleType(@NotNull ModuleType moduleType) {
    // The option is offered for every module type.
    return true;
  }

  private static class SqlSupportConfigurable extends FrameworkSupportConfigurable {
    private JComboBox<SqlLanguageDialect> myComboBox;
    private JPanel myMainPanel;
    private final Project myProject;

    SqlSupportConfigurable(Project project) {
      myProject = project;
      myComboBox = new JComboBox<>();
      myMainPanel = new JPanel();
      myMainPanel.add(myComboBox);
      String defaultPrefix = SqlBundle.message("sql.framework.support.provider.project.default");
      String defaultTitle;
      // With a project, the default entry's label appends the dialect mapped for a null file in
      // parentheses; without one, it shows just the prefix.
      if (myProject != null) {
        SqlLanguageDialect projectDialect = SqlDialectMappings.getInstance(myProject).getMapping(null);
        defaultTitle = defaultPrefix + " (" + projectDialect.getDisplayName() + ")";
      }
      else {
        defaultTitle = defaultPrefix;
      }

      myComboBox.setEditable(false);

      ArrayList<SqlLanguageDialect> list = new ArrayList<>(SqlDialects.getTopLevelSqlDialects());
      list.sort(LanguageUtil.LANGUAGE_COMPARATOR);
      // Null is inserted after sorting so that it stays first, and the renderer draws it with
      // defaultTitle.
      list.add(0, null);

      // The initial selection is null, so the default entry is preselected.
      myComboBox.setModel(new CollectionComboBoxModel<>(list, null));
      myComboBox.setRenderer(SimpleListCellRenderer.create((label, value, index) -> {
        if (value != null) {
          label.setIcon(SqlFileType.INSTANCE.getIcon());
          label.setText(value.getDisplayName());
        }
        else {
          label.setText(defaultTitle);
        }
      }));
    }

    @Override
    public JComponent getComponent() {
      return myMainPanel;
    }

    @Override
    public void addSupport(@NotNull Module module, @NotNull ModifiableRootModel model, @Nullable Library library) {
      Object item = myComboBox.getSelectedItem();
      // The null default entry fails this check, so no mapping is written.
      if (!(item instanceof SqlLanguageDialect)) return;

      SqlLanguageDialect dialect = (SqlLanguageDialect)item;

      SqlDialectMappings mappings = SqlDialectMappings.getInstance(module.getProject());
      // Every content root receives the same dialect; a module with no content roots gets no
      // mapping.
      for (VirtualFile sourceRoot : model.getContentRoots()) {
        mappings.setMapping(sourceRoot, dialect);
      }
    }
  }
}
