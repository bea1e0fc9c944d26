/*
 * Builds a Swing panel that generates JSF pages, managed beans and converters from the persistent
 * entities of one persistence unit, and keeps a GenerateSettings object in step with its controls.
 * The constructor first lays out the components in setupUI. It then creates the model browser, one
 * EntityGenerateInfo per entity and the settings object, and only after that runs init, which
 * fills the table, the editors and the faces-config list and attaches listeners. Table selection,
 * tab switches and suffix edits all lead to updatePreview, which renders only the visible tab's
 * template for the selected entity. The folder and package choosers write straight into the
 * settings, while the suffix and checkbox values are copied in only when getGenerateSettings is
 * called.
 */
package com.intellij.jsf.generation.ui;

import com.intellij.DynamicBundle;
import com.intellij.ide.highlighter.JavaFileType;
import com.intellij.ide.util.PackageChooserDialog;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.ui.WebPathChooserDescriptor;
import com.intellij.jsf.generation.EntityGenerateInfo;
import com.intellij.jsf.generation.FacesGenerationTemplateUtil;
import com.intellij.jsf.generation.FacesGenerationTemplatesFactory;
import com.intellij.jsf.generation.GenerateSettings;
import com.intellij.jsf.utils.FacesConfigUtils;
import com.intellij.jsp.highlighter.NewJspFileType;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.ui.PackageChooser;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.facet.PersistenceFacet;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.xml.XmlFile;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.IdeBorderFactory;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.ui.components.JBTabbedPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ConstantFunction;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.ui.BaseControl;
import com.intellij.util.xml.ui.CaptionComponent;

import icons.JavaUltimateIcons;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jetbrains.annotations.NotNull;

import static com.intellij.jsf.resources.FacesBundle.message;

/**
 * Owns the component tree built in setupUI and a single GenerateSettings instance; callers read
 * the result through getGenerateSettings, getEntityInfos and isOKActionEnabled.
 */
public class FacesGenerationPanel implements Disposable {

  private CaptionComponent myCaption;
  private JPanel myRootPane;
  private JPanel myTablePanel;
  private JPanel mySettingPanel;
  private JTabbedPane myTabbedPane;
  private JPanel myEditTab;
  private JTextField myManagedBeanClassName;
  private TextFieldWithBrowseButton myManagedBeanDirectory;
  private TextFieldWithBrowseButton myPagesGenerationPath;
  /**
   * Shared by the choosers, the faces-config combo and getTemplateText; the path, package and
   * faces-config values are set as they change, while the suffix and flags are set in
   * updateSettings.
   */
  private final GenerateSettings myGenerateSettings;
  private JCheckBox myCreateSubdirectoriesCheckBox;
  private JCheckBox myAutoGenerateNamesCheckBox;
  private JPanel myManagedBeanTab;
  private JPanel myViewTab;
  private JPanel myCreateTab;
  private JPanel myListTab;
  private JPanel myConverterTab;
  private JComboBox<XmlFile> myFacesConfigComboBox;
  private JTextField myManagedBeanTextField;
  private JCheckBox myGenerateIndexPageCheckBox;
  private JTextField myEditActionTextField;
  private JTextField myViewActionTextField;
  private JTextField myCreateActionTextField;
  private JTextField myShowListActionTextField;

  /**
   * Built once in the constructor and handed to the table view as the same list instance, so
   * getEntityInfos returns the list that backs the table.
   */
  private final List<EntityGenerateInfo> myEntityInfos;

  /**
   * These six editors are created in init and placed into the six tab panels; updatePreview swaps
   * their documents rather than editing them.
   */
  private EditorTextField myManagedBeanEditorText;
  private EditorTextField myConverterEditorText;
  private EditorTextField myEditEditorText;
  private EditorTextField myViewEditorText;
  private EditorTextField myListEditorText;
  private EditorTextField myCreateEditorText;

  private FacesGenerationTableView myTableView;
  private final com.intellij.openapi.module.Module myModule;
  private final PersistencePackage myPersistenceUnit;
  private final WebFacet myWebFacet;
  private final PersistenceFacet myFacet;
  private final PersistenceModelBrowser myBrowser;

  /**
   * The order matters: setupUI must run first because init writes into myTablePanel, the tab
   * panels and the combo box, and myGenerateSettings must exist before init because init may store
   * the first faces config in it.
   */
  public FacesGenerationPanel(WebFacet webFacet, PersistenceFacet facet, PersistencePackage persistenceUnit) {
    myWebFacet = webFacet;
    myFacet = facet;
    setupUI();

    myModule = webFacet.getModule();
    myPersistenceUnit = persistenceUnit;
    myBrowser = PersistenceCommonUtil.createFacetAndUnitModelBrowser(facet, persistenceUnit, null);

    myEntityInfos = getDefaultEntityInfos();
    myGenerateSettings = new GenerateSettings(myModule, myPersistenceUnit, myBrowser);

    init();

    // init already refreshed the preview, and this second call runs before the path and checkbox
    // controls are brought into their first state.
    updatePreview();
    updateOKAction();
    // At construction both path fields are empty, so this call paints them with the placeholder
    // text in the error colour.
    updatePathControls();
    // The subfolder checkbox starts unselected, so this locks the auto-generate-names checkbox in
    // its checked state.
    updateCheckboxes();

    myCaption.setIcon(JavaUltimateIcons.Jsf.Component);
  }

  /**
   * Wires the data into the widgets setupUI created; it needs myModule, myBrowser and
   * myGenerateSettings to be set already.
   */
  private void init() {

    myTableView = new FacesGenerationTableView(myEntityInfos, myModule, myPersistenceUnit, myBrowser);
    // With no entities this passes -1 to Swing's selection model, which leaves the selection empty
    // instead of failing.
    int selectedRow = myEntityInfos.size() > 0 ? 0 : -1;
    myTableView.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
    // Replaces the grid layout setupUI gave this panel, so that the scroll pane can fill it at
    // BorderLayout.CENTER.
    myTablePanel.setLayout(new BorderLayout());
    myTablePanel.add(ScrollPaneFactory.createScrollPane(myTableView), BorderLayout.CENTER);

    myManagedBeanDirectory.getTextField().setEditable(false);

    myManagedBeanEditorText = createEditorTextField(JavaFileType.INSTANCE);
    myConverterEditorText = createEditorTextField(JavaFileType.INSTANCE);
    myEditEditorText = createEditorTextField(NewJspFileType.INSTANCE);
    myViewEditorText = createEditorTextField(NewJspFileType.INSTANCE);
    myListEditorText = createEditorTextField(NewJspFileType.INSTANCE);
    myCreateEditorText = createEditorTextField(NewJspFileType.INSTANCE);

    // Each tab panel was given a BorderLayout in setupUI, so the editor fills the whole tab.
    myViewTab.add(myViewEditorText, BorderLayout.CENTER);
    myEditTab.add(myEditEditorText, BorderLayout.CENTER);
    myListTab.add(myListEditorText, BorderLayout.CENTER);
    myCreateTab.add(myCreateEditorText, BorderLayout.CENTER);
    myManagedBeanTab.add(myManagedBeanEditorText, BorderLayout.CENTER);
    myConverterTab.add(myConverterEditorText, BorderLayout.CENTER);

    // A DefaultComboBoxModel built from a non-empty array selects its first element, so the first
    // faces config found becomes the default choice.
    myFacesConfigComboBox.setModel(new DefaultComboBoxModel<>(getFacesConfigs()));
    // The renderer is also called with null when the combo box has no configs; in that case the
    // label is left blank.
    myFacesConfigComboBox.setRenderer(SimpleListCellRenderer.create((label, value, index) -> {
      if (value != null) {
        label.setText(value.getName());
        label.setIcon(value.getIcon(0));
      }
    }));

    // The combo's action listener is only attached later in addListeners, so the initial selection
    // has to be copied into the settings here by hand.
    if (myFacesConfigComboBox.getSelectedItem() != null) {
      myGenerateSettings.setFacesConfig((XmlFile)myFacesConfigComboBox.getSelectedItem());
    }

    addListeners();

    // Shows the first preview once the editors and the initial faces-config choice are in place.
    updatePreview();
  }

  /**
   * Returns the faces config files found for the web facet, in the iteration order of the returned
   * set, keeping only those that FacesConfigUtils.isFacesConfigResource rejects; an empty set
   * gives an empty array.
   */
  private XmlFile[] getFacesConfigs() {
    Set<XmlFile> xmls = FacesConfigUtils.getConfigurationFiles(myWebFacet);
    List<XmlFile> nonResourceFacesConfigs = new ArrayList<>();
    for (XmlFile xml : xmls) {
      if (!FacesConfigUtils.isFacesConfigResource(xml)) {
        nonResourceFacesConfigs.add(xml);
      }
    }
    return nonResourceFacesConfigs.toArray(XmlFile.EMPTY_ARRAY);
  }

  /**
   * Builds a multi-line editor of the given file type with empty text. The override turns on both
   * scrollbars so that long generated templates can be scrolled, and isOneLineMode returning false
   * allows line breaks.
   */
  private EditorTextField createEditorTextField(LanguageFileType fileType) {
    EditorTextField textField = new EditorTextField("", myModule.getProject(), fileType) {
      @Override
      @NotNull
      protected EditorEx createEditor() {
        EditorEx editor = super.createEditor();
        editor.setVerticalScrollbarVisible(true);
        editor.setHorizontalScrollbarVisible(true);
        return editor;
      }

      @Override
      protected boolean isOneLineMode() {
        return false;
      }
    };

    return textField;
  }

  /**
   * With no row selected this falls back to row 0. The table must have at least one item, so the
   * preview paths skip the call when it has none.
   */
  private EntityGenerateInfo getSelectedEntity() {
    int selectedRow = myTableView.getSelectedRow();
    if (selectedRow < 0) selectedRow = 0;
    return myTableView.getItems().get(selectedRow);
  }

  /**
   * Connects each control to the refresh steps it affects. Only the subfolder checkbox has a
   * listener; the other checkboxes and the suffix value are read later, in updateSettings.
   */
  private void addListeners() {
    myTableView.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        updatePreview();
      }
    });

    // updatePreview renders only the selected tab, so switching tabs must trigger a render or the
    // newly shown editor would keep stale text.
    myTabbedPane.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        updatePreview();
      }
    });

    myManagedBeanDirectory.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The dialog is modal; getSelectedPackage returns null when the user cancels, and then
        // nothing is changed.
        PackageChooser chooser = new PackageChooserDialog(message("faces.generation.dialog.choose.package.title"), myModule.getProject());
        chooser.show();
        PsiPackage selectedPackage = chooser.getSelectedPackage();
        if (selectedPackage != null) {
          myGenerateSettings.setManagedBeanPackage(selectedPackage);
          String qualifiedName = selectedPackage.getQualifiedName();
          // The default package has an empty qualified name, which would otherwise be treated as
          // empty by updatePathControls; the "default" message is shown instead, so the field is
          // not flagged as missing.
          myManagedBeanDirectory.setText(qualifiedName.trim().length() == 0 ? message("default") : qualifiedName);
          updatePreview();
          updateOKAction();
          updatePathControls();
        }
      }
    });

    myPagesGenerationPath.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        List<WebRoot> webRoots = findWebRoots();
        FileChooserDescriptor descriptor = new WebPathChooserDescriptor(false, true, false, false, false, false, webRoots);
        descriptor.setRoots(ContainerUtil.map(webRoots, webRoot -> webRoot.getFile()));
        descriptor.setShowFileSystemRoots(false);
        // The single root is shown as the tree top only when there is exactly one web root; with
        // several roots, each appears at the top level.
        descriptor.withTreeRootVisible(descriptor.getRoots().size() == 1);
        // Cancelling returns an empty array, which keeps the previous folder; when there are
        // several files, only the first one is used.
        VirtualFile[] files = FileChooser.chooseFiles(descriptor, myModule.getProject(), null);
        if (files.length > 0) {
          myGenerateSettings.setPagesGenerateDirectory(files[0]);
          myPagesGenerationPath.setText(files[0].getPath());
          updateOKAction();
          updatePathControls();
        }
      }

      private List<WebRoot> findWebRoots() {
        // Guards against a null facet by offering no roots at all, which leaves the chooser with
        // nothing to pick from.
        if (myWebFacet == null) {
          return Collections.emptyList();
        }
        return myWebFacet.getWebRoots();
      }
    });

    myFacesConfigComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The selected item may be null when the list is empty, and that null is passed on to the
        // settings as it is.
        myGenerateSettings.setFacesConfig((XmlFile)myFacesConfigComboBox.getSelectedItem());
        updateOKAction();
      }
    });

    // Only the managed bean suffix triggers a preview, because customised templates are rendered
    // with it through getGenerateSettings.
    addTextFieldListener(myManagedBeanTextField);
    myCreateSubdirectoriesCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        updateCheckboxes();
      }
    });
  }

  /**
   * Keeps one rule: without subfolders, names must be generated automatically, so the second box
   * is forced on and locked. Turning subfolders back on unlocks the box but keeps its current
   * tick.
   */
  private void updateCheckboxes() {
    if (!myCreateSubdirectoriesCheckBox.isSelected()) {
      myAutoGenerateNamesCheckBox.setSelected(true);
      myAutoGenerateNamesCheckBox.setEnabled(false);
    }
    else {
      myAutoGenerateNamesCheckBox.setEnabled(true);
    }
  }

  /**
   * Treats a field as empty when it is blank or already shows its placeholder, then paints it in
   * the error colour, writes the placeholder and adds a tooltip. Because the placeholder counts as
   * empty, the field stays flagged on later calls until a real value is chosen.
   */
  private void updatePathControls() {
    boolean isPagesPathEmpty = myPagesGenerationPath.getText().trim().length() == 0 ||
                               myPagesGenerationPath.getText().trim().equals(message("empty.path"));
    boolean isMBPackgeEmpty = myManagedBeanDirectory.getText().trim().length() == 0 ||
                              myManagedBeanDirectory.getText().trim().equals(message("empty.package"));

    // Both path fields were made non-editable in setupUI, so the text written here can only be
    // replaced through the choosers.
    myPagesGenerationPath.getTextField().setForeground(isPagesPathEmpty ? BaseControl.ERROR_FOREGROUND : Color.BLACK);
    if (isPagesPathEmpty) {
      myPagesGenerationPath.setText(message("empty.path"));
    }
    myPagesGenerationPath.getTextField().setToolTipText(isPagesPathEmpty ? message("faces.generation.dialog.choose.folder.tooltip") : null);

    myManagedBeanDirectory.getTextField().setForeground(isMBPackgeEmpty ? BaseControl.ERROR_FOREGROUND : Color.BLACK);
    if (isMBPackgeEmpty) {
      myManagedBeanDirectory.setText(message("empty.package"));
    }
    myManagedBeanDirectory.getTextField().setToolTipText(isMBPackgeEmpty ? message("faces.generation.dialog.choose.package.tooltip") : null);
  }

  private void addTextFieldListener(JTextField textField) {
    textField.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(@NotNull DocumentEvent e) {
        updatePreview();
      }
    });
  }

  /**
   * Tries all six tabs, but only the tab that is currently selected passes the check in the worker
   * overload, so each call renders exactly one template.
   */
  private void updatePreview() {
    updatePreview(myViewTab, myViewEditorText, entity -> entity.getViewTemplate());
    updatePreview(myEditTab, myEditEditorText, entity -> entity.getEditTemplate());
    updatePreview(myCreateTab, myCreateEditorText, entity -> entity.getCreateTemplate());
    updatePreview(myListTab, myListEditorText, entity -> entity.getListTemplate());

    updatePreview(myManagedBeanTab, myManagedBeanEditorText, entity -> entity.getManagedBeanTemplate());
    // Every entity shares one converter template, so the name is fixed instead of being looked up
    // per entity.
    updatePreview(myConverterTab, myConverterEditorText, new ConstantFunction<EntityGenerateInfo, String>("converter_template.java"));
  }

  /**
   * Returns true only when the given tab is the selected one, there is an entity to preview, and its
   * editor received a new document. Each refresh replaces the whole document rather than editing it
   * in place.
   */
  private boolean updatePreview(JPanel tab, EditorTextField field, final Function<? super EntityGenerateInfo, String> fun) {
    // Both guards are needed: rendering a hidden tab would be wasted work, and with no items
    // getSelectedEntity would fail on an empty list.
    if (!myTabbedPane.getSelectedComponent().equals(tab) || myTableView.getItems().isEmpty()) {
      return false;
    }
    EntityGenerateInfo generateInfo = getSelectedEntity();
    // The template name is picked from the selected entity by fun and then rendered into a fresh
    // document for the editor.
    field.setDocument(EditorFactory.getInstance().createDocument(getTemplateText(generateInfo, fun.fun(generateInfo))));
    return true;
  }

  /**
   * Entities left at default settings show the raw template text from the factory; customised ones
   * are rendered with the current settings. Calling getGenerateSettings also copies the suffix and
   * checkboxes into the settings first, so suffix edits take effect here.
   */
  private String getTemplateText(final EntityGenerateInfo generateInfo, final String templateName) {
    String text;
    if (generateInfo.isDefaultSettings()) {
      text =  FacesGenerationTemplatesFactory.getTemplate(templateName).getText();
    }
    else {
      text = FacesGenerationTemplateUtil.createTemplateText(generateInfo, getGenerateSettings(), templateName);
    }

    // A missing template or render result becomes empty text, so createDocument always receives a
    // non-null string.
    if (text == null) {
      text = "";
    }

    return text;
  }

  public PersistencePackage getPersistenceUnit() {
    return myPersistenceUnit;
  }

  public JComponent getComponent() {
    return myRootPane;
  }

  /**
   * Does nothing; it holds no cleanup steps of its own.
   */
  @Override
  public void dispose() {
  }

  public List<EntityGenerateInfo> getEntityInfos() {
    return myEntityInfos;
  }

  /**
   * Creates one EntityGenerateInfo per persistent entity, in the order the model helper returns
   * them; no entities gives an empty list.
   */
  private List<EntityGenerateInfo> getDefaultEntityInfos() {
    List<EntityGenerateInfo> infos = new ArrayList<>();
    for (PersistentEntity entity : getEntities()) {
      infos.add(new EntityGenerateInfo(entity, myModule, myBrowser));
    }

    return infos;
  }

  /**
   * Looks up the entity mappings of the chosen unit through the persistence facet and asks its
   * model helper for every persistent entity.
   */
  private List<? extends PersistentEntity> getEntities() {
    return myFacet.getEntityMappings(myPersistenceUnit).getModelHelper().getPersistentEntities();
  }

  private void createUIComponents() {
  }

  /**
   * Does nothing here; it is called after each change that can affect readiness, so an override
   * can react to it.
   */
  protected void updateOKAction() {
  }

  /**
   * Delegates to the settings as they stand, without first copying the suffix and checkbox values
   * from the controls.
   */
  public boolean isOKActionEnabled() {
    return myGenerateSettings.isReadyToGenerate();
  }

  /**
   * Syncs the control values first, then returns the same settings instance on every call.
   */
  public GenerateSettings getGenerateSettings() {
    updateSettings();
    return myGenerateSettings;
  }

  /**
   * Copies the values that have no listeners of their own; the folder, package and faces config
   * are already stored by their listeners.
   */
  private void updateSettings() {
    myGenerateSettings.setManagedBeanSuffix(myManagedBeanTextField.getText());
    myGenerateSettings.setAutoCreateNames(myAutoGenerateNamesCheckBox.isSelected());
    myGenerateSettings.setCreateSubdirectories(myCreateSubdirectoriesCheckBox.isSelected());
    myGenerateSettings.setGenerateIndexPage(myGenerateIndexPageCheckBox.isSelected());
  }

  /**
   * Lays out the root grid top to bottom: caption in row 0, general settings in row 1, the
   * entities area in row 2 and a growing spacer in row 3. It must run before any field it assigns
   * is used.
   */
  private void setupUI() {
    final JPanel rootPanel;
    rootPanel = new JPanel();
    myRootPane = rootPanel;
    rootPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 5, 0, 5), -1, -1, false, false));
    final CaptionComponent caption;
    caption = new CaptionComponent();
    myCaption = caption;
    // The description comes from a plain ResourceBundle, while the title and every other text
    // below are read through DynamicBundle.
    caption.setDescriptionText(ResourceBundle.getBundle("messages/FacesBundle").getString("automatically.create.the.jsf.application.that.can.be.used.to.view.and.modify.data.through.the.web.interface"));
    caption.setText(DynamicBundle.getBundle("messages/FacesBundle", FacesGenerationPanel.class).getString("generate.java.server.faces"));
    rootPanel.add(caption, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JPanel entitiesPanel;
    entitiesPanel = new JPanel();
    entitiesPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 5, 5, 5), -1, -1, false, false));
    entitiesPanel.putClientProperty("BorderFactoryClass", "com.intellij.ui.IdeBorderFactory$PlainSmallWithIndent");
    rootPanel.add(entitiesPanel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    entitiesPanel.setBorder(IdeBorderFactory.PlainSmallWithIndent.createTitledBorder(BorderFactory.createEtchedBorder(), DynamicBundle.getBundle("messages/FacesBundle", FacesGenerationPanel.class).getString("generator.border.title.entities"), 0, 0, null, null));
    JSplitPane splitPane;
    splitPane = new JSplitPane();
    splitPane.setContinuousLayout(false);
    splitPane.setDividerLocation(150);
    splitPane.setDividerSize(4);
    // Orientation 0 is JSplitPane.VERTICAL_SPLIT, so the "left" table panel sits on top and the
    // settings tabs sit below the 150-pixel divider.
    splitPane.setOrientation(0);
    entitiesPanel.add(splitPane, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    final JPanel tablePanel;
    tablePanel = new JPanel();
    myTablePanel = tablePanel;
    tablePanel.setLayout(new GridLayoutManager(1, 1, new Insets(5, 5, 5, 5), -1, -1, false, false));
    splitPane.setLeftComponent(tablePanel);
    final JPanel settingPanel;
    settingPanel = new JPanel();
    mySettingPanel = settingPanel;
    settingPanel.setLayout(new GridLayoutManager(1, 2, new Insets(0, 5, 0, 5), -1, -1, false, false));
    splitPane.setRightComponent(settingPanel);
    final JTabbedPane tabbedPane;
    tabbedPane = new JBTabbedPane();
    myTabbedPane = tabbedPane;
    // Placement 1 is SwingConstants.TOP, which puts the tab headers above the editors.
    tabbedPane.setTabPlacement(1);
    settingPanel.add(tabbedPane, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(-1, 200), null));
    final JPanel viewTab;
    // The six tabs are added in the order view, edit, create, list, managed bean, converter; each
    // gets a BorderLayout so that init can drop its editor into the centre.
    viewTab = new JPanel();
    myViewTab = viewTab;
    viewTab.setLayout(new BorderLayout(0, 0));
    tabbedPane.addTab(DynamicBundle.getBundle("messages/FacesBundle", FacesGenerationPanel.class).getString("generator.tab.title.view"), null, viewTab, null);
    final JPanel editTab;
    editTab = new JPanel();
    myEditTab = editTab;
    editTab.setLayout(new BorderLayout(0, 0));
    tabbedPane.addTab(DynamicBundle.getBundle("messages/FacesBundle", FacesGenerationPanel.class).getString("generator.tab.title.edit"), null, editTab, null);
    final JPanel createTab;
    createTab = new JPanel();
    myCreateTab = createTab;
    createTab.setLayout(new BorderLayout(0, 0));
    tabbedPane.addTab(DynamicBundle.getBundle("messages/FacesBundle", FacesGenerationPanel.class).getString("generator.tab.title.create"), null, createTab, null);
    final JPanel listTab;
    listTab = new JPanel();
    myListTab = listTab;
    listTab.setLayout(new BorderLayout(0, 0));
    tabbedPane.addTab(DynamicBundle.getBundle("messages/FacesBundle", FacesGenerationPanel.class).getString("generator.tab.title.list"), null, listTab, null);
    final JPanel managedBeanTab;
    managedBeanTab = new JPanel();
    myManagedBeanTab = managedBeanTab;
    managedBeanTab.setLayout(new BorderLayout(0, 0));
    tabbedPane.addTab(DynamicBundle.getBundle("messages/FacesBundle", FacesGenerationPanel.class).getString("generator.tab.title.managed.bean"), null, managedBeanTab, null);
    final JPanel converterTab;
    converterTab = new JPanel();
    myConverterTab = converterTab;
    converterTab.setLayout(new BorderLayout(0, 0));
    tabbedPane.addTab(DynamicBundle.getBundle("messages/FacesBundle", FacesGenerationPanel.class).getString("generator.tab.title.converter"), null, converterTab, null);
    final Container entitiesHeader;
    // Takes row 0 of the entities panel above the split pane but receives no children here.
    entitiesHeader = new JPanel();
    entitiesHeader.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
    entitiesPanel.add(entitiesHeader, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final Spacer bottomSpacer;
    bottomSpacer = new Spacer();
    rootPanel.add(bottomSpacer, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    final JPanel generalSettingsPanel;
    generalSettingsPanel = new JPanel();
    generalSettingsPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 5, 0, 5), -1, -1, false, false));
    generalSettingsPanel.putClientProperty("BorderFactoryClass", "com.intellij.ui.IdeBorderFactory$PlainSmallWithIndent");
    rootPanel.add(generalSettingsPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    generalSettingsPanel.setBorder(IdeBorderFactory.PlainSmallWithIndent.createTitledBorder(BorderFactory.createEtchedBorder(), DynamicBundle.getBundle("messages/FacesBundle", FacesGenerationPanel.class).getString("generator.border.title.general.settings"), 0, 0, null, null));
    final Container checkboxesPanel;
    checkboxesPanel = new JPanel();
    checkboxesPanel.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
    generalSettingsPanel.add(checkboxesPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JCheckBox createSubdirectoriesCheckBox;
    createSubdirectoriesCheckBox = new JCheckBox();
    myCreateSubdirectoriesCheckBox = createSubdirectoriesCheckBox;
    // Starting unselected means updateCheckboxes will lock the auto-generate-names box checked
    // when the panel opens.
    createSubdirectoriesCheckBox.setSelected(false);
    loadButtonText(createSubdirectoriesCheckBox, DynamicBundle.getBundle("messages/FacesBundle", FacesGenerationPanel.class).getString("checkbox.create.subfolders"));
    checkboxesPanel.add(createSubdirectoriesCheckBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JCheckBox autoGenerateNamesCheckBox;
    autoGenerateNamesCheckBox = new JCheckBox();
    myAutoGenerateNamesCheckBox = autoGenerateNamesCheckBox;
    autoGenerateNamesCheckBox.setSelected(true);
    loadButtonText(autoGenerateNamesCheckBox, DynamicBundle.getBundle("messages/FacesBundle", FacesGenerationPanel.class).getString("checkbox.automatically.generate.names"));
    checkboxesPanel.add(autoGenerateNamesCheckBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JCheckBox generateIndexPageCheckBox;
    generateIndexPageCheckBox = new JCheckBox();
    myGenerateIndexPageCheckBox = generateIndexPageCheckBox;
    loadButtonText(generateIndexPageCheckBox, DynamicBundle.getBundle("messages/FacesBundle", FacesGenerationPanel.class).getString("checkbox.generate.index.page"));
    checkboxesPanel.add(generateIndexPageCheckBox, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final Spacer checkboxesSpacer;
    checkboxesSpacer = new Spacer();
    // The spacer in the fourth column absorbs extra width so that the three checkboxes stay packed
    // to the left.
    checkboxesPanel.add(checkboxesSpacer, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    final Container pathsPanel;
    pathsPanel = new JPanel();
    // A 2-by-4 grid: row 0 holds the pages-folder label and chooser, then the package label and
    // chooser; row 1 holds the faces-config label and combo, then the suffix label and field.
    pathsPanel.setLayout(new GridLayoutManager(2, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
    generalSettingsPanel.add(pathsPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JLabel pagesFolderLabel;
    pagesFolderLabel = new JLabel();
    loadLabelText(pagesFolderLabel, DynamicBundle.getBundle("messages/FacesBundle", FacesGenerationPanel.class).getString("label.create.jsf.pages.in.folder"));
    pathsPanel.add(pagesFolderLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel facesConfigLabel;
    facesConfigLabel = new JLabel();
    loadLabelText(facesConfigLabel, DynamicBundle.getBundle("messages/FacesBundle", FacesGenerationPanel.class).getString("label.faces.config"));
    pathsPanel.add(facesConfigLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JComboBox facesConfigComboBox;
    facesConfigComboBox = new JComboBox<>();
    myFacesConfigComboBox = facesConfigComboBox;
    pathsPanel.add(facesConfigComboBox, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final TextFieldWithBrowseButton pagesGenerationPath;
    pagesGenerationPath = new TextFieldWithBrowseButton();
    myPagesGenerationPath = pagesGenerationPath;
    // Not editable, so the folder can only be set through the chooser in addListeners.
    pagesGenerationPath.setEditable(false);
    pagesGenerationPath.setEnabled(true);
    pathsPanel.add(pagesGenerationPath, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(250, -1), null));
    final JLabel managedBeanPackageLabel;
    managedBeanPackageLabel = new JLabel();
    loadLabelText(managedBeanPackageLabel, DynamicBundle.getBundle("messages/FacesBundle", FacesGenerationPanel.class).getString("label.create.managed.beans.in.package"));
    pathsPanel.add(managedBeanPackageLabel, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel managedBeanSuffixLabel;
    managedBeanSuffixLabel = new JLabel();
    loadLabelText(managedBeanSuffixLabel, DynamicBundle.getBundle("messages/FacesBundle", FacesGenerationPanel.class).getString("label.managed.bean.names.suffix"));
    pathsPanel.add(managedBeanSuffixLabel, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final TextFieldWithBrowseButton managedBeanDirectory;
    managedBeanDirectory = new TextFieldWithBrowseButton();
    myManagedBeanDirectory = managedBeanDirectory;
    managedBeanDirectory.setEditable(false);
    pathsPanel.add(managedBeanDirectory, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(250, -1), null));
    final JTextField managedBeanSuffixField;
    managedBeanSuffixField = new JTextField();
    myManagedBeanTextField = managedBeanSuffixField;
    // The suffix starts with a bundle-provided default, which updateSettings later copies into the
    // settings.
    managedBeanSuffixField.setText(DynamicBundle.getBundle("messages/FacesBundle", FacesGenerationPanel.class).getString("generator.managedbean"));
    pathsPanel.add(managedBeanSuffixField, new GridConstraints(1, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(250, -1), null));
  }

  /**
   * Returns the same root panel as getComponent.
   */
  public JComponent $$$getRootComponent$$$() { return myRootPane; }

  // The first '&' not followed by another '&' marks the mnemonic character
  private void loadLabelText(final JLabel component, final String text) {
    // Doubled ampersands are not mnemonics: for "A&&B&c", the first pair yields one '&', and then
    // 'c' becomes the mnemonic at index 3 of "A&Bc". A trailing lone '&' is dropped by the break.
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        // Skips the '&' itself; the character after it is still appended below, whether or not it
        // becomes the mnemonic.
        i++;
        if (i == text.length()) break;
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          // The index is taken before the character is appended, so it points at that character's
          // position in the cleaned text; for "&File" it is 0.
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    component.setText(result.toString());
    // Without a marker the label keeps its text and gets no mnemonic.
    if (haveMnemonic) {
      component.setDisplayedMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  /**
   * Parses the text exactly as loadLabelText does, for example "Create &subfolders" becomes
   * "Create subfolders" with mnemonic 's' at index 7. The difference is that setMnemonic on a
   * button also makes the key trigger it, not just underline it.
   */
  private void loadButtonText(final AbstractButton component, final String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        i++;
        // A lone '&' at the end of the text ends the scan, so it is dropped rather than appended.
        if (i == text.length()) break;
        // Only the first single '&' counts; a later marker is still removed, and its following
        // character is added as plain text.
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
