/*
 * Resolves a CSS element under the caret, a completion lookup item or a documentation link to an
 * element that can be documented, then builds HTML documentation, quick-navigate text and URLs for
 * it. Text comes first from MDN data, then from the element descriptors of the matching CSS
 * provider, and for tag selectors from an HTML documentation provider held in a field. Selector
 * documentation gets a header with the selector text and its specificity. Lookup items and links
 * are turned into synthetic PSI built by CssElementFactory or in a dummy holder, so the same
 * generation path can run on them.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.codeInsight.completion.CompletionService;
import com.intellij.codeInsight.documentation.DocumentationManager;
import com.intellij.codeInsight.template.impl.LiveTemplateLookupElement;
import com.intellij.css.util.CssPsiUtil;
import com.intellij.documentation.mdn.MdnSymbolDocumentation;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageDocumentation;
import com.intellij.lang.LanguageNamesValidation;
import com.intellij.lang.css.CSSLanguage;
import com.intellij.lang.css.CssDialectMappings;
import com.intellij.lang.documentation.CompositeDocumentationProvider;
import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.lang.documentation.ExternalDocumentationProvider;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.css.CssAtRule;
import com.intellij.psi.css.CssBlock;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssDescriptorOwner;
import com.intellij.psi.css.CssElement;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssElementFactory;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssImport;
import com.intellij.psi.css.CssMediaFeatureDescriptor;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssPseudoSelector;
import com.intellij.psi.css.CssSelector;
import com.intellij.psi.css.CssSelectorSuffix;
import com.intellij.psi.css.CssSelectorSuffixType;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.CssStylesheet;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssUri;
import com.intellij.psi.css.SelectorSpecificity;
import com.intellij.psi.css.descriptor.CssCompositeElementDescriptor;
import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.descriptor.CssFunctionDescriptor;
import com.intellij.psi.css.descriptor.CssPseudoClassDescriptor;
import com.intellij.psi.css.descriptor.CssPseudoElementDescriptor;
import com.intellij.psi.css.descriptor.CssPseudoSelectorDescriptor;
import com.intellij.psi.css.descriptor.CssValueOwnerDescriptor;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.css.impl.CssTokenImpl;
import com.intellij.psi.css.impl.descriptor.value.CssFunctionInvocationValue;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.impl.source.DummyHolderFactory;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.util.documentation.HtmlDocumentationProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves both inline documentation and external documentation fetching; most entry points first
 * map the incoming element through findDocumentationElement or findTagElement before producing
 * output.
 */
public class CssDocumentationProvider implements DocumentationProvider, ExternalDocumentationProvider {
  /**
   * HTML provider used only for elements that name a tag in a simple selector; it is set once in
   * the constructor and never reassigned.
   */
  @NotNull private final DocumentationProvider myHtmlProvider;

  public CssDocumentationProvider() {
    // Takes the provider registered for HTML and rebuilds it so that each
    // HtmlDocumentationProvider becomes a new instance created with false; any other kind of
    // provider is kept as it is.
    DocumentationProvider provider = LanguageDocumentation.INSTANCE.forLanguage(HTMLLanguage.INSTANCE);
    if (provider instanceof HtmlDocumentationProvider) {
      provider = new HtmlDocumentationProvider(false);
    } else if (provider instanceof CompositeDocumentationProvider) {
      final List<DocumentationProvider> l = new ArrayList<>();
      for (DocumentationProvider p : ((CompositeDocumentationProvider) provider).getProviders()) {
        if (p instanceof HtmlDocumentationProvider) {
          l.add(new HtmlDocumentationProvider(false));
        } else {
          l.add(p);
        }
      }
      provider = CompositeDocumentationProvider.wrapProviders(l);
    }
    myHtmlProvider = provider;
  }

  /**
   * Collects the specification URLs of the property descriptors matching the text, in sorted
   * descriptor order. The LinkedHashSet drops duplicate URLs and keeps the first position of each,
   * and null URLs are skipped. If no descriptors match, or none has a URL, the result is an empty
   * array.
   */
  public static String @NotNull [] getUrlsFor(@NotNull String descriptorText, PsiElement context) {
    Collection<? extends CssElementDescriptor> descriptors = CssDescriptorsUtil.sortDescriptors(
      CssDescriptorsUtil.getPropertyDescriptors(descriptorText, context));

    if (!descriptors.isEmpty()) {
      LinkedHashSet<String> urls = new LinkedHashSet<>();
      for (CssElementDescriptor descriptor : descriptors) {
        ContainerUtil.addIfNotNull(urls, descriptor.getSpecificationUrl());
      }
      return ArrayUtilRt.toStringArray(urls);
    }
    return ArrayUtilRt.EMPTY_STRING_ARRAY;
  }

  @Override
  public @Nullable String fetchExternalDocumentation(Project project, PsiElement element, List<String> docUrls, boolean onHover) {
    // Elements that own descriptors get no external documentation here; only tag-name selectors
    // are delegated to the HTML provider.
    if (element instanceof CssDescriptorOwner) {
      return null;
    }
    // PSI is read inside a read action because fetching external documentation may run without the
    // read lock held.
    PsiElement tagElement = ReadAction.compute(() -> findTagElement(element));
    if (tagElement != null && myHtmlProvider instanceof ExternalDocumentationProvider) {
      return ((ExternalDocumentationProvider)myHtmlProvider).fetchExternalDocumentation(project, tagElement, docUrls, onHover);
    }
    return null;
  }

  @Override
  public boolean hasDocumentationFor(PsiElement element, PsiElement originalElement) {
    // Always false, so this provider never reports having documentation through this check.
    return false;
  }

  @Override
  public boolean canPromptToConfigureDocumentation(PsiElement element) {
    return false;
  }

  @Override
  public void promptToConfigureDocumentation(PsiElement element) {}

  @Override
  public @Nullable String getQuickNavigateInfo(PsiElement element, @Nullable PsiElement originalElement) {
    // Only class and id selector suffixes of a known type produce quick-navigate text. Any other
    // element, an UNKNOWN suffix or a missing presentation gives null.
    if (element instanceof CssSelectorSuffix) {
      CssSelectorSuffixType type = ((CssSelectorSuffix)element).getType();
      if (type != CssSelectorSuffixType.UNKNOWN) {
        ItemPresentation p = ((NavigationItem)element).getPresentation();
        if (p != null) {
          String fileName = null;
          // The message key is chosen by whether a containing file exists, so the text includes
          // the file name only when one is available.
          if (element.getContainingFile() != null) {
            fileName = element.getContainingFile().getName();
          }
          if (type == CssSelectorSuffixType.CLASS) {
            return CssBundle.message(fileName == null ? "css.class.term" : "css.class.term.with.file", p.getPresentableText(), fileName);
          }
          return CssBundle.message(fileName == null ? "css.id.term" : "css.id.term.with.file", p.getPresentableText(), fileName);
        }
      }
    }
    return null;
  }

  @Override
  public List<String> getUrlFor(PsiElement element, @Nullable PsiElement originalElement) {
    // URLs are tried in order: the MDN page for the element, then the first non-null specification
    // URL among the filtered and sorted descriptors, then the HTML provider's URL for a tag
    // selector.
    PsiElement docElement = findDocumentationElement(element);
    MdnSymbolDocumentation mdnDocumentation = docElement != null ? MdnDocumentationUtil.getMdnDocumentation(docElement, originalElement) : null;
    if (mdnDocumentation != null) {
      return Collections.singletonList(mdnDocumentation.getUrl());
    }
    if (docElement instanceof CssDescriptorOwner) {
      // When there is no original element, the documentation element itself is the context used to
      // pick descriptors.
      PsiElement context = Objects.requireNonNullElse(originalElement, docElement);
      for (CssElementDescriptor descriptor : getFilteredAndSortedDescriptors((CssDescriptorOwner)docElement, context)) {
        String url = descriptor.getSpecificationUrl();
        if (url != null) {
          return Collections.singletonList(url);
        }
      }
      // A descriptor owner with no specification URL gives an empty list rather than null, so the
      // HTML fallback below is never tried for it.
      return Collections.emptyList();
    }
    PsiElement tagElement = findTagElement(element);
    return tagElement != null ? myHtmlProvider.getUrlFor(tagElement, null) : null;
  }

  /**
   * Maps an arbitrary element to the element whose documentation should be shown, or null.
   * Elements that are already meaningful targets are returned unchanged. Next an enclosing import,
   * URI, at-rule or descriptor owner is tried. Otherwise the method walks up the context chain
   * looking for an identifier.
   */
  public static @Nullable PsiElement findDocumentationElement(final @Nullable PsiElement element) {
    if (element == null) return null;
    if (element instanceof CssDescriptorOwner || element instanceof CssAtRule ||
        element instanceof CssUri || element instanceof CssImport || element instanceof CssSelectorSuffix ||
        CssUtil.isCssDeclaration(element) || CssPsiUtil.isInFunction(element)) {
      return element;
    }
    CssElement de = findDocumentationTarget(element);
    if (de != null) return de;
    PsiElement eParent = element.getContext();
    PsiElement tokenParent = element;
    // For a top-level element of the file, the walk moves to the first sibling and uses it only if
    // it is an identifier.
    if (eParent instanceof PsiFile) {
      while (tokenParent.getPrevSibling() != null) {
        tokenParent = tokenParent.getPrevSibling();
      }
      return CssUtil.isIdent(tokenParent) ? tokenParent : null;
    } else {
      // Outside CSS PSI there is nothing to climb through, so the search stops here.
      if (!(eParent instanceof CssElement)) {
        return null;
      }
      while (eParent != null) {
        PsiElement sibling = tokenParent.getPrevSibling();
        // Inside an XML attribute value with a preceding CSS block, the leaf two characters before
        // the end of the block is used. For a block text of length 11 that is offset 9, the
        // character just before the last one.
        if (eParent instanceof XmlAttributeValue && sibling instanceof CssBlock) {
          return sibling.findElementAt(sibling.getTextLength() - 2);
        }
        // A simple selector resolves to its name identifier; a stylesheet or declaration resolves
        // to its first leaf, and only if that leaf is an identifier.
        if (eParent instanceof CssSimpleSelector) {
          return ((CssSimpleSelector)eParent).getNameIdentifier();
        } else if (eParent instanceof CssStylesheet || eParent instanceof CssDeclaration) {
          return getIdent(eParent);
        }
        // Climbs one context level; tokenParent trails eParent so the sibling check above always
        // looks at the child just left.
        tokenParent = eParent;
        eParent = eParent.getContext();
      }
      return null;
    }
  }

  private static @Nullable PsiElement getIdent(@NotNull PsiElement declaration) {
    // Takes the deepest first leaf, for example the property name token at the start of a
    // declaration, and rejects it unless it is an identifier.
    PsiElement ident = PsiTreeUtil.getDeepestFirst(declaration);
    return CssUtil.isIdent(ident) ? ident : null;
  }

  @Override
  public String generateDoc(PsiElement element, @Nullable PsiElement originalElement) {
    // CSS documentation is tried first. If it gives nothing, HTML documentation for a tag selector
    // is tried. As a last step a specificity-only block is still produced when the element sits in
    // a selector.
    final PsiElement docElement = findDocumentationElement(element);
    if (docElement != null) {
      String doc = generateDoc(docElement.getText(), docElement, originalElement);
      if (doc != null) {
        return prependSelectorSpecificityIfApplicable(docElement, doc);
      }
    }
    final PsiElement tagElement = findTagElement(element);
    if (tagElement != null) {
      String doc = myHtmlProvider.generateDoc(tagElement, null);
      if (doc != null) {
        return prependSelectorSpecificityIfApplicable(tagElement, doc);
      }
    }
    // This case is reached when neither source produced text; the result can still be non-null if
    // a selector specificity is available.
    if (docElement != null) {
      return prependSelectorSpecificityIfApplicable(docElement, null);
    }
    return null;
  }

  /**
   * Non-null documentation in always gives non-null documentation out; null in gives null unless a
   * specificity header is added.
   */
  @Contract("_,!null -> !null")
  private static String prependSelectorSpecificityIfApplicable(@NotNull PsiElement docElement, @Nullable String doc) {
    // Specificity is not added while code completion is running, so documentation shown for lookup
    // items is returned unchanged.
    if (CompletionService.getCompletionService().getCurrentCompletion() != null) {
      return doc;
    }
    // The file's dialect is checked through its virtual file.
    VirtualFile virtualFile = docElement.getContainingFile().getVirtualFile();
    if (CssDialectMappings.getInstance(docElement.getProject()).hasCustomDialect(virtualFile)) {
      return doc; // Don't show selector specificity for non-standard dialects
    }

    // The nearest enclosing selector supplies both the header text and the specificity; without
    // one, or without a specificity, the documentation is returned as given.
    CssSelector selector = (CssSelector)PsiTreeUtil.getParentOfType(docElement, CssSelector.class);
    SelectorSpecificity specificity = selector != null ? selector.getSpecificity() : null;
    if (specificity != null) {
      // With existing documentation the specificity goes in a 'content-separated' block followed
      // by that documentation. Without it, a plain 'content' block ends the output.
      if (doc != null) {
        return "<div class='definition'><pre>" + selector.getText() + "</pre></div>\n" +
               "<div class='content-separated'>" +
               "<span class='grayed'>" +
               CssBundle.message("doc.popup.selector.specificity") +
               "</span> " +
               specificity.getPresentableText() +
               "</div>\n" +
               doc;
      }
      else {
        return "<div class='definition'><pre>" + selector.getText() + "</pre></div>\n" +
               "<div class='content'>" +
               "<span class='grayed'>" +
               CssBundle.message("doc.popup.selector.specificity") +
               "</span> " +
               specificity.getPresentableText() +
               "</div>";
      }
    }
    return doc;
  }

  private static @Nullable PsiElement findTagElement(@Nullable PsiElement element) {
    // Returns the name identifier of a simple selector, or the identifier leaf itself when it is
    // exactly its parent simple selector's name identifier. Anything else gives null, so only
    // tag-like selector names are delegated to HTML.
    if (element instanceof CssSimpleSelector) {
      return ((CssSimpleSelector)element).getNameIdentifier();
    }
    else if (element instanceof LeafPsiElement && element.getNode().getElementType() == CssElementTypes.CSS_IDENT &&
             element.getParent() instanceof CssSimpleSelector simpleSelector &&
             simpleSelector.getNameIdentifier() == element) {
      return element;
    }
    return null;
  }

  /**
   * Builds documentation HTML for an element whose text is given separately; a null text gives
   * null at once. MDN documentation takes priority over everything else.
   */
  public static @Nullable String generateDoc(@Nullable String descriptorText, @NotNull PsiElement documentationElement,
                                             @Nullable PsiElement context) {
    if (descriptorText == null) {
      return null;
    }
    MdnSymbolDocumentation mdnDoc = MdnDocumentationUtil.getMdnDocumentation(documentationElement, context);
    if (mdnDoc != null) {
      return mdnDoc.getDocumentation(true);
    }
    // For descriptor owners, descriptors are filtered by context and sorted, and only the first
    // one after sorting is documented.
    if (documentationElement instanceof CssDescriptorOwner) {
      PsiElement descriptorProviderContext = Objects.requireNonNullElse(context, documentationElement);
      Collection<? extends CssElementDescriptor> descriptors = getFilteredAndSortedDescriptors((CssDescriptorOwner)documentationElement, descriptorProviderContext);
      if (descriptors.isEmpty()) return null; // Nothing to show

      final CssElementDescriptor latestDescriptor = descriptors.iterator().next();
      final String name = latestDescriptor.getPresentableName();
      final String definition = latestDescriptor.getDescription();
      // Compatibility data is looked up only for declarations, by property name, and for
      // pseudo-selectors, by name; other owners get none.
      Map mdnCompatData = null;
      if (documentationElement instanceof CssDeclaration) {
        String key = ((CssDeclaration)documentationElement).getPropertyName();
        CssElementDescriptorProvider provider = CssDescriptorsUtil.findDescriptorProvider(documentationElement);
        if (provider != null) {
          // The descriptor provider may rewrite the property name written in the source before the
          // compatibility lookup.
          key = provider.restoreFullPropertyName(key, documentationElement);
        }
        mdnCompatData = CssCompatibilityData.getPropertyData(key);
      }
      else if (documentationElement instanceof CssPseudoSelector) {
        mdnCompatData = CssCompatibilityData.getPseudoSelectorData(((CssPseudoSelector)documentationElement).getName());
      }
      // A descriptor with formal syntax gets the fuller layout that includes syntax and value
      // descriptions; without syntax it falls through to the simpler forms.
      if (latestDescriptor instanceof CssValueOwnerDescriptor) {
        String value = ((CssValueOwnerDescriptor)latestDescriptor).getFormalSyntax();
        if (value != null) {
          return MdnDocumentationUtil.buildDoc(name, definition, mdnCompatData,
                                               ((CssValueOwnerDescriptor)latestDescriptor).getFormalSyntax(),
                                               ((CssValueOwnerDescriptor)latestDescriptor).getValuesDescription());
        }
      }
      // With neither a description nor compatibility data, the descriptor's own documentation
      // string is used instead of the MDN-style layout.
      if (definition.isEmpty() && mdnCompatData == null) {
        return latestDescriptor.getDocumentationString(documentationElement);
      }
      return MdnDocumentationUtil.buildDoc(name, definition, mdnCompatData);
    }
    else {
      // Elements that are not descriptor owners, such as selectors, are documented by the provider
      // found for the context.
      CssElementDescriptorProvider provider = CssDescriptorsUtil.findDescriptorProvider(context);
      if (provider != null) {
        return provider.generateDocForSelector(descriptorText, context);
      }
    }
    return null;
  }

  /**
   * Creates a small synthetic PSI element standing for a descriptor, so documentation can be
   * produced for completion items and links. It returns null for descriptor kinds not handled
   * below.
   */
  private static @Nullable PsiElement createNavigationElementForDescriptorOwner(@NotNull CssElementDescriptor descriptor, 
                                                                                @Nullable PsiElement originalElement,
                                                                                @NotNull Project project) {
    final Language language = CssPsiUtil.getStylesheetLanguage(originalElement);
    final String text = descriptor.getId();
    if (descriptor instanceof CssPseudoSelectorDescriptor) {
      return CssElementFactory.getInstance(project).createPseudoSelector(descriptor.getPresentableName(), language);
    }
    else if (descriptor instanceof CssFunctionDescriptor || descriptor instanceof CssFunctionInvocationValue) {
      // A function is synthesized as the term "name(param)", for example "calc(param)". Either a
      // CssFunction or a CssUri child is accepted, and if neither is found an exception is thrown.
      final CssTerm term = CssElementFactory.getInstance(project).createTerm(text + "(param)", language);
      var declaration = PsiTreeUtil.findChildOfAnyType(term, CssFunction.class, CssUri.class);
      if (declaration == null) {
        throw new IllegalArgumentException("Can't create css function with name: " + text);
      }
      return declaration;
    }
    else if (descriptor instanceof CssPropertyDescriptor) {
      // Properties and media features get the placeholder value "value" only so that the created
      // text is a complete construct.
      return CssElementFactory.getInstance(project).createProperty(text, "value", language);
    }
    else if (descriptor instanceof CssMediaFeatureDescriptor) {
      return CssElementFactory.getInstance(project).createMediaFeature(text, "value", language);
    }
    else if (descriptor instanceof CssCompositeElementDescriptor) {
      // A composite descriptor is replaced by its descriptor from the latest specification, and
      // the method recurses on it.
      CssElementDescriptor d = ((CssCompositeElementDescriptor)descriptor).getDescriptorFromLatestSpec();
      return createNavigationElementForDescriptorOwner(d, originalElement, project);
    }
    return null;
  }

  public PsiElement getDocumentationElementForLookupItem(@NotNull PsiManager psiManager, @Nullable Object object,
                                                         @Nullable PsiElement element) {
    // A null lookup object or a live template item never gets a documentation element.
    return object == null || object instanceof LiveTemplateLookupElement ? null : createNavigationElement(psiManager, object, element);
  }

  private static @Nullable PsiElement createNavigationElement(@NotNull PsiManager psiManager, @NotNull Object lookupObject,
                                                             @Nullable PsiElement element) {
    // A descriptor lookup object is synthesized directly. If that yields null, or the object is of
    // another kind, resolution goes on from the object's text.
    if (lookupObject instanceof CssElementDescriptor) {
      PsiElement declarationElement = createNavigationElementForDescriptorOwner((CssElementDescriptor)lookupObject, element, psiManager.getProject());
      if (declarationElement != null) return declarationElement;
    }
    else if (lookupObject instanceof String && ((String)lookupObject).startsWith("@")) {
      // An at-keyword such as "@media" is wrapped as "p{@media(){}}" and parsed, and the first
      // at-rule or import found in the result is returned.
      return PsiTreeUtil.findChildOfAnyType(
        CssElementFactory.getInstance(psiManager.getProject()).createStylesheet("p{" + lookupObject + "(){}}", CSSLanguage.INSTANCE),
        CssAtRule.class, CssImport.class
      );
    }
    // Property descriptors are first looked up by the lookup text, in the context of the element.
    String text = lookupObject.toString();
    Collection<? extends CssPropertyDescriptor> pds = CssDescriptorsUtil.getPropertyDescriptors(text, element);

    PsiElement docElement = findDocumentationElement(element);
    // When no documentation element can be found, the raw element is used for finding the provider
    // and for later lookups.
    if (docElement == null) docElement = element;

    CssElementDescriptorProvider provider = CssDescriptorsUtil.findDescriptorProvider(docElement);
    if (provider == null) return null;

    // If the lookup text matched no property, the trimmed text of the documentation element is
    // tried through the provider; the text becomes "" when there is no element.
    if (pds.isEmpty()) {
      text = docElement != null ? StringUtil.notNullize(docElement.getText()).trim() : "";
      pds = provider.findPropertyDescriptors(text, docElement);
    }

    if (!pds.isEmpty()) {
      for (CssPropertyDescriptor descriptor : pds) {
        final PsiElement[] declarations = descriptor.getDeclarations(element);
        // Only an unambiguous descriptor, one with exactly one declaration, is returned directly;
        // descriptors with zero or several declarations are skipped.
        if (declarations.length == 1) {
          return declarations[0];
        }
      }
    }

    final PsiElement finalDocElement = docElement;
    // Selector documentation from the provider takes precedence over creating a selector or a
    // dummy element.
    PsiElement documentationElementForSelector = provider.getDocumentationElementForSelector(lookupObject.toString(), docElement);
    if (documentationElementForSelector != null) {
      return documentationElementForSelector;
    }

    // This branch is taken when no property matched and either there is no element, the provider
    // handles classic CSS, or the provider does not accept the text as a selector. The result is a
    // simple selector or null; otherwise a dummy identifier is returned below.
    if (pds.isEmpty() && (finalDocElement == null || provider.providesClassicCss() ||
                          !provider.isPossibleSelector(text, finalDocElement))) {
      if (finalDocElement != null) {
        boolean tag = CssDescriptorsUtil.isPossibleSelector(lookupObject.toString(), finalDocElement);
        // A simple selector is created only when the lookup text is a possible selector here and
        // also a valid CSS identifier.
        if (tag && LanguageNamesValidation.isIdentifier(CSSLanguage.INSTANCE, lookupObject.toString(), psiManager.getProject())) {
          final Language language = CssPsiUtil.getStylesheetLanguage(finalDocElement);
          return CssElementFactory.getInstance(psiManager.getProject()).createSimpleSelector(lookupObject.toString(), language);
        }
      }
      return null;
    }
    return createDummyElement(text, finalDocElement);
  }

  private static @Nullable PsiElement createDummyElement(@NotNull String text, @NotNull PsiElement element) {
    // The dummy is created only for elements inside a file; otherwise null.
    PsiFile file = PsiTreeUtil.getParentOfType(element, PsiFile.class);
    if (file == null) return null;

    FileElement holderElement = DummyHolderFactory.createHolder(element.getManager(), null).getTreeElement();
    // A single CSS identifier token holding the text is placed in a fresh dummy holder, with the
    // text interned in the holder's character table.
    final LeafElement e = new CssTokenImpl(CssElementTypes.CSS_IDENT, holderElement.getCharTable().intern(text));
    holderElement.rawAddChildren(e);
    // The smart pointer stored under ORIGINAL_ELEMENT_KEY links the detached token back to the
    // real element it was created for.
    e.putUserData(DocumentationManager.ORIGINAL_ELEMENT_KEY, SmartPointerManager.getInstance(element.getProject()).createSmartPsiElementPointer(element));
    return (PsiElement)e;
  }

  @Override
  public @Nullable PsiElement getDocumentationElementForLink(@NotNull PsiManager psiManager, @NotNull String link,
                                                             @Nullable PsiElement context) {
    // The link prefix selects the descriptor kind: "PC:" pseudo-classes, "PE:" pseudo-elements,
    // "MF:" media features, "P:" properties and "F:" functions. Pseudo-selector results are
    // further narrowed to the class or element kind.
    Collection<? extends CssElementDescriptor> descriptors = Collections.emptyList();
    if (link.startsWith("PC:")) {
      descriptors = ContainerUtil.filter(CssDescriptorsUtil.getPseudoSelectorDescriptors(
        StringUtil.trimStart(link, "PC:"), context
      ), Conditions.instanceOf(CssPseudoClassDescriptor.class));
    }
    else if (link.startsWith("PE:")) {
      descriptors = ContainerUtil.filter(CssDescriptorsUtil.getPseudoSelectorDescriptors(
        StringUtil.trimStart(link, "PE:"), context
      ), Conditions.instanceOf(CssPseudoElementDescriptor.class));
    }
    else if (link.startsWith("MF:")) {
      descriptors = CssDescriptorsUtil.getMediaFeatureDescriptors(
        StringUtil.trimStart(link, "MF:"), context
      );
    }
    else if (link.startsWith("P:")) {
      descriptors = CssDescriptorsUtil.getPropertyDescriptors(
        StringUtil.trimStart(link, "P:"), context
      );
    }
    else if (link.startsWith("F:")) {
      descriptors = CssDescriptorsUtil.getFunctionDescriptors(
        StringUtil.trimStart(link, "F:"), context
      );
    }

    // With an unknown prefix or no match the list stays empty, so the first item is null and the
    // raw link string is resolved instead, for example as an at-keyword.
    CssElementDescriptor descriptor = ContainerUtil.getFirstItem(CssDescriptorsUtil.sortDescriptors(descriptors));
    return createNavigationElement(psiManager, Objects.requireNonNullElse(descriptor, link), context);
  }

  @Override
  public @Nullable PsiElement getCustomDocumentationElement(final @NotNull Editor editor, final @NotNull PsiFile file,
                                                           @Nullable PsiElement contextElement, int targetOffset) {
    // An enclosing import, URI, at-rule or descriptor owner wins. Otherwise only an identifier
    // that is its simple selector's name is returned, and anything else gives null.
    CssElement element = findDocumentationTarget(contextElement);
    if (element != null) {
      return element;
    }
    if (contextElement instanceof LeafPsiElement && contextElement.getNode().getElementType() == CssElementTypes.CSS_IDENT &&
        contextElement.getParent() instanceof CssSimpleSelector simpleSelector &&
        simpleSelector.getNameIdentifier() == contextElement) {
      return contextElement;
    }
    return null;
  }

  private static @Nullable CssElement findDocumentationTarget(@Nullable PsiElement element) {
    // The @import keyword token resolves to its parent import, or to null when the parent is not
    // an import.
    if (element instanceof CssTokenImpl && ((CssTokenImpl)element).getElementType() == CssElementTypes.CSS_IMPORT_SYM) {
      return ObjectUtils.tryCast(element.getParent(), CssImport.class);
    }
    // The search includes the element itself, so a descriptor owner passed in is returned as it
    // is.
    CssElement target = PsiTreeUtil.getNonStrictParentOfType(
      element, CssDescriptorOwner.class, CssUri.class, CssAtRule.class
    );
    // A descriptor owner directly inside a pseudo-selector is replaced by that pseudo-selector, so
    // the whole pseudo-selector is documented.
    return target instanceof CssDescriptorOwner && target.getParent() instanceof CssPseudoSelector
           ? (CssPseudoSelector)target.getParent() : target;
  }

  private static @NotNull Collection<? extends CssElementDescriptor> getFilteredAndSortedDescriptors(
    @NotNull CssDescriptorOwner element, @NotNull PsiElement context) {
    Collection<? extends CssElementDescriptor> descriptors = element.getDescriptors(context);
    // If filtering by context removes every descriptor, the unfiltered set is kept so
    // documentation can still be shown.
    Collection<? extends CssElementDescriptor> filteredDescriptors = CssDescriptorsUtil.filterDescriptorsByContext(descriptors, context);
    if (!filteredDescriptors.isEmpty()) {
      descriptors = filteredDescriptors;
    }
    // Callers treat the first element of the sorted result as the descriptor to document or link
    // to.
    return CssDescriptorsUtil.sortDescriptors(descriptors);
  }
}
