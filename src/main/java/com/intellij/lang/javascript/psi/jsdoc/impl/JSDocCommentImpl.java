/*
 * Reads JSDoc tags from the comment's text into (name, value) pairs with one line-based pattern,
 * parsing again on every query, and answers each JSDocComment question from those pairs. When the
 * element has a stub, the accessors for template parameters, interface, constructs, const, class,
 * context, browser and alias answer from the stub instead. Namespace, abstract, deprecated,
 * typedefs and the explicit name are always read from the text. Small helpers pick the first
 * matching tag value and its first word.
 */
package com.intellij.lang.javascript.psi.jsdoc.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.impl.JSStubElementImpl;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.stubs.JSDocCommentStub;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.stubs.IStubElementType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PSI of a JSDoc comment. Made from a parsed node it reads the tags from the comment's text, one tag per line
 * ("@name value"); made from its stub it answers what the stub keeps.
 */
@SuppressWarnings("rawtypes")
public class JSDocCommentImpl extends JSStubElementImpl<JSDocCommentStub> implements JSDocComment {
  private static final Pattern TAG = Pattern.compile("(?m)^[\\s*]*(?:/\\*\\*)?[\\s*]*@(\\w+)[ \\t]*(.*?)[ \\t]*(?:\\*/)?[ \\t]*$");
  /**
   * Splits a leading {type} from what follows; the type ends at its first closing brace.
   */
  private static final Pattern TYPE_AND_REST = Pattern.compile("^\\{([^}]*)}\\s*(.*)$");

  public JSDocCommentImpl(@NotNull ASTNode node) {
    super(node);
  }

  public JSDocCommentImpl(@NotNull JSDocCommentStub stub, @NotNull IStubElementType elementType) {
    super(stub, elementType);
  }

  /**
   * A doc comment gets a stub only when it has a tag: a comment of plain text tells the indexes nothing.
   */
  public static boolean shouldCreateStub(@NotNull ASTNode node) {
    // One tag anywhere in the text is enough to need a stub.
    return TAG.matcher(node.getText()).find();
  }

  /** The tags of the comment in order, as (name, value); the value is "" for a tag without one. */
  @NotNull
  private List<Pair<String, String>> getTags() {
    List<Pair<String, String>> tags = new ArrayList<>();
    ASTNode node = getNode();
    // Without a node there is no text to read, so the result is empty.
    if (node == null) return tags;
    Matcher matcher = TAG.matcher(node.getText());
    while (matcher.find()) tags.add(Pair.create(matcher.group(1), matcher.group(2)));
    return tags;
  }

  private boolean hasTag(String... names) {
    for (Pair<String, String> tag : getTags()) {
      for (String name : names) {
        if (name.equals(tag.first)) return true;
      }
    }
    return false;
  }

  @Nullable
  private String tagValue(String... names) {
    // Tags are scanned in comment order, so the first matching tag wins regardless of the order of
    // the names given.
    for (Pair<String, String> tag : getTags()) {
      for (String name : names) {
        // Tags with no value are passed over, so "@class" followed later by "@constructor Foo"
        // yields "Foo".
        if (name.equals(tag.first) && !tag.second.isEmpty()) return tag.second;
      }
    }
    return null;
  }

  @Nullable
  private static String firstWord(@Nullable String value) {
    if (value == null) return null;
    // "  Foo bar" gives "Foo"; a blank value gives null.
    String word = value.trim().split("\\s+", 2)[0];
    return word.isEmpty() ? null : word;
  }

  @NotNull
  @Override
  public List<Pair<@NotNull String, @Nullable String>> getGenericParameters() {
    JSDocCommentStub stub = getStub();
    if (stub != null) return stub.getGenericParameters();
    List<Pair<String, String>> result = new ArrayList<>();
    for (Pair<String, String> tag : getTags()) {
      if (!"template".equals(tag.first)) continue;
      String constraint = null;
      String names = tag.second;
      // "@template {Base} T, U" gives ("T", "Base") and ("U", "Base"); "@template T U" gives both
      // with a null constraint.
      Matcher typed = TYPE_AND_REST.matcher(names);
      if (typed.matches()) {
        constraint = typed.group(1).trim();
        names = typed.group(2);
      }
      // Commas and blanks both separate names, and empty pieces are dropped.
      for (String name : names.split("[,\\s]+")) {
        if (!name.isEmpty()) result.add(Pair.create(name, constraint));
      }
    }
    return result;
  }

  @Nullable
  @Override
  public String findNameOfClassAppliedTo() {
    return firstWord(tagValue("class", "constructor", "interface"));
  }

  @NotNull
  @Override
  public List<Pair<@NotNull String, @Nullable String>> getTypedefs() {
    List<Pair<String, String>> result = new ArrayList<>();
    for (Pair<String, String> tag : getTags()) {
      if (!"typedef".equals(tag.first)) continue;
      Matcher typed = TYPE_AND_REST.matcher(tag.second);
      // "@typedef {Object} Point" gives ("Point", "Object"), "@typedef Point" gives ("Point",
      // null), and a typedef with a type but no name is skipped.
      String type = typed.matches() ? typed.group(1).trim() : null;
      String name = firstWord(typed.matches() ? typed.group(2) : tag.second);
      if (name != null) result.add(Pair.create(name, type));
    }
    return result;
  }

  @Override
  public boolean hasInterfaceTag() {
    JSDocCommentStub stub = getStub();
    return stub != null ? stub.hasInterfaceTag() : hasTag("interface");
  }

  @Override
  public boolean hasConstructsTag() {
    JSDocCommentStub stub = getStub();
    return stub != null ? stub.hasConstructsTag() : hasTag("constructs");
  }

  @Override
  public boolean hasNamespaceTag() {
    return hasTag("namespace");
  }

  @Override
  public boolean hasAbstractTag() {
    return hasTag("abstract", "virtual");
  }

  @Override
  public boolean hasConstTag() {
    JSDocCommentStub stub = getStub();
    return stub != null ? stub.hasConstTag() : hasTag("const", "constant");
  }

  @Override
  public boolean hasDeprecatedTag() {
    return hasTag("deprecated");
  }

  @Override
  public boolean isClassExplicitly() {
    JSDocCommentStub stub = getStub();
    return stub != null ? stub.isClassExplicitly() : hasTag("class", "constructor");
  }

  @NotNull
  @Override
  public JSContext getJSContext() {
    JSDocCommentStub stub = getStub();
    if (stub != null) return stub.getJSContext();
    // Static is checked first, so a comment with both tags is STATIC.
    if (hasTag("static")) return JSContext.STATIC;
    if (hasTag("instance")) return JSContext.INSTANCE;
    return JSContext.UNKNOWN;
  }

  @NotNull
  @Override
  public BrowserFamily getBrowserFamily() {
    JSDocCommentStub stub = getStub();
    if (stub != null) return stub.getBrowserFamily();
    String browser = firstWord(tagValue("browser"));
    if (browser != null) {
      for (BrowserFamily family : BrowserFamily.values()) {
        // Matches case-insensitively, so "webkit" gives WEBKIT; an unknown name falls through to
        // ANY.
        if (family.name().equals(browser.toUpperCase(Locale.ROOT))) return family;
      }
    }
    return BrowserFamily.ANY;
  }

  @Nullable
  @Override
  public String getExplicitName() {
    // An @name value takes precedence over @module.
    String name = firstWord(tagValue("name"));
    if (name != null) return name;
    String module = firstWord(tagValue("module"));
    if (module == null) return null;
    // "@module foo" gives "module:foo", and a value already prefixed is kept as it is.
    return module.startsWith("module:") ? module : "module:" + module;
  }

  @Nullable
  @Override
  public String getAlias() {
    JSDocCommentStub stub = getStub();
    return stub != null ? stub.getAlias() : firstWord(tagValue("alias"));
  }
}
