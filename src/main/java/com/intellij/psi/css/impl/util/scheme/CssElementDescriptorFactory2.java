/*
 * Loads the CSS scheme once per process into lookup maps of descriptors and answers lookups by
 * name from them. The constructor reads each non-comment line of the resource into kind, name, an
 * optional extra word and a grammar, registers every named value first, then builds each entry. A
 * grammar is split into tokens by one regular expression, read by recursive descent into Node
 * records by combinator precedence, and then turned top-down into value descriptors, each given
 * its parent as it is made. The find methods lower-case the name and return an empty or
 * one-element list.
 */
package com.intellij.psi.css.impl.util.scheme;

import com.intellij.psi.css.CssMediaFeatureDescriptor;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssTermType;
import com.intellij.psi.css.descriptor.CssContextType;
import com.intellij.psi.css.descriptor.CssFunctionDescriptor;
import com.intellij.psi.css.descriptor.CssMediaGroup;
import com.intellij.psi.css.descriptor.CssPseudoClassDescriptor;
import com.intellij.psi.css.descriptor.CssPseudoElementDescriptor;
import com.intellij.psi.css.descriptor.CssPseudoSelectorDescriptor;
import com.intellij.psi.css.descriptor.CssValueOwnerDescriptor;
import com.intellij.psi.css.descriptor.value.CssAnyValue;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.impl.CssTermTypes;
import com.intellij.psi.css.impl.descriptor.value.CssFunctionInvocationValue;
import com.intellij.psi.css.impl.descriptor.value.CssGroupAnyValue;
import com.intellij.psi.css.impl.descriptor.value.CssGroupOrValue;
import com.intellij.psi.css.impl.descriptor.value.CssGroupValue;
import com.intellij.psi.css.impl.descriptor.value.CssInlineValue;
import com.intellij.psi.css.impl.descriptor.value.CssPropertyReferenceValue;
import com.intellij.psi.css.impl.descriptor.value.CssTermTypeValue;
import com.intellij.psi.css.impl.descriptor.value.CssTextValue;
import com.intellij.psi.css.impl.descriptor.value.CssValueDescriptorBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The CSS scheme: the properties, functions, pseudo-selectors, media features and named values of CSS, read once from
 * {@code css-scheme.txt} beside this class, with their value grammars in the CSS value definition syntax.
 */
public final class CssElementDescriptorFactory2 {
  /**
   * Volatile, so that a thread reading a non-null value in getInstance also sees the maps the
   * constructor filled.
   */
  private static volatile CssElementDescriptorFactory2 ourInstance;

  /** The kinds of terms a grammar names in angle brackets, with whether a plain zero stands for one. */
  private static final Map<String, Object[]> TERM_KINDS = Map.ofEntries(
    Map.entry("length", new Object[]{Set.of(CssTermTypes.LENGTH, CssTermTypes.NEGATIVE_LENGTH), true}),
    Map.entry("percentage", new Object[]{Set.of(CssTermTypes.PERCENTAGE, CssTermTypes.NEGATIVE_PERCENTAGE), false}),
    Map.entry("number", new Object[]{Set.of(CssTermTypes.NUMBER, CssTermTypes.NEGATIVE_NUMBER, CssTermTypes.INTEGER), false}),
    Map.entry("integer", new Object[]{Set.of(CssTermTypes.INTEGER), false}),
    Map.entry("angle", new Object[]{Set.of(CssTermTypes.ANGLE, CssTermTypes.NEGATIVE_ANGLE), true}),
    Map.entry("time", new Object[]{Set.of(CssTermTypes.TIME), false}),
    Map.entry("resolution", new Object[]{Set.of(CssTermTypes.RESOLUTION), false}),
    Map.entry("string", new Object[]{Set.of(CssTermTypes.STRING), false}),
    Map.entry("url", new Object[]{Set.of(CssTermTypes.URI), false}),
    Map.entry("color", new Object[]{Set.of(CssTermTypes.COLOR), false}),
    Map.entry("ident", new Object[]{Set.of(CssTermTypes.IDENT), false}));

  /**
   * Alternatives are tried in order, so "||" wins over "|", "<'...'>" over "<...>" and "name()"
   * over a bare word; leading whitespace is skipped. "[ <length> | auto ]{1,2}" gives "[",
   * "<length>", "|", "auto", "]", "{1,2}".
   */
  private static final Pattern TOKEN =
    Pattern.compile("\\s*(\\[|]|\\|\\||\\||&&|<'[^']+'>|<[^>]+>|'[^']*'|[\\w-]+\\(\\)|[\\w-]+|[?*+#]|\\{\\d+(?:,\\d*)?}|/)");

  /**
   * Insertion-ordered, so the maps the getters return list entries in the order of the scheme
   * file.
   */
  private final Map<String, CssPropertyDescriptor> myProperties = new LinkedHashMap<>();
  private final Map<String, CssFunctionDescriptor> myFunctions = new LinkedHashMap<>();
  private final Map<String, CssPseudoSelectorDescriptor> myPseudoSelectors = new LinkedHashMap<>();
  private final Map<String, CssMediaFeatureDescriptor> myMediaFeatures = new LinkedHashMap<>();
  private final Map<String, CssValueDescriptor> myNamedValues = new LinkedHashMap<>();

  @NotNull
  public static CssElementDescriptorFactory2 getInstance() {
    // The volatile field is read once; the lock is taken only while no instance exists.
    CssElementDescriptorFactory2 instance = ourInstance;
    if (instance == null) {
      synchronized (CssElementDescriptorFactory2.class) {
        // Checked again under the lock, so that two threads racing past the first check build only
        // one instance.
        if (ourInstance == null) ourInstance = new CssElementDescriptorFactory2();
        instance = ourInstance;
      }
    }
    return instance;
  }

  private CssElementDescriptorFactory2() {
    List<String[]> lines = new ArrayList<>();
    // A missing resource ends in a NullPointerException here rather than in an empty scheme.
    try (InputStream in = Objects.requireNonNull(CssElementDescriptorFactory2.class.getResourceAsStream("css-scheme.txt"));
         BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        if (line.isBlank() || line.startsWith("#")) continue;
        // The split is at the first ": " with its space, so a colon without a space stays in the
        // head; a line without one has no grammar.
        int colon = line.indexOf(": ");
        String[] head = (colon < 0 ? line : line.substring(0, colon)).trim().split("\\s+");
        // Each line becomes {kind, name, extra, syntax}: "property margin-top: <length> | auto"
        // gives {"property", "margin-top", null, "<length> | auto"}. A head of one word throws,
        // since head[1] is required.
        lines.add(new String[]{head[0], head[1], head.length > 2 ? head[2] : null, colon < 0 ? null : line.substring(colon + 2).trim()});
      }
    }
    catch (IOException e) {
      // The exception leaves ourInstance unset, so a later getInstance tries the load again.
      throw new UncheckedIOException(e);
    }
    // Named values first, so that the grammars after them know which names in angle brackets refer to one.
    for (String[] line : lines) {
      // Placeholder entries, so that build's containsKey check finds a value even when its grammar
      // comes later in the file.
      if (line[0].equals("value")) myNamedValues.put(line[1], null);
    }
    for (String[] line : lines) {
      String kind = line[0], name = line[1], extra = line[2], syntax = line[3];
      switch (kind) {
        // Replaces the placeholder; a name given twice keeps the later grammar.
        case "value" -> myNamedValues.put(name, parseGrammar(syntax));
        // The extra word is a comma-separated list of at-rule names limiting where the property is
        // allowed.
        case "property" -> myProperties.put(name, new Property(name, contexts(extra), parseGrammar(syntax), syntax));
        // The extra word names a static term type field, read by termType.
        case "function" -> myFunctions.put(name, new Function(name, termType(extra), parseGrammar(syntax)));
        // Pseudo-classes and pseudo-elements share one map, so a later entry of either kind
        // replaces an earlier one of the same name.
        case "pseudo-class" -> myPseudoSelectors.put(name, new PseudoClass(name));
        case "pseudo-element" -> myPseudoSelectors.put(name, new PseudoElement(name));
        case "media-feature" -> myMediaFeatures.put(name, new MediaFeature(name, parseGrammar(syntax), syntax));
        // One unknown kind fails the whole load, and with it getInstance.
        default -> throw new IllegalStateException("Unknown kind in the CSS scheme: " + kind);
      }
    }
  }

  @NotNull
  public Map<String, CssPropertyDescriptor> getProperties() {
    // The map itself is returned, not a copy, so callers see the scheme's own entries.
    return myProperties;
  }

  @NotNull
  public Map<String, CssPseudoSelectorDescriptor> getPseudoSelectors() {
    return myPseudoSelectors;
  }

  @NotNull
  public Map<String, CssMediaFeatureDescriptor> getMediaFeatures() {
    return myMediaFeatures;
  }

  @NotNull
  public Collection<CssPropertyDescriptor> findProperty(@NotNull String name) {
    // Keys are stored as written in the scheme, so only names written there in lower case can be
    // found by this lookup.
    return listOf(myProperties.get(name.toLowerCase(Locale.ROOT)));
  }

  @NotNull
  public Collection<CssPseudoSelectorDescriptor> findPseudoSelector(@NotNull String name) {
    return listOf(myPseudoSelectors.get(name.toLowerCase(Locale.ROOT)));
  }

  @NotNull
  public Collection<CssFunctionDescriptor> findFunction(@NotNull String name) {
    return listOf(myFunctions.get(name.toLowerCase(Locale.ROOT)));
  }

  @NotNull
  public Collection<CssMediaFeatureDescriptor> findMediaFeature(@NotNull String name) {
    return listOf(myMediaFeatures.get(name.toLowerCase(Locale.ROOT)));
  }

  /** The named value grammar, standing in the parent that refers to it. */
  @NotNull
  public Collection<CssValueDescriptor> findNamedValue(@NotNull String name, @Nullable CssValueDescriptor parent) {
    // Unlike the other lookups, the name is matched exactly, without lower-casing.
    CssValueDescriptor value = myNamedValues.get(name);
    // A copy placed under the given parent is returned for base descriptors; other descriptors
    // come back unchanged, and an unknown name gives an empty list.
    return listOf(value instanceof CssValueDescriptorBase ? ((CssValueDescriptorBase)value).withParent(parent) : value);
  }

  /** toggle() in a declaration: it takes one or more comma-separated values of the property. */
  @NotNull
  public CssFunctionDescriptor createToggleFunctionDescriptorFromPropertyDescriptor(@NotNull CssPropertyDescriptor property) {
    List<CssValueDescriptor> children = List.of(property.getValueDescriptor());
    // The property's grammar as the single child of an ALL group taking 1 to unbounded (-1)
    // comma-separated occurrences, with no parent.
    return new Function("toggle", CssTermTypes.TOGGLE, new CssGroupValue(CssGroupValue.Type.ALL, children, null, true, 1, -1, true, null));
  }

  /** var() standing for the value the descriptor describes. */
  @NotNull
  public CssFunctionDescriptor createVarFunctionDescriptorFromPropertyDescriptors(@NotNull CssValueDescriptor value) {
    // The given descriptor is used directly as the function's value, not wrapped in a group.
    return new Function("var", CssTermTypes.VAR, value);
  }

  @NotNull
  public CssAnyValue createAnyValueDescriptor(int minOccur, int maxOccur, @Nullable CssValueDescriptor parent) {
    return new CssAnyValue(minOccur, maxOccur, parent);
  }

  private static <T> List<T> listOf(@Nullable T value) {
    // Turns a possibly missing map entry into an empty or one-element list.
    return value == null ? Collections.emptyList() : Collections.singletonList(value);
  }

  private static CssContextType[] contexts(@Nullable String names) {
    // A property with no extra word is allowed in any context.
    if (names == null) return new CssContextType[]{CssContextType.ANY};
    return java.util.Arrays.stream(names.split(",")).map(CssContextType::forAtRuleName).toArray(CssContextType[]::new);
  }

  private static CssTermType termType(@NotNull String name) {
    try {
      // AS_NEEDED is read from CssTermType, every other name from CssTermTypes; get(null) reads a
      // static field.
      return (CssTermType)(name.equals("AS_NEEDED") ? CssTermType.class : CssTermTypes.class).getField(name).get(null);
    }
    catch (ReflectiveOperationException e) {
      // A name with no matching field fails the whole load.
      throw new IllegalStateException("Unknown term type in the CSS scheme: " + name, e);
    }
  }

  // The grammar is read into nodes first, then built top-down, since a descriptor takes its parent when it is made.

  private record Node(String kind, String text, List<Node> children, int min, int max, boolean comma) {
    /**
     * Keeps kind, text and children and replaces only the multiplier, so a later multiplier
     * overrides an earlier one.
     */
    Node times(int newMin, int newMax, boolean newComma) {
      return new Node(kind, text, children, newMin, newMax, newComma);
    }
  }

  @NotNull
  private CssValueDescriptor parseGrammar(@Nullable String syntax) {
    List<String> tokens = new ArrayList<>();
    // A null grammar reads as empty and gives an empty ALL group below.
    Matcher matcher = TOKEN.matcher(syntax == null ? "" : syntax);
    // lookingAt is anchored at the start of the region, and the region is moved past each match,
    // so tokens may be separated only by whitespace.
    while (matcher.lookingAt()) {
      tokens.add(matcher.group(1));
      matcher.region(matcher.end(), matcher.regionEnd());
    }
    // Text left over that is not blank fails the load; with a null grammar both ends are zero and
    // the substring is never reached.
    if (matcher.regionStart() != matcher.regionEnd() && !syntax.substring(matcher.regionStart()).isBlank()) {
      throw new IllegalStateException("Cannot read the CSS grammar: " + syntax);
    }
    // One-element array, so the recursive calls share and advance one read position.
    int[] pos = {0};
    Node node = tokens.isEmpty() ? new Node("group:ALL", null, List.of(), 1, 1, false) : parseCombination(tokens, pos, 0);
    return build(node, null);
  }

  /**
   * Indexed by level: "|" makes OR, "||" makes ANY, "&&" makes AND, and juxtaposition at level 3
   * makes ALL; the empty string is never matched.
   */
  private static final String[] COMBINATORS = {"|", "||", "&&", ""};
  private static final String[] GROUP_KINDS = {"OR", "ANY", "AND", "ALL"};

  /** Precedence from loosest to tightest: "|", "||", "&&", then juxtaposition. */
  private Node parseCombination(List<String> tokens, int[] pos, int level) {
    List<Node> children = new ArrayList<>();
    // Terms are collected until a combinator, a "]" or the end; none at all, as for "[ ]", gives
    // an ALL group with no children.
    if (level == 3) {
      while (pos[0] < tokens.size() && !List.of("|", "||", "&&", "]").contains(tokens.get(pos[0]))) {
        children.add(parseTerm(tokens, pos));
      }
    }
    else {
      children.add(parseCombination(tokens, pos, level + 1));
      while (pos[0] < tokens.size() && tokens.get(pos[0]).equals(COMBINATORS[level])) {
        pos[0]++;
        children.add(parseCombination(tokens, pos, level + 1));
      }
    }
    // A single child is returned unwrapped, so "a | b c" reads as OR[a, ALL[b, c]] and no
    // one-member groups pile up.
    return children.size() == 1 ? children.get(0) : new Node("group:" + GROUP_KINDS[level], null, children, 1, 1, false);
  }

  private Node parseTerm(List<String> tokens, int[] pos) {
    // The token is consumed before any multiplier after it is looked at.
    String token = tokens.get(pos[0]++);
    Node node;
    // Brackets recurse from the loosest level; "<'margin-top'>" becomes a property reference,
    // "<length>" a type, "calc()" a function, and a quoted or bare word literal text without its
    // quotes.
    if (token.equals("[")) {
      node = parseCombination(tokens, pos, 0);
      // Steps over the token that ended the inner combination, the "]" in a well-formed grammar.
      pos[0]++; // the closing bracket
      // A bracketed single term is wrapped, so a multiplier after the bracket lands on the group
      // rather than on the term.
      if (!node.kind.startsWith("group:")) node = new Node("group:ALL", null, List.of(node), 1, 1, false);
    }
    else if (token.startsWith("<'")) node = new Node("property", token.substring(2, token.length() - 2), List.of(), 1, 1, false);
    else if (token.startsWith("<")) node = new Node("type", token.substring(1, token.length() - 1), List.of(), 1, 1, false);
    else if (token.endsWith("()")) node = new Node("function", token.substring(0, token.length() - 2), List.of(), 1, 1, false);
    else node = new Node("text", token.startsWith("'") ? token.substring(1, token.length() - 1) : token, List.of(), 1, 1, false);

    // Multipliers are applied left to right: "<length>#?" first gives 1 to unbounded with commas,
    // then 0 to 1 with the comma kept.
    while (pos[0] < tokens.size()) {
      String multiplier = tokens.get(pos[0]);
      if (multiplier.equals("?")) node = node.times(0, 1, node.comma);
      else if (multiplier.equals("*")) node = node.times(0, -1, node.comma);
      else if (multiplier.equals("+")) node = node.times(1, -1, node.comma);
      else if (multiplier.equals("#")) node = node.times(1, -1, true);
      else if (multiplier.startsWith("{")) {
        // The split with -1 keeps a trailing empty part: "{2}" gives 2 to 2, "{1,}" gives 1 to
        // unbounded (-1), "{1,4}" gives 1 to 4.
        String[] bounds = multiplier.substring(1, multiplier.length() - 1).split(",", -1);
        int min = Integer.parseInt(bounds[0]);
        node = node.times(min, bounds.length == 1 ? min : bounds[1].isEmpty() ? -1 : Integer.parseInt(bounds[1]), node.comma);
      }
      else break;
      // Advanced only past a multiplier; any other token ends the term and is left for the caller.
      pos[0]++;
    }
    return node;
  }

  private CssValueDescriptor build(Node node, @Nullable CssValueDescriptor parent) {
    int min = node.min, max = node.max;
    boolean comma = node.comma;
    switch (node.kind) {
      case "text":
        return new CssTextValue(node.text, min, max, comma, parent);
      case "function":
        return new CssFunctionInvocationValue(node.text, min, max, comma, parent);
      case "property":
        return new CssPropertyReferenceValue(node.text, min, max, comma, parent);
      case "type":
        // <any> takes any value; its comma flag is not passed on.
        if (node.text.equals("any")) return new CssAnyValue(min, max, parent);
        // A named value is referred to by name, which works for values defined later in the file
        // thanks to the placeholder pass.
        if (myNamedValues.containsKey(node.text)) return new CssInlineValue(node.text, min, max, comma, parent);
        Object[] kind = TERM_KINDS.get(node.text);
        // An angle-bracket name that is neither a named value nor a known term kind fails the
        // load.
        if (kind == null) throw new IllegalStateException("Unknown value in the CSS scheme: <" + node.text + ">");
        @SuppressWarnings("unchecked") Set<CssTermType> types = (Set<CssTermType>)kind[0];
        // The second element of the table entry says whether a plain zero is accepted as this kind
        // of term.
        return new CssTermTypeValue(node.text, types, (Boolean)kind[1], min, max, comma, parent);
      default:
        // The children are made after the group, into the list it holds, so that each takes the group as its parent.
        List<CssValueDescriptor> children = new ArrayList<>();
        // The enum name is the part after "group:", such as "OR".
        CssGroupValue.Type type = CssGroupValue.Type.valueOf(node.kind.substring("group:".length()));
        // OR and ANY have their own classes; AND and ALL share the plain group class.
        CssGroupValue group = type == CssGroupValue.Type.OR ? new CssGroupOrValue(children, min, max, comma, parent)
                              : type == CssGroupValue.Type.ANY ? new CssGroupAnyValue(children, min, max, comma, parent)
                              : new CssGroupValue(type, children, null, true, min, max, comma, parent);
        for (Node child : node.children) children.add(build(child, group));
        return group;
    }
  }

  /**
   * The raw grammar text is kept beside the built descriptor and returned as the formal syntax.
   */
  private record Property(String name, CssContextType[] contexts, CssValueDescriptor value, String syntax) implements CssPropertyDescriptor {
    @Override
    public @NotNull String toCanonicalName(@NotNull String propertyName) {
      // Lower-cases any name given, whatever the descriptor's own name.
      return propertyName.toLowerCase(Locale.ROOT);
    }

    @Override
    public @NotNull String getPresentableName() {
      return name;
    }

    @Override
    public @NotNull CssContextType[] getAllowedContextTypes() {
      return contexts;
    }

    @Override
    public @NotNull CssValueDescriptor getValueDescriptor() {
      return value;
    }

    @Override
    public String getFormalSyntax() {
      return syntax;
    }
  }

  /** A function; its value is the grammar of its arguments, or for var() the value it stands for. */
  private record Function(String name, CssTermType type, CssValueDescriptor value) implements CssFunctionDescriptor, CssValueOwnerDescriptor {
    @Override
    public @NotNull String getPresentableName() {
      return name;
    }

    @Override
    public @NotNull CssTermType getType() {
      return type;
    }

    @Override
    public @NotNull CssValueDescriptor getValueDescriptor() {
      return value;
    }

    @Override
    public @NotNull CssContextType[] getAllowedContextTypes() {
      // Functions are allowed in every context.
      return new CssContextType[]{CssContextType.ANY};
    }

    @Override
    public @NotNull String getElementTypeName() {
      return "function";
    }
  }

  /**
   * Allowed in every context; the name is the whole descriptor.
   */
  private record PseudoClass(String name) implements CssPseudoClassDescriptor {
    @Override
    public @NotNull CssContextType[] getAllowedContextTypes() {
      return new CssContextType[]{CssContextType.ANY};
    }

    @Override
    public @NotNull String getElementTypeName() {
      return "pseudo-class";
    }

    @Override
    public @NotNull String getPresentableName() {
      return name;
    }
  }

  /**
   * Allowed in every context, like pseudo-classes.
   */
  private record PseudoElement(String name) implements CssPseudoElementDescriptor {
    @Override
    public @NotNull CssContextType[] getAllowedContextTypes() {
      return new CssContextType[]{CssContextType.ANY};
    }

    @Override
    public @NotNull String getElementTypeName() {
      return "pseudo-element";
    }

    @Override
    public @NotNull String getPresentableName() {
      return name;
    }
  }

  private record MediaFeature(String name, CssValueDescriptor value, String syntax) implements CssMediaFeatureDescriptor {
    @Override
    public @NotNull CssValueDescriptor getValueDescriptor() {
      return value;
    }

    @Override
    public String getFormalSyntax() {
      return syntax;
    }

    @Override
    public @NotNull CssMediaGroup[] getMediaGroups() {
      // Every media feature belongs to the ALL media group, so filterDescriptorsByMediaType keeps
      // all of them.
      return new CssMediaGroup[]{CssMediaGroup.ALL};
    }

    @Override
    public @NotNull CssContextType[] getAllowedContextTypes() {
      // Media features are allowed only in the media context, unlike the other descriptors here.
      return new CssContextType[]{CssContextType.MEDIA};
    }

    @Override
    public @NotNull String getElementTypeName() {
      return "media feature";
    }

    @Override
    public @NotNull String getPresentableName() {
      return name;
    }
  }
}
