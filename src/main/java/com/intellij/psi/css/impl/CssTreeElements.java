/*
 * Turns CSS parse-tree nodes into PSI by two routes keyed on element type. create builds a wrapper
 * over an existing node for the types in FACTORIES, and a generic wrapper for every other type.
 * toCss walks a parsed subtree recursively. It swaps each composite whose type is in SELF_BUILT
 * for a fresh node that takes over its converted children, and turns plain leaves into tokens or
 * white space. Both tables are filled once by the static block and only read after it. The element
 * classes read their parts by child token type and answer selector matching against markup tags.
 */
package com.intellij.psi.css.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.lang.ASTNode;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.css.*;
import com.intellij.psi.css.descriptor.CssMediaType;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.css.util.CssResolveUtil;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.psi.css.impl.CssElementTypes.*;

/**
 * The PSI of the nodes the CSS parser builds. Stylesheet, selectors, declarations and at-rules stand over their tree
 * node; rules, blocks, terms, term lists, strings, url()s, functions, the import list, suffix lists and keyframe
 * selectors are self-built nodes that are their own PSI; tokens are {@link CssTokenImpl}.
 */
public final class CssTreeElements {
  /**
   * Keyed by node type, and each function builds PSI that stands over the node it is given.
   */
  private static final Map<IElementType, Function<ASTNode, PsiElement>> FACTORIES = new HashMap<>();
  /**
   * Keyed by node type, and each supplier makes a new, empty composite whose own constructor fixes
   * its type, so the key and that type must agree.
   */
  private static final Map<IElementType, Supplier<CompositeElement>> SELF_BUILT = new HashMap<>();

  static {
    FACTORIES.put(CSS_STYLESHEET, Stylesheet::new);
    FACTORIES.put(CSS_RULESET_LIST, RulesetList::new);
    FACTORIES.put(CSS_SELECTOR_LIST, CssSelectorListImpl::new);
    FACTORIES.put(CSS_SELECTOR, Selector::new);
    FACTORIES.put(CSS_SIMPLE_SELECTOR, CssSimpleSelectorImpl::new);
    FACTORIES.put(CSS_ID_SELECTOR, CssIdSelectorImpl::new);
    FACTORIES.put(CSS_CLASS, ClassSuffix::new);
    FACTORIES.put(CSS_PSEUDO_CLASS, PseudoSelector::new);
    FACTORIES.put(CSS_ATTRIBUTE, Attribute::new);
    FACTORIES.put(CSS_DECLARATION, Declaration::new);
    FACTORIES.put(CSS_IMPORT, CssImportImpl::new);
    FACTORIES.put(CSS_MEDIA, Media::new);
    FACTORIES.put(CSS_SUPPORTS, AtRule::new);
    FACTORIES.put(CSS_AT_RULE, AtRule::new);
    FACTORIES.put(CSS_MEDIUM_LIST, MediumList::new);
    FACTORIES.put(CSS_MEDIA_FEATURE, MediaFeature::new);
    SELF_BUILT.put(CSS_IMPORT_LIST, CssImportListImpl::new);
    SELF_BUILT.put(CSS_TERM_LIST, CssTermListImpl::new);
    SELF_BUILT.put(CSS_TERM, CssTermImpl::new);
    SELF_BUILT.put(CSS_STRING, CssStringImpl::new);
    SELF_BUILT.put(CSS_URI, CssUriImpl::new);
    SELF_BUILT.put(CSS_FUNCTION, CssFunctionImpl::new);
    SELF_BUILT.put(CSS_SELECTOR_SUFFIX_LIST, CssSelectorSuffixListImpl::new);
    SELF_BUILT.put(CSS_KEYFRAMES_SELECTOR, CssKeyframesSelectorImpl::new);
    SELF_BUILT.put(CSS_RULESET, Ruleset::new);
    SELF_BUILT.put(CSS_BLOCK, Block::new);
    // CSS_NUMBER_TERM has no class of its own, only a bare CssElementImpl of that type.
    SELF_BUILT.put(CSS_NUMBER_TERM, () -> new CssElementImpl(CSS_NUMBER_TERM));
  }

  private CssTreeElements() {
  }

  public static PsiElement create(ASTNode node) {
    Function<ASTNode, PsiElement> factory = FACTORIES.get(node.getElementType());
    // A type missing from FACTORIES, the self-built ones included, gets a generic
    // ASTWrapperPsiElement.
    return factory != null ? factory.apply(node) : new ASTWrapperPsiElement(node);
  }

  /** The parsed tree with self-built nodes where their types stand, tokens as CSS tokens and white space as such. */
  public static TreeElement toCss(TreeElement node) {
    // An exact-class test: WhiteSpace and other leaf subclasses fail it and are returned unchanged
    // by the next check, so a second toCss pass does not rewrap them.
    if (node.getClass() == LeafPsiElement.class) {
      IElementType type = node.getElementType();
      // Example: a plain CSS_NEWLINE leaf "\n" becomes a WhiteSpace with that text, and a
      // CSS_IDENT leaf "color" becomes a CssTokenImpl of the same type and text.
      return WHITESPACES.contains(type) ? new WhiteSpace(type, node.getText()) : new CssTokenImpl(type, node.getText());
    }
    if (!(node instanceof CompositeElement composite)) return node;
    Supplier<CompositeElement> selfBuilt = SELF_BUILT.get(node.getElementType());
    // Either a new empty composite of the self-built type, or the node itself, reused in place.
    CompositeElement result = selfBuilt != null ? selfBuilt.get() : composite;
    // The children are listed before the loop because moving or replacing them would cut the
    // getTreeNext chain the walk follows.
    List<TreeElement> children = new ArrayList<>();
    for (TreeElement child = composite.getFirstChildNode(); child != null; child = child.getTreeNext()) children.add(child);
    for (TreeElement child : children) {
      TreeElement css = toCss(child);
      // A new node takes each converted child in turn, detached from its old parent first, so
      // order is kept and the old node ends up with no children.
      if (result != composite) {
        css.rawRemove();
        result.rawAddChildren(css);
      }
      else if (css != child) composite.replaceChild(child, css);
    }
    // A self-built node returned from a top-level call is not attached, because the parent loop
    // places it only for nested nodes.
    return result;
  }

  /**
   * A leaf for both white-space types; implementing PsiWhiteSpace lets the platform and the
   * attribute matcher below skip it.
   */
  public static final class WhiteSpace extends LeafPsiElement implements PsiWhiteSpace {
    public WhiteSpace(@NotNull IElementType type, @NotNull CharSequence text) {
      super(type, text);
    }
  }

  /** A stylesheet file: its tree is parsed by the parser definition registered for CSS. */
  public static class File extends PsiFileBase implements StylesheetFile {
    public File(@NotNull FileViewProvider viewProvider) {
      super(viewProvider, CSSLanguage.INSTANCE);
      // CSS_FILE is the file element type, and CSS_STYLESHEET is the content type under it.
      init(CSS_FILE, CSS_STYLESHEET);
    }

    @Override
    public CssStylesheet getStylesheet() {
      return PsiTreeUtil.getChildOfType(this, CssStylesheet.class);
    }

    @Override
    public VirtualFile getVirtualFile() {
      return getViewProvider().getVirtualFile();
    }

    @Override
    public @NotNull String getName() {
      return getViewProvider().getVirtualFile().getName();
    }

    @Override
    public com.intellij.openapi.fileTypes.FileType getFileType() {
      return CssFileType.INSTANCE;
    }
  }

  static class Element extends ASTWrapperPsiElement implements CssElement {
    Element(ASTNode node) {
      super(node);
    }

    /**
     * The first direct child node of the type, or null.
     */
    @Nullable PsiElement child(IElementType type) {
      return findChildByType(type);
    }
  }

  static final class Stylesheet extends Element implements CssStylesheet {
    Stylesheet(ASTNode node) {
      super(node);
    }

    @Override
    public List<CssImport> getImports() {
      CssImportList list = findChildByClass(CssImportList.class);
      // No import list gives an empty, immutable list rather than null.
      return list == null ? List.of() : list.getImports();
    }

    @Override
    public CssRulesetList getRulesetList() {
      // Null when the stylesheet has no ruleset list child.
      return findChildByClass(CssRulesetList.class);
    }
  }

  static final class RulesetList extends Element implements CssRulesetList {
    RulesetList(ASTNode node) {
      super(node);
    }
  }

  /** A rule: a self-built node, as the folding builder reads it. */
  static final class Ruleset extends CssElementImpl implements CssRuleset {
    Ruleset() {
      super(CSS_RULESET);
    }

    @Override
    public @NotNull String getPresentableText() {
      CssSelectorList selectors = getChildOfType(CssSelectorList.class);
      // The selector list's full text, such as "a, .b"; a rule with no selector list gives an
      // empty string.
      return selectors == null ? "" : selectors.getText();
    }

    @Override
    public @Nullable CssBlock getBlock() {
      return getChildOfType(CssBlock.class);
    }
  }

  static final class Selector extends Element implements CssSelector {
    Selector(ASTNode node) {
      super(node);
    }

    /** Ids; classes, attributes and pseudo-classes; element names and pseudo-elements. */
    @Override
    public @NotNull SelectorSpecificity getSpecificity() {
      // Trace for "div#main.note::before": div is not universal, so elements is 1; #main gives ids
      // 1; .note gives classes 1; ::before brings elements to 2; the result is (1, 1, 2). "*.a"
      // gives (0, 1, 0). Single-colon pseudo-classes, attributes and every other suffix count as
      // classes.
      int ids = 0, classes = 0, elements = 0;
      for (CssSimpleSelector simple : getSimpleSelectors()) {
        if (!simple.isUniversalSelector()) elements++;
        for (CssSelectorSuffix suffix : simple.getSelectorSuffixes()) {
          if (suffix instanceof CssIdSelector) ids++;
          else if (suffix instanceof CssPseudoSelector && suffix.getText().startsWith("::")) elements++;
          else classes++;
        }
      }
      return new SelectorSpecificity(ids, classes, elements);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
      // CSS visitors get the selector-specific callback, and any other visitor gets visitElement.
      // The other accept overrides below follow the same split.
      if (visitor instanceof CssElementVisitor) ((CssElementVisitor)visitor).visitCssSelector(this);
      else visitor.visitElement(this);
    }
  }

  static final class ClassSuffix extends Element implements CssClass {
    ClassSuffix(ASTNode node) {
      super(node);
    }

    @Override
    public boolean isMatch(@NotNull XmlTag tag, @NotNull CssResolver resolver) {
      PsiElement name = child(CSS_IDENT);
      // The identifier's text is unescaped before the tag's class attribute is checked, and a
      // class with no identifier never matches.
      return name != null && CssResolveUtil.checkTagForMatching(tag, "class", CssEscapeUtil.unescapeCssString(name.getText()), resolver);
    }
  }

  static final class PseudoSelector extends Element implements CssPseudoSelector {
    PseudoSelector(ASTNode node) {
      super(node);
    }

    @Override
    public String getName() {
      PsiElement name = child(CSS_IDENT);
      // Identifier text first, then the function token's text, then an empty string when neither
      // child is present.
      return name != null ? name.getText() : child(CSS_FUNCTION_TOKEN) != null ? child(CSS_FUNCTION_TOKEN).getText() : "";
    }

    /** The state or place a pseudo-class names is not known from the markup, so any tag may have it. */
    @Override
    public boolean isMatch(@NotNull XmlTag tag, @NotNull CssResolver resolver) {
      return true;
    }
  }

  static final class Attribute extends Element implements CssAttribute {
    Attribute(ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable PsiElement getAttributeNameIdentifier() {
      return child(CSS_IDENT);
    }

    @Override
    public boolean isMatch(@NotNull XmlTag tag, @NotNull CssResolver resolver) {
      PsiElement name = getAttributeNameIdentifier();
      String actual = name == null ? null : tag.getAttributeValue(name.getText());
      PsiElement operator = child(CSS_EQ);
      // An absent attribute or a missing name never matches; a selector with no operator, like
      // "[disabled]", matches any tag with that attribute, even one with an empty value.
      if (actual == null || operator == null) return actual != null;
      // The expected value is the first sibling after the operator that is not white space,
      // unquoted; if there is none, the attribute is compared against an empty string.
      PsiElement value = operator.getNextSibling();
      while (value instanceof PsiWhiteSpace) value = value.getNextSibling();
      String expected = value == null ? "" : com.intellij.openapi.util.text.StringUtil.unquoteString(value.getText());
      return switch (operator.getText()) {
        // A whitespace-separated word test: class="a  b" splits into [a, b], so [class~="b"]
        // matches.
        case "~=" -> List.of(actual.trim().split("\\s+")).contains(expected);
        // Example: "en" matches "en" and "en-US" but not "english".
        case "|=" -> actual.equals(expected) || actual.startsWith(expected + "-");
        case "^=" -> actual.startsWith(expected);
        case "$=" -> actual.endsWith(expected);
        case "*=" -> actual.contains(expected);
        // Plain "=" and any other operator text use exact, case-sensitive equality.
        default -> actual.equals(expected);
      };
    }
  }

  /** A block in braces: a self-built node, as the folding builder reads it. */
  static final class Block extends CssElementImpl implements CssBlock {
    Block() {
      super(CSS_BLOCK);
    }

    @Override
    public CssDeclaration @NotNull [] getDeclarations() {
      CssDeclaration[] declarations = PsiTreeUtil.getChildrenOfType(this, CssDeclaration.class);
      // An empty array rather than null when the block has no declarations.
      return declarations == null ? new CssDeclaration[0] : declarations;
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
      if (visitor instanceof CssElementVisitor) ((CssElementVisitor)visitor).visitCssBlock(this);
      else visitor.visitElement(this);
    }
  }

  static final class Declaration extends Element implements CssDeclaration {
    Declaration(ASTNode node) {
      super(node);
    }

    @Override
    public boolean isImportant() {
      return child(CSS_IMPORTANT) != null;
    }

    @Override
    public String getPropertyName() {
      PsiElement name = getPropertyNameElement();
      // An empty string when there is no property-name element.
      return name == null ? "" : name.getText();
    }

    @Override
    public String getName() {
      return getPropertyName();
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
      if (visitor instanceof CssElementVisitor) ((CssElementVisitor)visitor).visitCssDeclaration(this);
      else visitor.visitElement(this);
    }
  }

  static class AtRule extends Element implements CssAtRule {
    AtRule(ASTNode node) {
      super(node);
    }

    @Override
    public String getName() {
      // Drops the first character of the first child's text, so "@media" gives "media", and
      // getPresentation adds the "@" back.
      return getFirstChild().getText().substring(1);
    }

    @Override
    public @Nullable ItemPresentation getPresentation() {
      return () -> "@" + getName();
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
      if (visitor instanceof CssElementVisitor) ((CssElementVisitor)visitor).visitAtRule(this);
      else visitor.visitElement(this);
    }
  }

  /**
   * Takes its name, presentation and visitor dispatch from AtRule unchanged, so a
   * CssElementVisitor gets visitAtRule for it.
   */
  static final class Media extends AtRule implements CssMedia {
    Media(ASTNode node) {
      super(node);
    }
  }

  static final class MediumList extends Element implements CssMediumList {
    MediumList(ASTNode node) {
      super(node);
    }

    /** Screen where the list names "screen" or "all". */
    @Override
    public @NotNull Set<CssMediaType> getTypes() {
      for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
        // Only direct children are checked, case-insensitively: "print, SCREEN" gives {SCREEN},
        // "all" also gives {SCREEN}, and "print" alone gives an empty set.
        if ("screen".equalsIgnoreCase(child.getText()) || "all".equalsIgnoreCase(child.getText())) return Set.of(CssMediaType.SCREEN);
      }
      return Set.of();
    }
  }

  static final class MediaFeature extends Element implements CssMediaFeature {
    MediaFeature(ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull String getName() {
      PsiElement name = getNameIdentifier();
      // An empty string when the feature has no identifier, which also makes getDescriptors look
      // up an empty name.
      return name == null ? "" : name.getText();
    }

    @Override
    public @Nullable PsiElement getNameIdentifier() {
      return child(CSS_IDENT);
    }

    @Override
    public @NotNull Collection<? extends CssMediaFeatureDescriptor> getDescriptors() {
      return CssDescriptorsUtil.getMediaFeatureDescriptors(getName(), this);
    }

    @Override
    public @Nullable CssTermList getValue() {
      // The first term list child, or null when the feature has none.
      return findChildByClass(CssTermList.class);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
      if (visitor instanceof CssElementVisitor) ((CssElementVisitor)visitor).visitMediaFeature(this);
      else visitor.visitElement(this);
    }
  }
}
