/*
 * Supplies the editor for FileDependencyVirtualFile files: accept admits only that file class,
 * createEditor opens a FileDependencyGraphViewer on it, and the HIDE_DEFAULT_EDITOR policy keeps
 * the platform's default editor from being shown alongside.
 */
package com.intellij.javascript.trace.editor;

import com.intellij.javascript.trace.execution.fileDependency.FileDependencyVirtualFile;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

public class FileDependencyGraphEditorProvider implements FileEditorProvider {

    private static final String TYPE_ID = "file-dependency-diagram-editor";

    @Override
    public boolean accept(@NotNull final Project project, @NotNull final VirtualFile file) {
        return file instanceof FileDependencyVirtualFile;
    }

    @NotNull
    @Override
    public FileEditor createEditor(@NotNull final Project project, @NotNull final VirtualFile file) {
        // The cast relies on the platform calling createEditor only for files that accept
        // approved.
        return new FileDependencyGraphViewer(project, (FileDependencyVirtualFile) file);
    }

    @NotNull
    @Override
    public FileEditorState readState(@NotNull final Element sourceElement,
                                     @NotNull final Project project,
                                     @NotNull final VirtualFile file) {
        // Nothing is read from the saved element; the returned state refuses to merge with any
        // other state at every level.
        return (otherState, level) -> false;
    }

    @NotNull
    @Override
    public String getEditorTypeId() {
        return TYPE_ID;
    }

    @NotNull
    @Override
    public FileEditorPolicy getPolicy() {
        return FileEditorPolicy.HIDE_DEFAULT_EDITOR;
    }

}
