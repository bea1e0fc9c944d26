/*
 * Collects the choices for generating mappings from a data source's tables: data source,
 * persistence unit, package, generation options, and a table of editable rows. Each row is a
 * table, a column or a relationship role, and each maps to a MappingInfo that getInfo creates
 * lazily with default name and type. The table model edits those MappingInfo objects in place, and
 * callers read the final choices through getInfo. Both the infos and the relationships are cached
 * for one data source; choosing another data source rebuilds the rows and drops every earlier
 * edit.
 */
package com.intellij.jpa.generation.ui;

import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasTable;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.util.DasUtil;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.generation.DatabaseSchemaImporter;
import com.intellij.jpa.generation.DatabaseSchemaImporter.MappingInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistenceMappings;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.util.JdbcTypesUtil;
import com.intellij.psi.PsiNameHelper;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import org.jetbrains.annotations.Nullable;

/**
 * Asks what to generate from a data source's tables: the data source, the persistence unit and package, and for
 * each table, column and relationship role whether it is mapped and under which name and type.
 */
public class DatabaseSchemaImportDialog extends DialogWrapper {
  private final PersistenceFacet myFacet;
  private final Project myProject;
  private final PsiNameHelper myNameHelper;
  private final JComboBox<DbDataSource> myDataSources = new JComboBox<>();
  private final JComboBox<PersistencePackage> myUnits = new JComboBox<>();
  private final JTextField myPackage = new JTextField();
  private final JCheckBox myColumnProperties = new JCheckBox(JpaMessages.message("import.dialog.generate.column.properties"));
  private final JCheckBox mySeparateXml = new JCheckBox(JpaMessages.message("import.dialog.separate.xml"));
  private final ObjectsModel myObjectsModel = new ObjectsModel();

  /** The mapping of each table, column and role of the chosen data source, made when first asked for. */
  private final Map<Object, MappingInfo> myInfos = new HashMap<>();
  /**
   * Keyed by table, holding the roles on that table's side; the linked map keeps tables in the
   * order the importer adds them.
   */
  private final Map<DasTable, List<DatabaseRelationshipData.Role>> myRelationships = new LinkedHashMap<>();
  /**
   * The data source the two caches were built for; null until a data source is present.
   */
  private DbDataSource myComputedFor;

  public DatabaseSchemaImportDialog(PersistenceFacet facet, @Nullable String unitName) {
    super(facet.getModule().getProject(), true);
    myFacet = facet;
    myProject = facet.getModule().getProject();
    myNameHelper = PsiNameHelper.getInstance(myProject);
    setTitle(JpaMessages.message("action.name.generate.persistence.unit.by.database.schema"));

    for (PersistencePackage unit : facet.getPersistenceUnits()) {
      myUnits.addItem(unit);
      // With no matching name, the combo box keeps its first added unit selected.
      if (unitName != null && unitName.equals(unit.getName().getValue())) myUnits.setSelectedItem(unit);
    }
    myUnits.setRenderer(new DefaultListCellRenderer() {
      @Override
      public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
        return super.getListCellRendererComponent(list, value instanceof PersistencePackage unit ? unit.getName().getValue() : value, index,
                                                  selected, focus);
      }
    });
    // The data source the unit is bound to is chosen first; otherwise the project's first one.
    final PersistencePackage unit = getPersistenceUnit();
    // Without a unit or a bound id, boundId is null, no equals match occurs, and the first data
    // source stays selected.
    final String boundId = unit == null ? null : facet.getDataSourceId(unit);
    for (DbDataSource dataSource : DbPsiFacade.getInstance(myProject).getDataSources()) {
      myDataSources.addItem(dataSource);
      if (dataSource.getUniqueId().equals(boundId)) myDataSources.setSelectedItem(dataSource);
    }
    myDataSources.setRenderer(new DefaultListCellRenderer() {
      @Override
      public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
        return super.getListCellRendererComponent(list, value instanceof DbDataSource ds ? ds.getName() : value, index, selected, focus);
      }
    });
    // The listener is added after the combo box is filled, so selecting the bound data source
    // above triggers no reload; the explicit reload after init fills the rows once.
    myDataSources.addActionListener(e -> myObjectsModel.reload());
    init();
    myObjectsModel.reload();
  }

  @Override
  protected JComponent createCenterPanel() {
    final JPanel fields = new JPanel(new GridLayout(0, 2));
    fields.add(new JLabel(JpaMessages.message("import.dialog.data.source")));
    fields.add(myDataSources);
    fields.add(new JLabel(JpaMessages.message("import.dialog.unit")));
    fields.add(myUnits);
    fields.add(new JLabel(JpaMessages.message("import.dialog.package")));
    fields.add(myPackage);
    final JPanel options = new JPanel();
    options.setLayout(new BoxLayout(options, BoxLayout.Y_AXIS));
    options.add(myColumnProperties);
    options.add(mySeparateXml);
    final JPanel north = new JPanel(new BorderLayout());
    north.add(fields, BorderLayout.NORTH);
    north.add(options, BorderLayout.SOUTH);
    final JPanel panel = new JPanel(new BorderLayout());
    panel.add(north, BorderLayout.NORTH);
    panel.add(new JScrollPane(new JTable(myObjectsModel)), BorderLayout.CENTER);
    return panel;
  }

  @Override
  protected ValidationInfo doValidate() {
    // Checks run in order and stop at the first failure: data source, then unit, then package,
    // then names.
    if (getDatasource() == null) return new ValidationInfo(JpaMessages.message("import.dialog.no.data.source"), myDataSources);
    if (getPersistenceUnit() == null) return new ValidationInfo(JpaMessages.message("import.dialog.no.unit"), myUnits);
    final String packageName = getPackageName();
    // An empty package is accepted.
    if (!packageName.isEmpty() && !myNameHelper.isQualifiedName(packageName)) {
      return new ValidationInfo(JpaMessages.message("import.dialog.invalid.package", packageName), myPackage);
    }
    // Only mappings already created by getInfo are checked.
    for (Map.Entry<Object, MappingInfo> entry : myInfos.entrySet()) {
      final MappingInfo info = entry.getValue();
      // A disabled mapping is never checked, and an enabled role may have an empty name; any other
      // enabled name must be a Java identifier, so a column named "2nd" fails.
      if (info.enabled && !(entry.getKey() instanceof DatabaseRelationshipData.Role && info.name.isEmpty()) && !myNameHelper.isIdentifier(info.name)) {
        return new ValidationInfo(JpaMessages.message("import.dialog.invalid.name", info.name));
      }
    }
    return null;
  }

  @Override
  protected void doOKAction() {
    // OK closes the dialog only if validation passes at that moment.
    if (doValidate() == null) super.doOKAction();
  }

  @Nullable
  public DbDataSource getDatasource() {
    return (DbDataSource)myDataSources.getSelectedItem();
  }

  @Nullable
  public PersistencePackage getPersistenceUnit() {
    return (PersistencePackage)myUnits.getSelectedItem();
  }

  /** The mappings of the chosen unit. */
  public PersistenceMappings getPersistenceMapping() {
    final PersistencePackage unit = getPersistenceUnit();
    return unit == null ? null : myFacet.getEntityMappings(unit);
  }

  public String getPackageName() {
    return myPackage.getText().trim();
  }

  public boolean isGenerateColumnProperties() {
    return myColumnProperties.isSelected();
  }

  public boolean isGenerateSeparateXmlPerEntity() {
    return mySeparateXml.isSelected();
  }

  /** The mapping of a table (entity class), a column (attribute) or a relationship role (relationship attribute). */
  public MappingInfo getInfo(Object obj) {
    // ensureComputed may clear myInfos first, so a MappingInfo from an earlier data source is not
    // returned.
    ensureComputed();
    MappingInfo info = myInfos.get(obj);
    if (info == null) {
      // The default is stored, so later calls and table edits share one object.
      info = createDefaultInfo(obj);
      myInfos.put(obj, info);
    }
    return info;
  }

  /** The relationship roles on the table's side, found from the data source's foreign keys. */
  public List<DatabaseRelationshipData.Role> getRelationships(DasTable table) {
    // Tables without foreign-key relationships get an empty immutable list.
    ensureComputed();
    return myRelationships.getOrDefault(table, List.of());
  }

  private void ensureComputed() {
    final DbDataSource dataSource = getDatasource();
    // Objects.equals also covers null, so with no data source nothing is computed and the caches
    // stay empty.
    if (Objects.equals(dataSource, myComputedFor)) return;
    myComputedFor = dataSource;
    // Switching data source drops every name, type and enabled flag edited for the previous one.
    myInfos.clear();
    myRelationships.clear();
    if (dataSource != null) {
      // The importer fills myRelationships with the roles of each table.
      DatabaseSchemaImporter.calculateDefaultRelationships(DasUtil.getTables(dataSource), myRelationships, myNameHelper);
    }
  }

  private MappingInfo createDefaultInfo(Object obj) {
    if (obj instanceof DasTable table) {
      final String type = DatabaseSchemaImporter.ENTITY_PREFIX + DatabaseSchemaImporter.getPrettyName(table.getName(), true, myNameHelper) +
                          DatabaseSchemaImporter.ENTITY_SUFFIX;
      // The entity is named as its class, the name JPA gives it by default.
      return new MappingInfo(true, type, type);
    }
    if (obj instanceof DasColumn column) {
      // A column not declared NOT NULL asks for a nullable Java type; without a known type the
      // attribute becomes java.lang.Object.
      final String type = JdbcTypesUtil.getJavaType(column, !column.isNotNull(), null, null);
      return new MappingInfo(true, DatabaseSchemaImporter.getPrettyFieldName(column, myNameHelper), type == null ? "java.lang.Object" : type);
    }
    if (obj instanceof DatabaseRelationshipData.Role role) {
      // A role is enabled only if the importer gave it an attribute name. Its type is the entity
      // class of the opposite table, read through getInfo, which creates that table's default
      // first when needed; the type shown is the class name at that moment.
      return new MappingInfo(role.getAttribute() != null, role.getAttribute() == null ? "" : role.getAttribute(),
                             getInfo(role.getOppositeRole().getTable()).type);
    }
    // Any other object gets a disabled mapping with empty name and type.
    return new MappingInfo(false, "", "");
  }

  /** One row per table, followed by its columns and relationship roles: whether each is mapped, its name and type. */
  private final class ObjectsModel extends AbstractTableModel {
    private final List<Object> myRows = new ArrayList<>();

    /**
     * Rows are rebuilt in order: each table, then its columns, then its roles.
     */
    void reload() {
      myRows.clear();
      final DbDataSource dataSource = getDatasource();
      if (dataSource != null) {
        for (DasTable table : DasUtil.getTables(dataSource)) {
          myRows.add(table);
          for (DasColumn column : DasUtil.getColumns(table)) myRows.add(column);
          // getRelationships runs ensureComputed, so a reload after switching data source also
          // resets the cached mappings.
          myRows.addAll(getRelationships(table));
        }
      }
      fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
      return myRows.size();
    }

    @Override
    public int getColumnCount() {
      return 4;
    }

    @Override
    public String getColumnName(int column) {
      return JpaMessages.message(switch (column) {
        case 0 -> "import.dialog.column.generate";
        case 1 -> "import.dialog.column.object";
        case 2 -> "import.dialog.column.name";
        default -> "import.dialog.column.type";
      });
    }

    @Override
    public Class<?> getColumnClass(int column) {
      return column == 0 ? Boolean.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
      // The object column only names the row; generate, name and type are editable.
      return column != 1;
    }

    @Override
    public Object getValueAt(int row, int column) {
      final Object object = myRows.get(row);
      final MappingInfo info = getInfo(object);
      return switch (column) {
        case 0 -> info.enabled;
        // Indentation marks columns and roles as belonging to the table above; a role row shows an
        // arrow and the opposite table's name. The cast holds because reload adds only tables,
        // columns and roles.
        case 1 -> object instanceof DasTable table ? table.getName()
                : object instanceof DasColumn c ? "  " + c.getName()
                : "  -> " + ((DatabaseRelationshipData.Role)object).getOppositeRole().getTable().getName();
        case 2 -> info.name;
        default -> info.type;
      };
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
      final Object object = myRows.get(row);
      final MappingInfo info = getInfo(object);
      // The edit goes into the shared MappingInfo, so getInfo returns it to callers afterwards.
      if (column == 0) info.enabled = (Boolean)value;
      else if (column == 2) info.name = (String)value;
      else if (column == 3) info.type = (String)value;
      // Only the edited row is repainted.
      fireTableRowsUpdated(row, row);
    }
  }
}
