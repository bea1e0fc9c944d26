// Stand-in for the IDE platform's PlaceholderTextRanges: only what this project calls.
package com.intellij.util.text;

import com.intellij.openapi.util.TextRange;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PlaceholderTextRanges {
  private PlaceholderTextRanges() {
  }

  /** Ranges of the text between each prefix and its matching suffix (with them when useFullTextRange); nested ones dropped when filterNested. */
  public static Set<TextRange> getPlaceholderRanges(String text, String prefix, String suffix,
                                                    boolean useFullTextRange, boolean filterNested) {
    List<TextRange> ranges = new ArrayList<>();
    Deque<Integer> open = new ArrayDeque<>();
    int i = 0;
    while (i < text.length()) {
      if (text.startsWith(prefix, i)) {
        open.push(i);
        i += prefix.length();
      }
      else if (!open.isEmpty() && text.startsWith(suffix, i)) {
        int start = open.pop();
        ranges.add(useFullTextRange ? new TextRange(start, i + suffix.length()) : new TextRange(start + prefix.length(), i));
        i += suffix.length();
      }
      else {
        i++;
      }
    }
    ranges.sort(Comparator.comparingInt(TextRange::getStartOffset));
    Set<TextRange> result = new LinkedHashSet<>();
    for (TextRange range : ranges) {
      if (filterNested && ranges.stream().anyMatch(other -> other != range && other.contains(range))) continue;
      result.add(range);
    }
    return result;
  }
}
