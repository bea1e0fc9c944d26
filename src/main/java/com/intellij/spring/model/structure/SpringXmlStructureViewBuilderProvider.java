/*
 * Supplies a tree-based structure view only for XML files that SpringDomUtils recognizes as Spring
 * XML, and returns null for any other file. The builder creates a SpringStructureViewModel for the
 * file and shows it in SpringStructureViewComponent. The model's disposal is tied to the view's
 * lifetime.
 */
package com.intellij.spring.model.structure;

import com.intellij.ide.structureView.StructureView;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.ide.structureView.xml.XmlStructureViewBuilderProvider;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.xml.XmlFile;
import com.intellij.spring.dom.SpringDomUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpringXmlStructureViewBuilderProvider implements XmlStructureViewBuilderProvider {

  @Nullable
  public StructureViewBuilder createStructureViewBuilder(@NotNull final XmlFile file) {
    if (SpringDomUtils.isSpringXml(file)) {
      return new TreeBasedStructureViewBuilder() {
        @NotNull
        public StructureViewModel createStructureViewModel(@Nullable final Editor editor) {
          return new SpringStructureViewModel(file, editor);
        }

        @NotNull
        @Override
        public StructureView createStructureView(final FileEditor fileEditor, @NotNull final Project project) {
          // Only a text editor has an Editor to pass, so other file editors get a model built with
          // a null editor.
          final StructureViewModel model = createStructureViewModel(fileEditor instanceof TextEditor? ((TextEditor)fileEditor).getEditor() : null);
          final SpringStructureViewComponent view = new SpringStructureViewComponent(fileEditor, model, project);
          // Registering the view as parent means disposing the view also disposes the model this
          // builder created, so the model does not outlive its view.
          Disposer.register(view, new Disposable() {
            @Override
            public void dispose() {
              model.dispose();
            }
          });
          return view;
        }
      };
    }

    // Null means this provider offers no structure view for the file.
    return null;
  }

}
