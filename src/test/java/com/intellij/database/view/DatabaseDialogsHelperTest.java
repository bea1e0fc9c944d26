package com.intellij.database.view;

import com.intellij.database.Dbms;
import com.intellij.database.util.DbSqlUtil;
import com.intellij.database.view.ui.DsUiDefaults;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.ui.EditorTextField;
import com.intellij.uiDesigner.core.GridLayoutManager;
import org.junit.jupiter.api.Test;

import java.awt.Insets;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import static org.junit.jupiter.api.Assertions.*;

class DatabaseDialogsHelperTest {
  /** Switching a field to another dialect keeps its text, now in a file of that dialect. */
  @Test
  void fieldSwitchedToADialectKeepsItsText() {
    // The field is built without a project or file type, so the text can come only from the
    // document.
    EditorTextField field = new EditorTextField(EditorFactory.getInstance().createDocument("select 1"), null, null, false, false);
    SqlLanguageDialect dialect = DbSqlUtil.getSqlDialect(Dbms.POSTGRES);
    DatabaseDialogsHelper.setTextFieldLanguage(field, dialect);
    assertEquals("select 1", field.getText());
  }

  /** A form in a scroll pane: the pane loses its border, the form gets the panel border and, in a grid, the gap. */
  @Test
  void scrollPaneOfAFormTakesThePanelLook() {
    // Both gaps start at zero, so the 5 read back below can only have been set by the helper.
    GridLayoutManager grid = new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), 0, 0);
    JPanel form = new JPanel(grid);
    JScrollPane pane = new JScrollPane(form);
    DatabaseDialogsHelper.setupEnclosingScrollPane(pane);
    assertNull(pane.getBorder());
    assertSame(DsUiDefaults.DEFAULT_PANEL_BORDER, form.getBorder());
    assertEquals(5, grid.getHgap());

    // A plain JPanel has a FlowLayout. Its gap is read first so the check shows the helper leaves
    // layouts other than a grid alone.
    JPanel plain = new JPanel();
    int gap = ((java.awt.FlowLayout)plain.getLayout()).getHgap();
    DatabaseDialogsHelper.setupEnclosingScrollPane(new JScrollPane(plain));
    assertEquals(gap, ((java.awt.FlowLayout)plain.getLayout()).getHgap());
  }
}
