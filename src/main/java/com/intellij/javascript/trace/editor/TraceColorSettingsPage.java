/*
 * Adds the trace highlight colors to the IDE's color settings, with a JavaScript preview. ATTRS
 * lists seven attribute keys under localized names for the settings list. getDemoText marks sample
 * code with short tags, and ADDITIONAL_HIGHLIGHT_DESCRIPTORS maps each tag to the same keys. So
 * every attribute shown in the list appears somewhere in the preview, layered over normal
 * JavaScript syntax coloring.
 */
package com.intellij.javascript.trace.editor;

import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import com.intellij.psi.codeStyle.DisplayPriority;
import com.intellij.psi.codeStyle.DisplayPrioritySortable;

import icons.SpyJSIcons;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.javascript.trace.TraceBundle.message;

public class TraceColorSettingsPage implements ColorSettingsPage, DisplayPrioritySortable {
  /**
   * Each entry pairs a localized label with one key, and this array's order is the order the
   * settings list shows. Every key here also has a tag in ADDITIONAL_HIGHLIGHT_DESCRIPTORS.
   */
  private static final AttributesDescriptor[] ATTRS = {
          new AttributesDescriptor(message("configuration.colorSettings.functionScope"), TraceResultTextAttributes.FUNCTION_SCOPE),
          new AttributesDescriptor(message("configuration.colorSettings.programScope"), TraceResultTextAttributes.PROGRAM_SCOPE),
          new AttributesDescriptor(message("configuration.colorSettings.exception"), TraceResultTextAttributes.EXCEPTION),
          new AttributesDescriptor(message("configuration.colorSettings.valueHint"), TraceResultTextAttributes.VALUE_HINT),
          new AttributesDescriptor(message("configuration.colorSettings.statement"), TraceResultTextAttributes.PATH_LEVEL_ONE),
          new AttributesDescriptor(message("configuration.colorSettings.inlineStatement"), TraceResultTextAttributes.PATH_LEVEL_TWO),
          new AttributesDescriptor(message("configuration.colorSettings.executionTime"), TraceResultTextAttributes.EXECUTION_TIME)
  };

  /**
   * Keys are the bare tag names used in getDemoText; for example "<st>...</st>" colors its text
   * with PATH_LEVEL_ONE. Changing a tag name here without changing the demo text breaks that
   * pairing.
   */
  private static final Map<String, TextAttributesKey> ADDITIONAL_HIGHLIGHT_DESCRIPTORS = new HashMap<>();


  static {
    ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("fs", TraceResultTextAttributes.FUNCTION_SCOPE);
    ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("ps", TraceResultTextAttributes.PROGRAM_SCOPE);
    ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("ex", TraceResultTextAttributes.EXCEPTION);
    ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("hint", TraceResultTextAttributes.VALUE_HINT);
    ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("st", TraceResultTextAttributes.PATH_LEVEL_ONE);
    ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("in", TraceResultTextAttributes.PATH_LEVEL_TWO);
    ADDITIONAL_HIGHLIGHT_DESCRIPTORS.put("et", TraceResultTextAttributes.EXECUTION_TIME);
  }



  @Nullable
  @Override
  public Icon getIcon() {
    return SpyJSIcons.Spy_js;
  }

  @NotNull
  @Override
  public SyntaxHighlighter getHighlighter() {
    final JavaScriptFileType fileType = JavaScriptFileType.INSTANCE;
    // With no project or file passed, this asks for the general JavaScript highlighter. The assert
    // enforces the non-null return only when assertions are enabled.
    final SyntaxHighlighter syntaxHighlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(fileType, null, null);
    assert syntaxHighlighter != null;
    return syntaxHighlighter;
  }

  @NotNull
  @Override
  public String getDemoText() {
    // Tags nest, so one line can carry several attributes. For example the <in> ranges sit inside
    // an <st> range inside the <ps> program scope, and the throwing function is wrapped in <ex>
    // rather than <fs>.
    return "<ps><st>var globalVar = 'value';</st>\n\n" +
            "<fs><hint>function</hint> Todo(<hint>param1</hint>, <hint>param2</hint>) {  <et>executed in 1.2345 ms</et>\n" +
            "  <st>var x = 2;</st>\n\n" +
            "  if (<st><in>globalVar</in> && <in>x < 3</in></st>) {\n" +
            "    <st><hint>return</hint> (x > 2) ? 'more than two' : <in>'less than three'</in>;</st>\n" +
            "  } else {\n" +
            "    return '';\n" +
            "  }\n" +
            "}</fs>\n\n" +
            "<st>globalVar += '1';</st>\n\n" +
            "<ex><hint>function</hint> throwsEx() {  <et>executed in 0.1234 ms</et>\n\n" +
            "  <st>var a = 1;</st>\n\n" +
            "  <st>throw new Error();</st>\n\n" +
            "  a++;\n" +
            "}</ex></ps>";

  }

  @Nullable
  @Override
  public Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
    // Returns the static map itself, so any change a caller makes would affect every later call.
    return ADDITIONAL_HIGHLIGHT_DESCRIPTORS;
  }

  @Override
  public AttributesDescriptor @NotNull [] getAttributeDescriptors() {
    return ATTRS;
  }

  @Override
  public ColorDescriptor @NotNull [] getColorDescriptors() {
    // The page offers only text attributes, no standalone colors.
    return ColorDescriptor.EMPTY_ARRAY;
  }

  @NotNull
  @Override
  public String getDisplayName() {
    return message("configuration.name");
  }

  @Override
  public DisplayPriority getPriority() {
    // Groups the page with other settings pages rather than the language-specific ones.
    return DisplayPriority.OTHER_SETTINGS;
  }
}
