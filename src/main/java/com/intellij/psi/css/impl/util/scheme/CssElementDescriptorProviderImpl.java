/*
 * Supplies CSS descriptors for properties, functions, pseudo-selectors, media features and simple
 * selectors, mostly by passing name lookups to the shared descriptor factory returned by
 * factory(). Context elements filter the results and set the CSS context type, which is found by
 * walking up the PSI tree to the nearest at-rule, ruleset or style attribute. For var() and
 * toggle(), descriptors are built on the fly from the surrounding declaration's descriptors
 * instead of being looked up by name. Simple selectors are either keyframe keywords or HTML tag
 * names, and the standard tag names are cached per project and recomputed when the external
 * resource modification count changes.
 */
package com.intellij.psi.css.impl.util.scheme;

import com.intellij.javaee.ExternalResourceManagerEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.XmlElementFactory;
import com.intellij.psi.css.CssAtRule;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssDescriptorOwner;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.CssFunction;
import com.intellij.psi.css.CssMediaFeatureDescriptor;
import com.intellij.psi.css.CssPropertyDescriptor;
import com.intellij.psi.css.CssRuleset;
import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.CssValueOwner;
import com.intellij.psi.css.descriptor.CssContextType;
import com.intellij.psi.css.descriptor.CssElementDescriptor;
import com.intellij.psi.css.descriptor.CssFunctionDescriptor;
import com.intellij.psi.css.descriptor.CssPseudoSelectorDescriptor;
import com.intellij.psi.css.descriptor.CssValueOwnerDescriptor;
import com.intellij.psi.css.descriptor.value.CssAnyValue;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueMatchData;
import com.intellij.psi.css.descriptor.value.CssValueValidator;
import com.intellij.psi.css.impl.descriptor.value.CssGroupAnyValue;
import com.intellij.psi.css.impl.descriptor.value.CssGroupOrValue;
import com.intellij.psi.css.impl.descriptor.value.CssInlineValue;
import com.intellij.psi.css.impl.descriptor.value.CssValueValidatorImpl;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.css.impl.util.table.CssElementDescriptorFactory;
import com.intellij.psi.css.resolve.HtmlCssClassOrIdReference;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.util.HtmlUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssElementDescriptorProviderImpl extends CssElementDescriptorProvider {
  private static final String[] KEYFRAMES_SELECTORS = {"to", "from"};

  @Override
  public boolean isMyContext(@Nullable PsiElement context) {
    // Claims every context, including null, so this provider always applies.
    return true;
  }

  @Override
  @Nullable
  public CssPropertyDescriptor getPropertyDescriptor(@NotNull String propertyName, @Nullable PsiElement context) {
    // Looks up by name only: the context is ignored, and the lookup goes through
    // CssElementDescriptorFactory rather than factory().
    return CssElementDescriptorFactory.getDescriptor(propertyName);
  }

  @Override
  @NotNull
  public Collection<? extends CssPseudoSelectorDescriptor> findPseudoSelectorDescriptors(@NotNull String name, @Nullable PsiElement context) {
    return factory().findPseudoSelector(name);
  }

  @Override
  @NotNull
  public Collection<? extends CssValueDescriptor> getNamedValueDescriptors(@NotNull String name, @Nullable CssValueDescriptor parent) {
    return factory().findNamedValue(name, parent);
  }

  @Override
  @NotNull
  public Collection<? extends CssPropertyDescriptor> findPropertyDescriptors(@NotNull String propertyName, @Nullable PsiElement context) {
    CssElementDescriptorFactory2 factory = factory();
    Collection<CssPropertyDescriptor> result = factory.findProperty(propertyName);
    // An exact match wins, and the hack-stripped name is tried only when nothing was found.
    if (!result.isEmpty()) return result;

    // try to find without the leading hack symbol
    if (propertyName.length() > 1 && CssUtil.isHackPropertyName(propertyName)) {
      return factory.findProperty(propertyName.substring(1));
    }

    return Collections.emptyList();
  }

  @Override
  @NotNull
  public Collection<? extends CssFunctionDescriptor> findFunctionDescriptors(@NotNull String functionName, @Nullable PsiElement context) {
    // Non-strict, so the context may itself be the function. When it is null, so is the result,
    // and the var branch below is then skipped.
    CssFunction function = PsiTreeUtil.getNonStrictParentOfType(context, CssFunction.class);
    // toggle() yields one descriptor per property descriptor of the enclosing declaration. With no
    // declaration or no descriptors it falls through to the plain name lookup at the end.
    if (functionName.equalsIgnoreCase("toggle")) {
      CssDeclaration declaration = PsiTreeUtil.getParentOfType(context, CssDeclaration.class);
      if (declaration != null) {
        Collection<? extends CssPropertyDescriptor> propertyDescriptors = declaration.getDescriptors();
        if (!propertyDescriptors.isEmpty()) {
          return ContainerUtil
            .map(propertyDescriptors,
                 descriptor -> factory().createToggleFunctionDescriptorFromPropertyDescriptor(descriptor));
        }
      }
    }

    if (functionName.equalsIgnoreCase("var") && function != null) {
      // A set, so that equal descriptors built from several owner descriptors are kept once.
      Set<CssFunctionDescriptor> result = new HashSet<>();

      CssDescriptorOwner descriptorOwner = PsiTreeUtil.getParentOfType(context, CssDescriptorOwner.class);
      // The var() call must sit directly in a term, because the value matching below locates that
      // term, not the function.
      PsiElement functionTerm = function.getParent();

      if (descriptorOwner instanceof CssValueOwner && functionTerm instanceof CssTerm) {
        CssTermList value = ((CssValueOwner)descriptorOwner).getValue();
        Collection<? extends CssElementDescriptor> descriptors = descriptorOwner.getDescriptors();

        if (value != null && !descriptors.isEmpty()) {
          result.addAll(ContainerUtil.mapNotNull(descriptors, (Function<CssElementDescriptor, CssFunctionDescriptor>)descriptor -> {
            if (descriptor instanceof CssValueOwnerDescriptor) {
              CssValueDescriptor valueDescriptor = ((CssValueOwnerDescriptor)descriptor).getValueDescriptor();
              // Matches the whole value against each owner's value descriptor, then takes the
              // deepest descriptor that covers the term holding var().
              CssValueMatchData valueMatchData = value.matchWithValueDescriptor(valueDescriptor);
              CssValueDescriptor descriptorForFunction = valueMatchData.findDeepestDescriptorForElement(functionTerm);

              if (descriptorForFunction != null) {
                CssValueDescriptor parentDescriptor = descriptorForFunction.getParent();
                // Climbs out of inline values and or/any groups. If the term matched one branch of
                // an or-group, the var() descriptor is built from the whole group, so every
                // alternative stays allowed.
                while (parentDescriptor instanceof CssInlineValue || parentDescriptor instanceof CssGroupOrValue || parentDescriptor instanceof CssGroupAnyValue) {
                  descriptorForFunction = parentDescriptor;
                  parentDescriptor = descriptorForFunction.getParent();
                }

                return factory().createVarFunctionDescriptorFromPropertyDescriptors(descriptorForFunction);
              }
            }

            return null;
          }));
        }
      }

      // Nothing matched, for example var() outside a declaration value, so var() gets an any-value
      // descriptor created with arguments 1, 1 and null.
      if (result.isEmpty()) {
        CssAnyValue valueDescriptor = factory().createAnyValueDescriptor(1, 1, null);
        result.add(factory().createVarFunctionDescriptorFromPropertyDescriptors(valueDescriptor));
      }

      return result;
    }
    // Any other function name, and toggle() without descriptors, is a plain name lookup.
    return factory().findFunction(functionName);
  }

  @Override
  @NotNull
  public Collection<? extends CssMediaFeatureDescriptor> findMediaFeatureDescriptors(@NotNull String mediaFeatureName, @Nullable PsiElement context) {
    return factory().findMediaFeature(mediaFeatureName);
  }

  private static CssElementDescriptorFactory2 factory() {
    return CssElementDescriptorFactory2.getInstance();
  }

  @Override
  public boolean isPossibleSelector(@NotNull String selector, @NotNull PsiElement context) {
    // The base check gets a lower-cased name, so "DIV" and "div" are treated alike.
    return super.isPossibleSelector(StringUtil.toLowerCase(selector), context); // selectors are checked in lower case
  }

  @Override
  @NotNull
  public Collection<? extends CssPseudoSelectorDescriptor> getAllPseudoSelectorDescriptors(@Nullable PsiElement context) {
    // Only pseudo-selectors valid in the given context are returned.
    return CssDescriptorsUtil.filterDescriptorsByContext(factory().getPseudoSelectors().values(), context);
  }

  @Override
  @NotNull
  public Collection<? extends CssPropertyDescriptor> getAllPropertyDescriptors(@Nullable PsiElement context) {
    // Filtered first by context, then by the media type found from the same context.
    return CssDescriptorsUtil.filterDescriptorsByMediaType(CssDescriptorsUtil.filterDescriptorsByContext(factory().getProperties().values(), context), context);
  }

  @Override
  @NotNull
  public Collection<? extends CssMediaFeatureDescriptor> getAllMediaFeatureDescriptors(@Nullable PsiElement context) {
    return CssDescriptorsUtil.filterDescriptorsByMediaType(CssDescriptorsUtil.filterDescriptorsByContext(factory().getMediaFeatures().values(), context), context);
  }

  @Override
  public String @NotNull [] getSimpleSelectors(@NotNull PsiElement context) {

    // Keyframes are checked first, and their to/from keywords replace all tag names. @font-face
    // and @page rulesets accept no simple selectors.
    if (CssUtil.isInsideKeyframes(context)) {
      return KEYFRAMES_SELECTORS;
    }

    if (CssUtil.isInsideFontFace(context) || CssUtil.isInsidePageRuleset(context)) {
      return ArrayUtilRt.EMPTY_STRING_ARRAY;
    }

    return getHtmlTags(context);
  }

  @Override
  public PsiElement @NotNull [] getDeclarationsForSimpleSelector(@NotNull CssSimpleSelector selector) {
    // The selector element itself stands in as its own declaration.
    return new PsiElement[]{selector};
  }

  @Override
  @NotNull
  public PsiReference getStyleReference(PsiElement element, int start, int end, boolean caseSensitive) {
    return new HtmlCssClassOrIdReference(element, start, end, caseSensitive, true);
  }

  @Override
  @NotNull
  public CssValueValidator getValueValidator() {
    // Each call builds a new validator bound to this provider.
    return new CssValueValidatorImpl(this);
  }

  @Override
  public CssContextType getCssContextType(@Nullable PsiElement context) {
    // With no context, every descriptor is allowed.
    if (context == null) return CssContextType.ANY;

    CssAtRule atRule = PsiTreeUtil.getParentOfType(context, CssAtRule.class);
    if (atRule != null) {
      CssContextType atRuleType = atRule.getType();
      // @media, @supports and @keyframes take their type from their own surroundings by recursing
      // on the at-rule. A @media nested in another at-rule takes that rule's type, while a
      // top-level @media gets NONE from the recursion and so NONAME.
      if (atRuleType == CssContextType.MEDIA || atRuleType == CssContextType.SUPPORTS || atRuleType == CssContextType.KEYFRAMES) {
        CssContextType parentContextType = getCssContextType(atRule);
        return parentContextType != CssContextType.NONE ? parentContextType : CssContextType.NONAME;
      }
      return atRuleType;
    }

    // Only reached outside any at-rule, so a plain ruleset counts as the unnamed context.
    CssRuleset ruleset = PsiTreeUtil.getParentOfType(context, CssRuleset.class);
    if (ruleset != null) {
      return CssContextType.NONAME;
    }

    XmlAttribute attribute = PsiTreeUtil.getParentOfType(context, XmlAttribute.class);
    // An inline style attribute behaves like a ruleset body; the name check ignores case.
    if (attribute != null && "style".equalsIgnoreCase(attribute.getName())) {
      return CssContextType.NONAME;
    }

    return CssContextType.NONE;
  }

  @Override
  public boolean shouldAskOtherProviders(@Nullable PsiElement context) {
    // Descriptors from this provider are final, and no other provider is consulted.
    return false;
  }

  private static String @NotNull [] getHtmlTags(@NotNull PsiElement context) {
    // A set, so that a name given both by a custom descriptor and by the standard list appears
    // once in the returned array.
    Set<String> tags = new HashSet<>();
    for (XmlElementDescriptor descriptor : HtmlUtil.getCustomTagDescriptors(context)) {
      tags.add(descriptor.getName());
    }

    Project project = context.getProject();

    // The standard tags are cached on the project and become stale whenever the external resource
    // manager's modification count changes, for example after schemas are remapped.
    CachedValueProvider<Set<String>> cachedValueProvider = () -> {
      ModificationTracker modificationTracker = () -> ExternalResourceManagerEx.getInstanceEx().getModificationCount(project);
      return CachedValueProvider.Result.create(getStandardHtmlTags(project), modificationTracker);
    };

    tags.addAll(CachedValuesManager.getManager(project).getCachedValue(project, cachedValueProvider));

    return ArrayUtilRt.toStringArray(tags);
  }

  @NotNull
  private static Set<String> getStandardHtmlTags(@NotNull Project project) {
    Set<String> tags = new HashSet<>();
    // Parses a dummy div only to reach the HTML namespace descriptor. If the tag or its descriptor
    // gives no namespace descriptor, the set stays empty.
    XmlTag htmlTag = XmlElementFactory.getInstance(project).createHTMLTagFromText("<div></div>");
    XmlElementDescriptor htmlTagDescriptor = htmlTag.getDescriptor();
    XmlNSDescriptor nsDescriptor = htmlTagDescriptor != null ? htmlTagDescriptor.getNSDescriptor() : null;
    if (nsDescriptor != null) {
      XmlDocument document = ((XmlFile)htmlTag.getContainingFile()).getDocument();
      for (XmlElementDescriptor descriptor : nsDescriptor.getAllElementsDescriptors(document)) {
        // Custom tag descriptors are skipped because getHtmlTags gathers them per context, while
        // this set is cached for the whole project.
        if (!(descriptor instanceof HtmlUtil.CustomXmlTagDescriptor)) {
          tags.add(descriptor.getName());
        }
      }
    }

    return tags;
  }
}
