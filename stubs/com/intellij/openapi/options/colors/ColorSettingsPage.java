// Stand-in for the IDE platform's ColorSettingsPage: only what this project calls.
package com.intellij.openapi.options.colors;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ColorSettingsPage {
  @Nullable
  Icon getIcon();

  @NotNull
  SyntaxHighlighter getHighlighter();

  @NotNull
  String getDemoText();

  @Nullable
  Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap();

  AttributesDescriptor @NotNull [] getAttributeDescriptors();

  ColorDescriptor @NotNull [] getColorDescriptors();

  @NotNull
  String getDisplayName();
}
