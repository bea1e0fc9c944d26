package com.intellij.database.dataSource.url;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A JDBC URL read against a URL template of its driver: the template's {name} parts are the parameters.
 */
public final class JdbcUrlParser {
  /**
   * A name is any text without braces, so "{host}" names "host".
   */
  private static final Pattern PARAMETER = Pattern.compile("\\{([^{}]+)}");

  /** Literal text and parameter names in template order; parameters at odd places. */
  private final List<String> myParts;
  /**
   * Insertion order keeps the parameters in template order.
   */
  private final Map<String, String> myParameters;

  private JdbcUrlParser(@NotNull List<String> parts, @NotNull Map<String, String> parameters) {
    myParts = parts;
    myParameters = parameters;
  }

  /** Null when the URL does not have the template's form. */
  public static @Nullable JdbcUrlParser parse(@NotNull String template, @Nullable String url) {
    if (url == null) return null;
    List<String> parts = new ArrayList<>();
    StringBuilder regex = new StringBuilder("^");
    Matcher m = PARAMETER.matcher(template);
    int last = 0;
    while (m.find()) {
      String literal = template.substring(last, m.start());
      parts.add(literal);
      parts.add(m.group(1));
      regex.append(Pattern.quote(literal)).append("(.*?)");
      last = m.end();
    }
    parts.add(template.substring(last));
    regex.append(Pattern.quote(template.substring(last))).append('$');
    // DOTALL lets a parameter value span line breaks.
    Matcher u = Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(url);
    if (!u.matches()) return null;
    Map<String, String> parameters = new LinkedHashMap<>();
    // Parameter names sit at odd indexes of parts and group g is the g-th parameter. A name used
    // twice keeps the value of its last group.
    for (int i = 1, g = 1; i < parts.size(); i += 2, g++) parameters.put(parts.get(i), u.group(g));
    return new JdbcUrlParser(parts, parameters);
  }

  public @NotNull Set<String> getParameters() {
    return myParameters.keySet();
  }

  public @Nullable String getParameter(@NotNull String name) {
    return myParameters.get(name);
  }

  public void setParameter(@NotNull String name, @NotNull String value) {
    myParameters.put(name, value);
  }

  /** The URL with the template's parameters as they stand now. */
  public @NotNull String getUrlText() {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < myParts.size(); i++) {
      String part = myParts.get(i);
      // Literal text sits at even places. A parameter without a value writes "", and parameters
      // set outside the template are not written.
      b.append(i % 2 == 0 ? part : myParameters.getOrDefault(part, ""));
    }
    return b.toString();
  }
}
