/*
 * Provides an editable combo box with a browse button for choosing a Node package as a
 * NodePackageRef. The list is rebuilt from the descriptor each time the popup opens, and a
 * resolver turns the ref into a NodePackage. Typing in the editor, picking a list item and
 * choosing a folder in the file chooser all end in triggerItemSelectedListeners, which notifies
 * two listener lists. A sentinel item at the end of the list opens a folder chooser and puts the
 * previous selection back. Two flags, one here and one in the combo box, mute notifications while
 * the list is being replaced.
 */
package com.intellij.javascript.nodejs.util;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRenderer;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.JBColor;
import com.intellij.ui.PopupMenuListenerAdapter;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.SwingHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.PopupMenuEvent;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.io.LocalFileFinder;

public class NodePackageField extends ComponentWithBrowseButton<ComboBox<NodePackageRef>> {
  @NonNls
  private static final NodePackageRef SELECT_PACKAGE = NodePackageRef.create("##Select package");
  private final Project myProject;
  private final NodePackageDescriptor myDescriptor;
  /**
   * The same object as getChildComponent(), typed as the subclass so its key-processing flag and
   * event-suppression helper can be reached.
   */
  private final KeyEventAwareComboBox<NodePackageRef> myComboBox;
  private final DefaultComboBoxModel<NodePackageRef> myModel;
  private final NodePackageEditor myEditor;
  /**
   * Package listeners get a resolved package, so resolution only runs when at least one of them is
   * registered.
   */
  private final List<Consumer<NodePackage>> myPackageSelectionListeners = new ArrayList<>();
  private final List<Consumer<NodePackageRef>> myPackageRefSelectionListeners = new ArrayList<>();
  private final NodePackageRefResolver myResolver;
  /**
   * Cleared only inside doWithItemSelectedListenersDisabled, so rebuilding the popup list does not
   * look like a user selection.
   */
  private boolean myItemSelectedListenersEnabled = true;

  public NodePackageField(@NotNull Project project,
                          @NotNull String packageName,
                          @Nullable Supplier<? extends NodeJsInterpreter> interpreterSupplier) {
    this(project, Collections.singletonList(packageName), interpreterSupplier);
  }

  public NodePackageField(@NotNull Project project,
                          @NotNull List<String> packageNames,
                          @Nullable Supplier<? extends NodeJsInterpreter> interpreterSupplier) {
    this(project, new NodePackageDescriptor(packageNames), interpreterSupplier, null, null);
  }

  /**
   * The interpreter field supplies the project and the current interpreter, and it also tells the
   * editor to refresh when the interpreter changes.
   */
  public NodePackageField(@NotNull NodeJsInterpreterField interpreterField,
                          @NotNull String packageName) {
    this(interpreterField.getProject(), new NodePackageDescriptor(packageName), interpreterField::getInterpreter, interpreterField, null);
  }

  public NodePackageField(@NotNull NodeJsInterpreterField interpreterField,
                          @NotNull NodePackageDescriptor descriptor,
                          @Nullable Supplier<? extends VirtualFile> contextFileOrDirectorySupplier) {
    this(interpreterField.getProject(), descriptor, interpreterField::getInterpreter, interpreterField, contextFileOrDirectorySupplier);
  }

  public NodePackageField(@NotNull NodeJsInterpreterField interpreterField,
                          @NotNull NodePackageDescriptor descriptor,
                          @Nullable Supplier<? extends VirtualFile> contextFileOrDirectorySupplier,
                          @NotNull NodePackageRefResolver nodePackageRefResolver) {
    this(interpreterField.getProject(), descriptor, interpreterField::getInterpreter, interpreterField, contextFileOrDirectorySupplier,
         nodePackageRefResolver);
  }

  public NodePackageField(@NotNull Project project,
                          @NotNull NodePackageDescriptor descriptor,
                          @Nullable Supplier<? extends NodeJsInterpreter> interpreterSupplier,
                          @NotNull NodePackageRefResolver nodePackageRefResolver) {
    this(project, descriptor, interpreterSupplier, null, null, nodePackageRefResolver);
  }

  /**
   * Builds a default resolver from the same descriptor and interpreter supplier the editor uses.
   */
  private NodePackageField(@NotNull Project project,
                           @NotNull NodePackageDescriptor descriptor,
                           @Nullable Supplier<? extends NodeJsInterpreter> interpreterSupplier,
                           @Nullable NodeJsInterpreterField interpreterField,
                           @Nullable Supplier<? extends VirtualFile> contextFileOrDirectorySupplier) {
    this(project, descriptor, interpreterSupplier, interpreterField, contextFileOrDirectorySupplier,
         new DefaultNodePackageRefResolver(project, descriptor, interpreterSupplier));
  }

  private NodePackageField(@NotNull Project project,
                           @NotNull NodePackageDescriptor descriptor,
                           @Nullable Supplier<? extends NodeJsInterpreter> interpreterSupplier,
                           @Nullable NodeJsInterpreterField interpreterField,
                           @Nullable Supplier<? extends VirtualFile> contextFileOrDirectorySupplier,
                           @NotNull NodePackageRefResolver nodePackageRefResolver) {
    // No browse action is passed here; the browse-folder listener is attached later by
    // installFileCompletionAndBrowserFolderListener.
    super(new KeyEventAwareComboBox<>(), null);
    myProject = project;
    myDescriptor = descriptor;
    //noinspection unchecked
    myComboBox = (KeyEventAwareComboBox<NodePackageRef>)getChildComponent();
    myModel = new DefaultComboBoxModel<>();
    // The model must be set before the editor is created, because the editor shares it.
    myComboBox.setModel(myModel);
    myResolver = nodePackageRefResolver;
    myComboBox.setRenderer(new DelegatingListCellRenderer(project, myResolver));
    myComboBox.setEditable(true);
    myEditor = new NodePackageEditor(project, myModel, descriptor, myResolver, interpreterSupplier);
    myComboBox.setEditor(myEditor);
    if (interpreterField != null) {
      interpreterField.addChangeListener(newInterpreter -> myEditor.update());
    }
    // Typed text changes the editor item without firing an item event, so this listener is what
    // notifies listeners about typed values.
    myEditor.getTextField().getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(@NotNull DocumentEvent e) {
        triggerItemSelectedListeners();
      }
    });
    installFileCompletionAndBrowserFolderListener(myEditor.getTextField());
    // With a width of zero, long package paths do not widen the field; setPreferredWidthToFitText
    // overrides this only for a moment.
    myComboBox.setMinimumAndPreferredWidth(0);
    installListeners(interpreterSupplier, contextFileOrDirectorySupplier);
  }

  @NotNull
  public JComponent getEditorComponent() {
    // Returns the editor's text field, not the combo box, for callers that need the component that
    // holds the typed text.
    return myEditor.getTextField();
  }

  private void installListeners(@Nullable Supplier<? extends NodeJsInterpreter> interpreterSupplier,
                                @Nullable Supplier<? extends VirtualFile> contextFileOrDirectorySupplier) {
    ItemListener itemListener = new ItemListener() {
      // Remembers the last real item so that choosing the sentinel can be undone and the chooser
      // can start from that package.
      private Object myLastSelectedItem;

      @Override
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          Object selectedItem = myComboBox.getSelectedItem();
          // For example, with "/a/node_modules/x" selected, clicking the sentinel puts
          // "/a/node_modules/x" back as the selection and then opens the chooser at that folder.
          // Moving onto the sentinel with the keyboard only reverts the selection.
          if (selectedItem == SELECT_PACKAGE) {
            myComboBox.setSelectedItem(myLastSelectedItem);
            if (!myComboBox.myKeyEventProcessing) {
              // Deferred so the dialog opens after the combo box has finished handling the current
              // event, not in the middle of it.
              ApplicationManager.getApplication().invokeLater(
                () -> performSelection(ObjectUtils.tryCast(myLastSelectedItem, NodePackage.class)),
                ModalityState.defaultModalityState()
              );
            }
          }
          else {
            myLastSelectedItem = selectedItem;
          }
          // Runs in both branches, so listeners also hear about the restored selection.
          triggerItemSelectedListeners();
        }
      }
    };
    myComboBox.addItemListener(itemListener);
    myComboBox.addPopupMenuListener(new PopupMenuListenerAdapter() {
      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        NodeJsInterpreter interpreter = interpreterSupplier != null ? interpreterSupplier.get() : null;
        VirtualFile contextFileOrDirectory = contextFileOrDirectorySupplier != null ? contextFileOrDirectorySupplier.get() : null;
        // Candidates are fetched again on every popup opening, using the current interpreter and
        // context file.
        List<NodePackageRef> refs = myDescriptor.listPackageRefs(myProject, interpreter, contextFileOrDirectory);
        NodePackageRef prevSelected = getSelectedRef();
        // Both guards are needed: the outer one stops the listener lists from firing, and the
        // inner one stops item events, so the item listener never sees the sentinel during the
        // rebuild.
        doWithItemSelectedListenersDisabled(() -> myComboBox.doWithItemStateChangedEventsDisabled(() -> {
          SwingHelper.updateItems(myComboBox, refs, null);
          myComboBox.addItem(SELECT_PACKAGE);
          // Puts the editor's ref back if the new list lacks it or if replacing the items changed
          // the combo selection.
          if (!refs.contains(prevSelected) || !prevSelected.equals(myComboBox.getSelectedItem())) {
            myComboBox.setSelectedItem(prevSelected);
          }
        }));
      }
    });
  }

  /**
   * The finally block turns notifications back on even if the action throws.
   */
  private void doWithItemSelectedListenersDisabled(Runnable r) {
    myItemSelectedListenersEnabled = false;
    try {
      r.run();
    }
    finally {
      myItemSelectedListenersEnabled = true;
    }
  }

  private void triggerItemSelectedListeners() {
    if (!myItemSelectedListenersEnabled) {
      return;
    }
    // The ref comes from the editor, so it reflects typed text even when it matches no list item.
    NodePackageRef ref = getSelectedRef();
    myPackageRefSelectionListeners.forEach(consumer -> consumer.consume(ref));
    if (!myPackageSelectionListeners.isEmpty()) {
      NodePackage selected = getSelected();
      myPackageSelectionListeners.forEach(consumer -> consumer.consume(selected));
    }
  }

  private void performSelection(@Nullable NodePackage initial) {
    // With no initial package, the chooser gets a null starting file.
    VirtualFile initialFile = initial != null ? LocalFileFinder.findFile(initial.getSystemIndependentPath()) : null;
    FileChooserDescriptor descriptor = createFileChooserDescriptor();
    VirtualFile file = FileChooser.chooseFile(descriptor, myProject, initialFile);
    // A null file means the dialog was cancelled, and the current selection stays as it is.
    if (file != null) {
      addIfMissingAndSelect(myDescriptor.createPackageRef(file.getPath()));
    }
  }

  @NotNull
  private FileChooserDescriptor createFileChooserDescriptor() {
    // Allows picking a single folder; hidden files are shown only on Unix, where package folders
    // such as those under dot-directories are common.
    FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor().withShowHiddenFiles(SystemInfo.isUnix);
    // With exactly one name, for example ["eslint"], the title names that package. Otherwise a
    // generic title is used, plus a description when the descriptor has hint text.
    if (myDescriptor.getPackageNames().size() == 1) {
      descriptor.withTitle(JavaScriptBundle.message("node.package.selector.single.package.title", myDescriptor.getPackageNames().get(0)));
    }
    else {
      descriptor.withTitle(JavaScriptBundle.message("node.package.selector.multiple.packages.title"));
      String text = myDescriptor.getHintText();
      if (text != null) {
        descriptor.withDescription(JavaScriptBundle.message("node.package.selector.multiple.packages.description", text));
      }
    }
    return descriptor;
  }

  private void addIfMissingAndSelect(@NotNull NodePackageRef ref) {
    // Matches by the model's equality, so an equal ref that is already listed is reused and never
    // added twice.
    int i = myModel.getIndexOf(ref);
    if (i >= 0) {
      myModel.setSelectedItem(myModel.getElementAt(i));
    }
    else {
      myModel.addElement(ref);
      myModel.setSelectedItem(ref);
    }
  }

  public void addSelectionListener(@NotNull Consumer<NodePackage> listener) {
    myPackageSelectionListeners.add(listener);
  }

  public void addPackageRefSelectionListener(@NotNull Consumer<NodePackageRef> listener) {
    myPackageRefSelectionListeners.add(listener);
  }

  public void setSelected(@NotNull NodePackage pkg) {
    // Wraps the package into a ref, so both setters go through the same add-or-select path.
    setSelectedRef(NodePackageRef.create(pkg));
  }

  public void setSelectedRef(@NotNull NodePackageRef pkgRef) {
    addIfMissingAndSelect(pkgRef);
  }

  @NotNull
  public NodePackage getSelected() {
    // Resolves whatever the editor holds, typed or picked. An unresolvable ref gives a package
    // with an empty path, never null.
    NodePackage pkg = myResolver.resolve(myEditor.getItem());
    return pkg != null ? pkg : new NodePackage("");
  }

  @NotNull
  public NodePackageRef getSelectedRef() {
    // This is the editor item, which can differ from the list selection after typing.
    return myEditor.getItem();
  }

  public void setPreferredWidthToFitText() {
    NodePackageRef ref = (NodePackageRef)myComboBox.getSelectedItem();
    if (ref != null) {
      // Measures the selected ref as the prototype, fixes that size as this component's preferred
      // size, and then restores width zero and the previous prototype. It does nothing when no
      // item is selected.
      myComboBox.setMinimumAndPreferredWidth(-1);
      NodePackageRef prevPrototype = myComboBox.getPrototypeDisplayValue();
      myComboBox.setPrototypeDisplayValue(ref);
      Dimension size = getPreferredSize();
      setPreferredSize(size);
      myComboBox.setMinimumAndPreferredWidth(0);
      myComboBox.setPrototypeDisplayValue(prevPrototype);
    }
  }

  private void installFileCompletionAndBrowserFolderListener(@NotNull JTextField textField) {
    FileChooserDescriptor descriptor = createFileChooserDescriptor();
    // Path completion in the text field uses the same folder-only descriptor as the browse button.
    FileChooserFactory.getInstance().installFileCompletion(textField, descriptor, true, null);
    // The text component accessor lets the browse button read the editor text as the start folder
    // and write the chosen path back into it.
    addBrowseFolderListener(null,
                            null,
                            myProject,
                            descriptor,
                            myEditor.getTextComponentAccessor());
  }

  /**
   * Reports whether a key binding is being handled and can mute item-state events while items are
   * replaced.
   */
  private static class KeyEventAwareComboBox<T> extends ComboBox<T> {
    private boolean myKeyEventProcessing = false;
    private boolean myItemStateChangedEventsAllowed = true;

    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
      try {
        // True only while a key binding is being dispatched; the finally block resets it even if
        // handling throws.
        myKeyEventProcessing = true;
        return super.processKeyBinding(ks, e, condition, pressed);
      }
      finally {
        myKeyEventProcessing = false;
      }
    }

    @Override
    protected void selectedItemChanged() {
      // When events are not allowed, skipping the superclass call means no ItemEvent is fired for
      // the selection change.
      if (myItemStateChangedEventsAllowed) {
        super.selectedItemChanged();
      }
    }

    public void doWithItemStateChangedEventsDisabled(@NotNull Runnable runnable) {
      myItemStateChangedEventsAllowed = false;
      try {
        runnable.run();
      }
      finally {
        myItemStateChangedEventsAllowed = true;
      }
    }
  }

  private static class SpecialValueRenderer extends ColoredListCellRenderer<NodePackageRef> {
    /**
     * Renders the entries that are not packages: null as a red "none" label, the sentinel in gray,
     * and anything else as a red error text.
     */
    SpecialValueRenderer() {
      setIpad(JBUI.insets(0, 2, 0, 0));
      NodeJsInterpreterRenderer.adjustBorderHeight(this);
    }

    @Override
    protected void customizeCellRenderer(@NotNull JList<? extends NodePackageRef> list,
                                         @Nullable NodePackageRef value,
                                         int index,
                                         boolean selected,
                                         boolean hasFocus) {
      if (value == null) {
        append(JavaScriptBundle.message("node.package.none"), new SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, JBColor.RED));
      }
      else if (value == SELECT_PACKAGE) {
        // The leading space sets the sentinel text slightly apart from the package entries above
        // it.
        append(" " + JavaScriptBundle.message("node.package.dropDownList.select"),
               new SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, JBColor.darkGray));
      }
      else {
        append("Unexpected value: " + value.toString(),
               new SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, JBColor.RED));
      }
    }
  }

  /**
   * An inner class, so it can read the outer field's enabled state when rendering.
   */
  private class DelegatingListCellRenderer implements ListCellRenderer<NodePackageRef> {
    private final SpecialValueRenderer mySpecialValueRenderer;
    private final NodePackageRenderer myPackageRenderer;

    DelegatingListCellRenderer(@NotNull Project project, @NotNull NodePackageRefResolver refResolver) {
      mySpecialValueRenderer = new SpecialValueRenderer();
      myPackageRenderer = new NodePackageRenderer(project, refResolver);
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends NodePackageRef> list,
                                                  NodePackageRef value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
      // Real refs go to the package renderer; null and the sentinel go to the special renderer.
      ListCellRenderer<NodePackageRef> renderer = value != null && value != SELECT_PACKAGE ? myPackageRenderer : mySpecialValueRenderer;
      // The list's enabled state follows this field, so a disabled field is shown with a disabled
      // list.
      list.setEnabled(isEnabled());
      return renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
  }
}
