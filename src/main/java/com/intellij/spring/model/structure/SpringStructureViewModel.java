package com.intellij.spring.model.structure;

import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.xml.XmlFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Structure view model of a Spring XML file; the editor, when given, is the one whose caret the view follows.
 */
public class SpringStructureViewModel implements StructureViewModel {
  private final XmlFile myFile;
  private final Editor myEditor;

  public SpringStructureViewModel(@NotNull XmlFile file, @Nullable Editor editor) {
    myFile = file;
    // The editor may be null; without an editor the view has no caret to follow.
    myEditor = editor;
  }
}
