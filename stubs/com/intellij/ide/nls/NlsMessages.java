// Stand-in for the IDE platform's NlsMessages: only what this project calls.
package com.intellij.ide.nls;

public final class NlsMessages {
  /** The items as English lists them: "a", "a and b", "a, b and c". */
  public static String formatAndList(java.util.Collection<?> items) {
    java.util.List<String> texts = items.stream().map(String::valueOf).toList();
    if (texts.size() <= 1) return String.join("", texts);
    return String.join(", ", texts.subList(0, texts.size() - 1)) + " and " + texts.get(texts.size() - 1);
  }

  /** The items as a narrow list: "a, b, c". */
  public static String formatNarrowAndList(java.util.Collection<?> items) {
    return String.join(", ", items.stream().map(String::valueOf).toList());
  }

  /** A duration in its largest whole units: "2 min 5 sec", "3 sec", "1 hr 10 min". */
  public static String formatDurationApproximate(long millis) {
    long seconds = millis / 1000;
    long hours = seconds / 3600;
    long minutes = seconds % 3600 / 60;
    long rest = seconds % 60;
    if (hours > 0) return hours + " hr" + (minutes > 0 ? " " + minutes + " min" : "");
    if (minutes > 0) return minutes + " min" + (rest > 0 ? " " + rest + " sec" : "");
    return rest + " sec";
  }
}
