package com.intellij.docker.registry;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.util.text.StringUtil;

import javax.swing.*;
import java.awt.*;
import java.util.Set;

/** The form of a push: the repository and tag the image goes to, first filled from one of the image's own tags. */
public class PushImageConfigurable implements Configurable {
  private final DockerRepositoryModel myModel;
  private final JTextField myRepositoryField = new JTextField();
  private final JTextField myTagField = new JTextField();

  public PushImageConfigurable(DockerRepositoryModel model, Set<String> imageRepoTags) {
    myModel = model;
    // Only the first entry of the set fills the form; with a null or empty set both fields stay
    // empty.
    String repoTag = imageRepoTags == null || imageRepoTags.isEmpty() ? null : imageRepoTags.iterator().next();
    if (repoTag != null) {
      // "registry:5000/name:tag": the tag follows the last colon after the last slash.
      int colon = repoTag.lastIndexOf(':');
      // For "registry:5000/name:tag" the last colon (18) is after the last slash (13), so the tag
      // is "tag". For "registry:5000/name" the colon (8) is before the slash, so the whole string
      // is the repository.
      boolean hasTag = colon > repoTag.lastIndexOf('/');
      myRepositoryField.setText(hasTag ? repoTag.substring(0, colon) : repoTag);
      myTagField.setText(hasTag ? repoTag.substring(colon + 1) : "");
    }
  }

  @Override
  public String getDisplayName() {
    return "Push Image";
  }

  @Override
  public JComponent createComponent() {
    JPanel panel = new JPanel(new GridLayout(2, 2));
    panel.add(new JLabel("Repository:"));
    panel.add(myRepositoryField);
    panel.add(new JLabel("Tag:"));
    panel.add(myTagField);
    return panel;
  }

  @Override
  public boolean isModified() {
    // Always true, so the form's values always count as changed.
    return true;
  }

  @Override
  public void apply() {
    myModel.setRepository(myRepositoryField.getText().trim());
    // An empty tag reaches the model as null.
    myModel.setTag(StringUtil.nullize(myTagField.getText().trim()));
  }
}
