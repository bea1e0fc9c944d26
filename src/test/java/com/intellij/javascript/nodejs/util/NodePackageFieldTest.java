/*
 * Tests NodePackageField. Typing a path into its editor makes that path the selected constant
 * package and notifies registered listeners. A named package ref is resolved with the interpreter
 * the field's supplier currently gives.
 */
package com.intellij.javascript.nodejs.util;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField;
import com.intellij.javascript.nodejs.npm.NpmUtil;
import com.intellij.openapi.project.Project;
import com.intellij.ui.JBColor;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import javax.swing.JTextField;

import static org.junit.jupiter.api.Assertions.*;

class NodePackageFieldTest {
  @Test
  void typedTextIsThePackageAndListenersHearOfIt() {
    NodePackageField field = NpmUtil.createPackageManagerPackageField(new NodeJsInterpreterField(new Project() {}), true);
    List<NodePackageRef> heard = new ArrayList<>();
    field.addPackageRefSelectionListener(heard::add);

    field.setSelectedRef(NpmUtil.createProjectPackageManagerPackageRef());
    assertTrue(NpmUtil.isProjectPackageManagerPackageRef(field.getSelectedRef()));

    ((JTextField)field.getEditorComponent()).setText("/opt/pnpm");
    assertEquals(new NodePackage("/opt/pnpm"), field.getSelected());
    assertEquals(new NodePackage("/opt/pnpm"), heard.get(heard.size() - 1).getConstantPackage());
  }

  @Test
  void aNamedPackageIsCheckedAgainstTheCurrentInterpreter() {
    NodeJsInterpreter first = () -> "first";
    NodeJsInterpreter current = () -> "current";
    // Returns a package only for the current interpreter; the one-argument form uses first and so
    // yields null.
    NodePackageRefResolver resolver = new NodePackageRefResolver() {
      @Override
      public NodePackage resolve(NodePackageRef ref, NodeJsInterpreter interpreter) {
        return interpreter == current ? new NodePackage("") : null;
      }

      @Override
      public NodePackage resolve(NodePackageRef ref) {
        return resolve(ref, first);
      }
    };
    NodePackageField field = new NodePackageField(new Project() {}, new NodePackageDescriptor("eslint"), () -> current, resolver);
    field.setSelectedRef(NodePackageRef.create("eslint"));
    // The assert expects no red text, which this resolver allows only when the field resolves with
    // the interpreter from its supplier.
    assertNotEquals(JBColor.RED, field.getEditorComponent().getForeground());
  }
}
