/*
 * Serves as the text editor of a combo box of package references. setItem writes a reference's
 * display text into the field. getItem maps the trimmed text back to the first model entry with
 * the same text, or else asks the descriptor for a new reference. update colors the field by
 * whether that reference resolves. The accessor lets other components read and write the field
 * while keeping the combo box selection in step.
 */
package com.intellij.javascript.nodejs.util;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.ui.JBColor;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.function.Supplier;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Text editor of a package combo box: a reference in the list is shown by its text (a package by its path, a name
 * as it is); typed text that names no item of the list is taken as a package path.
 */
public class NodePackageEditor implements ComboBoxEditor {
  private final JTextField myTextField = new JTextField();
  private final DefaultComboBoxModel<NodePackageRef> myModel;
  private final NodePackageDescriptor myDescriptor;
  private final NodePackageRefResolver myResolver;
  /**
   * May be null; update then resolves the reference without an interpreter.
   */
  private final Supplier<? extends NodeJsInterpreter> myInterpreterSupplier;

  public NodePackageEditor(@NotNull Project project,
                           @NotNull DefaultComboBoxModel<NodePackageRef> model,
                           @NotNull NodePackageDescriptor descriptor,
                           @NotNull NodePackageRefResolver resolver,
                           @Nullable Supplier<? extends NodeJsInterpreter> interpreterSupplier) {
    myModel = model;
    myDescriptor = descriptor;
    myResolver = resolver;
    myInterpreterSupplier = interpreterSupplier;
  }

  public @NotNull JTextField getTextField() {
    return myTextField;
  }

  @Override
  public Component getEditorComponent() {
    return myTextField;
  }

  @Override
  public void setItem(Object item) {
    // Anything that is not a reference, null included, empties the field; update runs after so the
    // color follows the new text.
    myTextField.setText(item instanceof NodePackageRef ref ? getText(ref) : "");
    update();
  }

  @Override
  public @NotNull NodePackageRef getItem() {
    String text = myTextField.getText().trim();
    // Scans the model in order, so when two entries show the same text the first one wins; the
    // text was trimmed, so surrounding spaces still match.
    for (int i = 0; i < myModel.getSize(); i++) {
      NodePackageRef ref = myModel.getElementAt(i);
      if (ref != null && text.equals(getText(ref))) {
        return ref;
      }
    }
    // Text that matches no entry, empty text included, becomes a fresh reference built by the
    // descriptor.
    return myDescriptor.createPackageRef(text);
  }

  /** Shows the text in red when it resolves to no valid package (say, after the interpreter changed). */
  public void update() {
    NodePackage pkg = myInterpreterSupplier != null ? myResolver.resolve(getItem(), myInterpreterSupplier.get())
                                                    : myResolver.resolve(getItem());
    // A package whose path is empty passes even when it is not valid, so an empty field is not
    // shown in red; a null resolve result is shown in red.
    boolean ok = pkg != null && (pkg.isEmptyPath() || pkg.isValid());
    myTextField.setForeground(ok ? UIManager.getColor("TextField.foreground") : JBColor.RED);
  }

  public @NotNull TextComponentAccessor<ComboBox<NodePackageRef>> getTextComponentAccessor() {
    return new TextComponentAccessor<>() {
      @Override
      public String getText(ComboBox<NodePackageRef> component) {
        return myTextField.getText();
      }

      @Override
      public void setText(ComboBox<NodePackageRef> component, String text) {
        myTextField.setText(text);
        // Selecting getItem() rather than the raw string keeps the selection a reference, either a
        // model entry or a newly made one.
        component.setSelectedItem(getItem());
      }
    };
  }

  @Override
  public void selectAll() {
    myTextField.selectAll();
  }

  @Override
  public void addActionListener(ActionListener l) {
    myTextField.addActionListener(l);
  }

  @Override
  public void removeActionListener(ActionListener l) {
    myTextField.removeActionListener(l);
  }

  private static @NotNull String getText(@NotNull NodePackageRef ref) {
    NodePackage pkg = ref.getConstantPackage();
    // String.valueOf turns a null reference name into the text "null" instead of throwing.
    return pkg != null ? pkg.getSystemDependentPath() : String.valueOf(ref.getReferenceName());
  }
}
