/*
 * Edits the facet configuration's default JPA provider name through one text field beside a label.
 * reset copies the stored name into the field, with null shown as empty text; isModified compares
 * the field with the stored name; apply writes the field back. A blank field counts as null in
 * both isModified and apply, so clearing the field and applying stores null.
 */
package com.intellij.jpa.facet.ui;

import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.libraries.FacetLibrariesValidator;
import com.intellij.jpa.JpaMessages;
import com.intellij.jpa.facet.JpaFacetConfiguration;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The JPA facet's settings page: the default JPA provider of the facet's units.
 */
public class JpaGeneralEditorTab extends FacetEditorTab {
  private final JpaFacetConfiguration myConfiguration;
  private final FacetEditorContext myContext;
  private final FacetLibrariesValidator myValidator;
  private final JTextField myProviderField = new JTextField();

  public JpaGeneralEditorTab(JpaFacetConfiguration configuration, FacetEditorContext context, FacetLibrariesValidator validator) {
    myConfiguration = configuration;
    myContext = context;
    myValidator = validator;
  }

  @Override
  public String getDisplayName() {
    return JpaMessages.message("jpa.facet.editor.general.tab.name");
  }

  @Override
  public JComponent createComponent() {
    final JPanel panel = new JPanel(new BorderLayout());
    panel.add(new JLabel(JpaMessages.message("jpa.facet.editor.default.provider")), BorderLayout.WEST);
    panel.add(myProviderField, BorderLayout.CENTER);
    return panel;
  }

  @Override
  public boolean isModified() {
    // StringUtil.equals treats two nulls as equal, so an empty field against an unset name is not
    // a modification.
    return !StringUtil.equals(getProviderName(), myConfiguration.getDefaultJPAProviderName());
  }

  @Override
  public void apply() {
    myConfiguration.setDefaultJPAProviderName(getProviderName());
  }

  @Override
  public void reset() {
    myProviderField.setText(StringUtil.notNullize(myConfiguration.getDefaultJPAProviderName()));
  }

  /** The typed provider name, null when the field is blank. */
  private String getProviderName() {
    // Trimming before nullize turns "   " into null and " x " into "x", so whitespace alone never
    // differs from an unset name.
    return StringUtil.nullize(myProviderField.getText().trim());
  }
}
