/*
 * Shows the entities of JSF page generation in a two-column table: a check box column bound to
 * each entry's generate flag, and a column with the entity's name. The rows are the given list's
 * EntityGenerateInfo objects, so ticking a box sets the flag on that object itself.
 */
package com.intellij.jsf.generation.ui;

import com.intellij.jsf.generation.EntityGenerateInfo;
import com.intellij.openapi.module.Module;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.ui.table.TableView;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ListTableModel;

import java.util.List;

import static com.intellij.jsf.resources.FacesBundle.message;

/**
 * The entities of JSF page generation, one row each: a check box that picks the entity for generation, and its name.
 * The table edits the given list itself.
 */
public class FacesGenerationTableView extends TableView<EntityGenerateInfo> {
  public FacesGenerationTableView(List<EntityGenerateInfo> infos, Module module, PersistencePackage persistenceUnit,
                                  PersistenceModelBrowser browser) {
    super(new ListTableModel<>(new GenerateColumn(), new EntityColumn()));
    getListTableModel().setItems(infos);
  }

  private static final class GenerateColumn extends ColumnInfo<EntityGenerateInfo, Boolean> {
    GenerateColumn() {
      super(message("generator.column.generate"));
    }

    @Override
    public Boolean valueOf(EntityGenerateInfo info) {
      return info.isGenerate();
    }

    @Override
    public void setValue(EntityGenerateInfo info, Boolean value) {
      // A null value counts as unchecked.
      info.setGenerate(Boolean.TRUE.equals(value));
    }

    @Override
    public boolean isCellEditable(EntityGenerateInfo info) {
      return true;
    }

    @Override
    public Class<?> getColumnClass() {
      // Boolean as the column class makes the table render and edit the cell as a check box.
      return Boolean.class;
    }
  }

  private static final class EntityColumn extends ColumnInfo<EntityGenerateInfo, String> {
    EntityColumn() {
      super(message("generator.column.entity"));
    }

    @Override
    public String valueOf(EntityGenerateInfo info) {
      // An entity without a name shows an empty cell, since getEntityName returns an empty string
      // then.
      return info.getEntityName();
    }
  }
}
