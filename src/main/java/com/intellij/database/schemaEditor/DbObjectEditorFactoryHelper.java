/*
 * Builds DbObjectEditor instances, each binding one Swing component to the object's name or to one
 * meta property: reset copies a value from an element into the component, and apply writes the
 * component's value back into a modifiable element. FieldEditor holds the property id, title and
 * component, and enables the component from a predicate on property ids. PropEditor adds reading
 * and writing through the meta property, so each factory method only converts between component
 * and value. CompoundEditor lays several editors out in one grid and forwards every call to each
 * of them in list order.
 */
package com.intellij.database.schemaEditor;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.dataSource.url.FieldSize;
import com.intellij.database.model.SequenceIdentity;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.meta.BasicMetaObject;
import com.intellij.database.model.meta.BasicMetaProperty;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.Grants;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.util.ObjectPath;
import com.intellij.database.util.SearchPath;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Factory;
import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Makes the editors of the parts of a model object that {@link DbObjectEditorFactory} puts together. */
public class DbObjectEditorFactoryHelper {
  /**
   * Fetched from the application's service container rather than constructed, so all callers share
   * one instance.
   */
  public static @NotNull DbObjectEditorFactoryHelper getInstance() {
    return ApplicationManager.getApplication().getService(DbObjectEditorFactoryHelper.class);
  }

  /** One editor of all the editors, each under its title, in their order. */
  public @NotNull DbObjectEditor createCompoundEditor(@NotNull List<DbObjectEditor> editors) {
    return new CompoundEditor(editors);
  }

  /** The editor of the object's name. */
  public @NotNull DbObjectEditor createNameEditor(@NotNull Project project) {
    JTextField field = new JTextField();
    // The field is tied to the NAME property id so enable treats it like any property editor, but
    // reset and apply read and write the name directly rather than through a meta property.
    return new FieldEditor<>(BasicModNamedElement.NAME, DatabaseBundle.message("DbObjectEditor.label.name"), field) {
      @Override
      public void reset(@NotNull BasicElement e) {
        field.setText(e.getName());
      }

      @Override
      public void apply(@Nullable BasicElement edited, @NotNull BasicModElement e) {
        // An element that is not a BasicModNamedElement is left unchanged, and the edited element
        // is not consulted.
        if (e instanceof BasicModNamedElement named) named.setName(field.getText());
      }
    };
  }

  public @NotNull DbObjectEditor createBoolPropEditor(@NotNull BasicMetaProperty<?, Boolean> property, @NotNull String title) {
    JCheckBox box = new JCheckBox(title);
    return new PropEditor<>(property, title, box) {
      @Override
      Boolean getValue() { return box.isSelected(); }

      @Override
      void setValue(@Nullable Boolean value) { box.setSelected(Boolean.TRUE.equals(value)); }
    };
  }

  /** Edits a sequence identity as its specification, "start:increment". */
  public @NotNull DbObjectEditor createSeqIdPropEditor(@NotNull BasicMetaProperty<?, SequenceIdentity> property, @NotNull String title) {
    JTextField field = new JTextField();
    return new PropEditor<>(property, title, field) {
      @Override
      SequenceIdentity getValue() { return field.getText().isBlank() ? SequenceIdentity.UNKNOWN : SequenceIdentity.of(field.getText().trim()); }

      @Override
      void setValue(@Nullable SequenceIdentity value) {
        // Null and UNKNOWN both show as an empty field, so after a reset from null an untouched
        // field applies UNKNOWN rather than null.
        field.setText(value == null || value.equals(SequenceIdentity.UNKNOWN) ? "" : value.getSpecification(false));
      }
    };
  }

  /** Edits an enum property with a list of its constants; the property's default gives the enum. */
  public @NotNull <E extends BasicElement> DbObjectEditor createEnumPropEditor(@NotNull BasicMetaProperty<E, Enum<?>> property,
                                                                                @NotNull String title) {
    // getEnumConstants returns null when the value class is not an enum; the box is then built
    // empty instead of failing.
    Object[] constants = property.id.getValueClass().getEnumConstants();
    JComboBox<Object> box = new JComboBox<>(constants == null ? new Object[0] : constants);
    return new PropEditor<>(property, title, box) {
      @Override
      Enum<?> getValue() { return (Enum<?>)box.getSelectedItem(); }

      @Override
      void setValue(@Nullable Enum<?> value) { box.setSelectedItem(value); }
    };
  }

  /** Edits the property as text, read by {@code to} and shown by {@code from}; a null value left empty stays null. */
  public @NotNull <E extends BasicElement, T> DbObjectEditor createTextPropEditor(@NotNull BasicMetaProperty<E, T> property,
                                                                                 @NotNull String title,
                                                                                 @NotNull Function<T, String> from,
                                                                                 @NotNull Function<String, T> to) {
    JTextField field = new JTextField();
    return new PropEditor<>(property, title, field) {
      boolean myNull;

      @Override
      T getValue() { return myNull && field.getText().isEmpty() ? null : to.fun(field.getText()); }

      @Override
      void setValue(@Nullable T value) {
        myNull = value == null;
        field.setText(value == null ? "" : from.fun(value));
      }
    };
  }

  /** Edits a list or set property as text, one element a line. */
  @SuppressWarnings("unchecked")
  public @NotNull <E extends BasicElement> DbObjectEditor createTextCollectionPropEditor(@NotNull BasicMetaProperty<E, ?> property,
                                                                                        @NotNull String title,
                                                                                        @NotNull Function<?, String> from,
                                                                                        @NotNull Function<String, ?> to,
                                                                                        @NotNull Factory<? extends Collection<?>> factory) {
    JTextArea area = new JTextArea(4, 20);
    // from is declared for an unknown element type, so it is cast to accept Object; each element
    // read from the property is passed to it as is.
    Function<Object, String> fromAny = (Function<Object, String>)from;
    // The area is wrapped in a scroll pane, and it is that pane that FieldEditor lays out and
    // enables.
    return new PropEditor<>((BasicMetaProperty<E, Collection<Object>>)property, title, new JScrollPane(area)) {
      @Override
      Collection<Object> getValue() {
        // A fresh collection from the factory on each call, so a set drops duplicate lines while a
        // list keeps them in order.
        Collection<Object> res = (Collection<Object>)factory.create();
        // Split on line feeds only; blank lines are skipped and the rest trimmed, e.g. "a\n\n b "
        // yields to("a") and to("b").
        for (String line : area.getText().split("\n")) {
          if (!line.isBlank()) res.add(to.fun(line.trim()));
        }
        return res;
      }

      @Override
      void setValue(@Nullable Collection<Object> value) {
        List<String> lines = new ArrayList<>();
        if (value != null) for (Object o : value) lines.add(fromAny.fun(o));
        // Null and empty collections both show as an empty area, and apply then writes an empty
        // collection, not null.
        area.setText(String.join("\n", lines));
      }

      // Vertical, so CompoundEditor puts the title on its own row above the area.
      @Override
      public boolean isVertical() { return true; }
    };
  }

  /** Edits a list or set of enum constants as the constants chosen in a list. */
  @SuppressWarnings("unchecked")
  public @NotNull <E extends BasicElement> DbObjectEditor createEnumListEditor(@NotNull BasicMetaProperty<E, ?> property,
                                                                              @NotNull String title,
                                                                              @NotNull Class<?> elementClass,
                                                                              @NotNull Factory<? extends Collection<?>> factory) {
    // The list offers every constant of elementClass, in declaration order.
    JList<Object> list = new JList<>(elementClass.getEnumConstants());
    list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    return new PropEditor<>((BasicMetaProperty<E, Collection<Object>>)property, title, new JScrollPane(list)) {
      @Override
      Collection<Object> getValue() {
        Collection<Object> res = (Collection<Object>)factory.create();
        // Selected constants are added in list order, that is declaration order, whatever order
        // the property held them in.
        res.addAll(list.getSelectedValuesList());
        return res;
      }

      @Override
      void setValue(@Nullable Collection<Object> value) {
        // Cleared first so a selection left from an earlier reset does not leak into the new
        // value; a null value leaves nothing selected.
        list.clearSelection();
        if (value == null) return;
        for (int i = 0; i < list.getModel().getSize(); i++) {
          // Each constant the value contains is selected as a one-row interval; values that are
          // not among the constants are ignored.
          if (value.contains(list.getModel().getElementAt(i))) list.addSelectionInterval(i, i);
        }
      }

      @Override
      public boolean isVertical() { return true; }
    };
  }

  /** The editor of the grants given on objects of the kind, one row a grantee. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public @NotNull <G extends Grants.Grant> DbObjectGrantsEditor<G, ?> createGrantsEditor(@NotNull Project project, @NotNull BasicMetaObject<?> meta,
                                                                                         @NotNull Grants.Controller<G, ?> ctl) {
    // Built raw so a controller whose second type argument is a wildcard can still fill
    // DbObjectGrantsEditor's U.
    return new DbObjectGrantsEditor(ctl);
  }

  /** The editor of the grants given to a grantee of the kind, one row an object. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public @NotNull DbObjectEditor createGranteeGrantsEditor(@NotNull Project project, @NotNull BasicMetaObject<?> meta,
                                                           @NotNull Grants.Controller<?, ?> ctl) {
    // The controller is passed raw for the same reason; the dbms comes from the model of the meta
    // object.
    return new DbUserGrantsEditor(project, meta.getModel().dbms, (Grants.Controller)ctl);
  }

  /** An editor of one field. */
  private abstract static class FieldEditor<C extends JComponent> extends DbObjectEditor {
    final BasicMetaPropertyId<?> myId;
    final String myTitle;
    final C myComponent;

    FieldEditor(@NotNull BasicMetaPropertyId<?> id, @NotNull String title, @NotNull C component) {
      myId = id;
      myTitle = title;
      myComponent = component;
    }

    @Override
    public void enable(@NotNull Function<BasicMetaPropertyId<?>, Boolean> enabled) {
      // Only Boolean.TRUE enables the component; a false or null answer from the function disables
      // it.
      myComponent.setEnabled(Boolean.TRUE.equals(enabled.fun(myId)));
    }

    @Override
    public @NotNull String getTitle() {
      return myTitle;
    }

    @Override
    public @NotNull JComponent getComponent() {
      return myComponent;
    }
  }

  /** An editor of one property of the meta object, read and written through the property. */
  private abstract static class PropEditor<T> extends FieldEditor<JComponent> {
    /**
     * Held with its element type widened to BasicElement through an unchecked cast, so reset and
     * apply can pass any element.
     */
    final BasicMetaProperty<BasicElement, T> myProperty;

    @SuppressWarnings("unchecked")
    PropEditor(@NotNull BasicMetaProperty<?, T> property, @NotNull String title, @NotNull JComponent component) {
      super(property.id, title, component);
      myProperty = (BasicMetaProperty<BasicElement, T>)property;
    }

    abstract T getValue();

    abstract void setValue(@Nullable T value);

    @Override
    public void reset(@NotNull BasicElement e) {
      // The value read, possibly null, goes to the subclass's setValue, which turns it into
      // component state.
      setValue(myProperty.get(e));
    }

    @Override
    public void apply(@Nullable BasicElement edited, @NotNull BasicModElement e) {
      // The edited element is ignored, and the current value is written even when it is unchanged.
      myProperty.set(e, getValue());
    }
  }

  /** The editors one under another, each with its title. */
  private static final class CompoundEditor extends DbObjectEditor {
    private final List<DbObjectEditor> myEditors;
    /**
     * Two grid columns: titles in column 0, and components in column 1 or, for vertical editors,
     * across both columns on the next row.
     */
    private final JPanel myPanel = new JPanel(new GridBagLayout());

    CompoundEditor(@NotNull List<DbObjectEditor> editors) {
      // List.copyOf snapshots the editors, so editors added to the caller's list afterwards are
      // neither laid out nor called.
      myEditors = List.copyOf(editors);
      // One constraints object is reused for every cell, which is why each iteration sets every
      // field it depends on again.
      GridBagConstraints c = new GridBagConstraints();
      c.insets = new Insets(2, 2, 2, 2);
      c.anchor = GridBagConstraints.NORTHWEST;
      int row = 0;
      for (DbObjectEditor editor : myEditors) {
        // LARGE editors take spare width and height; all others stretch only horizontally.
        boolean large = editor.getFieldSize() == FieldSize.LARGE;
        c.gridy = row++;
        c.gridx = 0;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = editor.isVertical() ? 2 : 1;
        // Check boxes carry their title as their own text, so they get no label; a non-vertical
        // check box still goes in column 1.
        if (!(editor.getComponent() instanceof JCheckBox)) myPanel.add(new JLabel(editor.getTitle()), c);
        // E.g. a name field, then a vertical text area: the name label sits at (0,0) and its field
        // at (1,0); the area's label fills row 1 across both columns, and the area fills row 2.
        if (editor.isVertical()) {
          c.gridy = row++;
        }
        else {
          c.gridx = 1;
        }
        c.weightx = 1;
        c.weighty = large ? 1 : 0;
        c.fill = large ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        myPanel.add(editor.getComponent(), c);
      }
    }

    @Override
    public void apply(@Nullable BasicElement edited, @NotNull BasicModElement e) {
      // Editors are called in the order given, so if two of them write the same property, the
      // later write wins.
      for (DbObjectEditor editor : myEditors) editor.apply(edited, e);
    }

    @Override
    public void reset(@NotNull BasicElement e) {
      for (DbObjectEditor editor : myEditors) editor.reset(e);
    }

    @Override
    public void initCompletion(@NotNull DbDataSource dataSource, @Nullable SearchPath searchPath, @Nullable ObjectPath context) {
      for (DbObjectEditor editor : myEditors) editor.initCompletion(dataSource, searchPath, context);
    }

    @Override
    public void enable(@NotNull Function<BasicMetaPropertyId<?>, Boolean> enabled) {
      for (DbObjectEditor editor : myEditors) editor.enable(enabled);
    }

    @Override
    public @NotNull String getTitle() {
      // Empty, so a compound editor nested in another still gets an empty label in its title cell.
      return "";
    }

    @Override
    public @NotNull JComponent getComponent() {
      return myPanel;
    }

    @Override
    public @NotNull FieldSize getFieldSize() {
      // Reported as LARGE so an enclosing CompoundEditor gives this whole panel spare height as
      // well as width.
      return FieldSize.LARGE;
    }
  }
}
