/*
 * Checks that the trace color settings page lists each attribute key with a non-blank display
 * name. It also checks that the preview tags map one-to-one onto those keys and that every mapped
 * tag appears in the demo text, along with the page's display name and its empty color list.
 */
package com.intellij.javascript.trace.editor;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import org.junit.jupiter.api.Test;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;

class TraceColorSettingsPageTest {
  @Test
  void everyTraceColorIsListedAndShownInThePreview() {
    TraceColorSettingsPage page = new TraceColorSettingsPage();
    Map<String, TextAttributesKey> tags = page.getAdditionalHighlightingTagToDescriptorMap();
    assertNotNull(tags);

    Set<TextAttributesKey> listed = new HashSet<>();
    for (AttributesDescriptor descriptor : page.getAttributeDescriptors()) {
      assertFalse(descriptor.getDisplayName().isBlank());
      listed.add(descriptor.getKey());
    }
    // There are seven distinct keys, and comparing them as a set with the tag map's values means
    // every listed key has a preview tag and no tag maps to an unlisted key.
    assertEquals(7, listed.size());
    assertEquals(listed, new HashSet<>(tags.values()));

    // each tag of the preview is one the page maps to a color, and each mapped tag is used
    Set<String> used = new HashSet<>();
    // Captures only opening tags such as <name>; closing tags begin with a slash, which \w does
    // not match, so they add nothing.
    Matcher matcher = Pattern.compile("<(\\w+)>").matcher(page.getDemoText());
    while (matcher.find()) used.add(matcher.group(1));
    assertEquals(tags.keySet(), used);
    assertEquals("JavaScript trace", page.getDisplayName());
    assertEquals(0, page.getColorDescriptors().length);
  }
}
