/*
 * A Swing dialog that gathers the details of a new attribute and checks them on OK. The
 * constructor takes the project from the object's class, pre-fills the name and a default type,
 * and then calls init(). init() builds the grid of createCenterPanel, which shows the inverse and
 * target-name controls only for relationships and the generated box only for ids. doOKAction
 * validates the name and the parsed type before closing. Callers then read the trimmed values
 * through the getters.
 */
package com.intellij.jpa.model.manipulators;

import com.intellij.javaee.model.common.persistence.mapping.JpaAttributeType;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.persistence.model.PersistentAttributeType;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.RelationshipType;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiNameHelper;
import com.intellij.psi.PsiType;
import com.intellij.util.IncorrectOperationException;

import java.awt.GridLayout;
import java.util.function.Function;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the name, type and access of a new attribute of a persistent object; for a relationship also the attribute on
 * the other side and whether this side is the inverse one, for an id whether its value is generated.
 */
public class AttributeNameDialog extends DialogWrapper {
  private final PersistentObject myObject;
  private final RelationshipType myRelationshipType;
  /**
   * Given the parsed type, returns a message to show, or null when the type is acceptable.
   */
  private final Function<? super PsiType, @Nls String> myTypeValidator;
  private final JTextField myNameField;
  private final JTextField myTypeField;
  private final JCheckBox myFieldAccess = new JCheckBox(JpaMessages.message("attribute.dialog.field.access"), true);
  private final JCheckBox myGenerated = new JCheckBox(JpaMessages.message("attribute.dialog.generated"), true);
  private final JTextField myTargetNameField = new JTextField();
  private final JCheckBox myInverse = new JCheckBox(JpaMessages.message("attribute.dialog.inverse"));
  private final boolean myId;

  public AttributeNameDialog(PersistentObject object, PersistentAttributeType type, @Nullable RelationshipType relationshipType,
                             Function<? super PsiType, @Nls String> typeValidator, @Nls String title, String defaultName) {
    // When the object's class cannot be resolved, the dialog is created with a null project.
    super(getPsiClass(object) == null ? null : getPsiClass(object).getProject());
    myObject = object;
    myRelationshipType = relationshipType;
    myTypeValidator = typeValidator;
    myId = type == JpaAttributeType.ID;
    myNameField = new JTextField(defaultName);
    // The id check comes first: an id defaults to java.lang.Long even if a relationship type is
    // also given. A relationship starts empty, and any other attribute starts with
    // java.lang.String.
    myTypeField = new JTextField(myId ? "java.lang.Long" : relationshipType == null ? "java.lang.String" : "");
    setTitle(title);
    // init() must come last because it calls createCenterPanel, which reads myRelationshipType and
    // myId. Those fields have to be set by then.
    init();
  }

  @Nullable
  private static PsiClass getPsiClass(PersistentObject object) {
    return object == null || object.getClazz() == null ? null : object.getClazz().getValue();
  }

  @Override
  protected JComponent createCenterPanel() {
    // Two columns with any number of rows, filled left to right, so each label sits beside its
    // field. The access box pairs with the inverse box or the generated box, or stands alone.
    final JPanel panel = new JPanel(new GridLayout(0, 2));
    panel.add(new JLabel(JpaMessages.message("attribute.dialog.name")));
    panel.add(myNameField);
    panel.add(new JLabel(JpaMessages.message("attribute.dialog.type")));
    panel.add(myTypeField);
    panel.add(myFieldAccess);
    if (myRelationshipType != null) {
      panel.add(myInverse);
      panel.add(new JLabel(JpaMessages.message("attribute.dialog.target.name")));
      panel.add(myTargetNameField);
    }
    else if (myId) {
      panel.add(myGenerated);
    }
    return panel;
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
    return myNameField;
  }

  /** Closes the dialog only for a valid attribute name and a type the attribute may have; else shows why not. */
  @Override
  protected void doOKAction() {
    final PsiClass psiClass = getPsiClass(myObject);
    // The name is checked only when the class exists; without a class any name passes this step.
    if (psiClass != null && !JpaUtil.isAttributeName(PsiNameHelper.getInstance(psiClass.getProject()), getAttributeName())) {
      setErrorText(JpaMessages.message("attribute.dialog.invalid.name", getAttributeName()), myNameField);
      return;
    }
    final PsiType type = getAttributeType();
    // An unparsable or empty type gets the generic invalid-type message, and the validator is not
    // called.
    final String problem = type == null ? JpaMessages.message("attribute.dialog.invalid.type", myTypeField.getText())
                                        : myTypeValidator.apply(type);
    if (problem != null) {
      setErrorText(problem, myTypeField);
      return;
    }
    super.doOKAction();
  }

  public String getAttributeName() {
    return myNameField.getText().trim();
  }

  /** The type written, null when none is or it cannot be parsed. */
  @Nullable
  public PsiType getAttributeType() {
    final String text = myTypeField.getText().trim();
    final PsiClass psiClass = getPsiClass(myObject);
    // With no class there is no context to parse in, so the type counts as missing and OK is
    // refused with the invalid-type message.
    if (text.isEmpty() || psiClass == null) return null;
    try {
      return JavaPsiFacade.getElementFactory(psiClass.getProject()).createTypeFromText(text, psiClass);
    }
    catch (IncorrectOperationException e) {
      return null;
    }
  }

  public boolean isFieldAccess() {
    return myFieldAccess.isSelected();
  }

  public boolean isGenerated() {
    // False for any non-id attribute even though the box starts checked, because the box is shown
    // only for ids.
    return myId && myGenerated.isSelected();
  }

  public String getTargetAttributeName() {
    return myTargetNameField.getText().trim();
  }

  public boolean isInverse() {
    return myInverse.isSelected();
  }
}
