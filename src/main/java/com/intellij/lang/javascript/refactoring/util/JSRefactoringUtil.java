/*
 * Helpers for JavaScript, TypeScript and ActionScript refactorings. They copy PSI elements,
 * rebuild fragments from text through the element factory, and splice the results back into the
 * tree. One group turns class members into interface or abstract signatures: it copies the member,
 * strips bodies, initializers, decorators and modifiers, and re-parses the result inside a
 * generated class or interface. Another group edits extends/implements lists, qualifiers, type
 * annotations, braces and abstract markers. Move-style refactorings collect member usages, then
 * insert imports and use-namespace directives and run import optimization. Formatting is mostly
 * deferred: many methods append FormatFixer objects to a caller's list, and format merges and
 * applies them once the edits are done.
 */
package com.intellij.lang.javascript.refactoring.util;

import com.intellij.CommonBundle;
import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.impl.MacroCallNode;
import com.intellij.ide.util.PlatformPackageUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageNamesValidation;
import com.intellij.lang.actionscript.psi.ActionScriptPsiImplUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.documentation.JSDocumentationProvider;
import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.flex.ECMAScriptImportOptimizer;
import com.intellij.lang.javascript.flex.ImportUtils;
import com.intellij.lang.javascript.flex.XmlBackedJSClassImpl;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.macro.JSSuggestVariableNameMacro;
import com.intellij.lang.javascript.presentable.Capitalization;
import com.intellij.lang.javascript.presentable.JSNamedElementPresenter;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSDestructuringElement;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionDeclaration;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSStatementExpressionOwner;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeDeclarationOwner;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeMember;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSImportStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSNamespaceDeclaration;
import com.intellij.lang.javascript.psi.ecmal4.JSPackageStatement;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceListMember;
import com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSUseNamespaceDirective;
import com.intellij.lang.javascript.psi.ecmal4.XmlBackedJSClass;
import com.intellij.lang.javascript.psi.ecmal4.XmlBackedJSClassFactory;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.impl.JSReferenceExpressionImpl;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.resolve.JSImportHandlingUtil;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.ResolveResultSink;
import com.intellij.lang.javascript.psi.resolve.SinkResolveProcessor;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.lang.javascript.psi.util.JSDestructuringUtil;
import com.intellij.lang.javascript.psi.util.JSProjectUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.lang.javascript.refactoring.changeSignature.JSChangeSignatureUtil;
import com.intellij.lang.javascript.types.TypeFromUsageDetector;
import com.intellij.lang.javascript.validation.fixes.BaseCreateMembersFix;
import com.intellij.lang.javascript.validation.fixes.ImplementMethodsFix;
import com.intellij.lang.javascript.validation.fixes.JSAttributeListWrapper;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.undo.BasicUndoableAction;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.ResolveState;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.psi.xml.XmlFile;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.listeners.RefactoringEventListener;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.refactoring.util.MoveRenameUsageInfo;
import com.intellij.refactoring.util.RefactoringUIUtil;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every member except the nested usage class is static, and the only fields are constants, so
 * calls share no state beyond the PSI trees they are given.
 */
public final class JSRefactoringUtil {
  /**
   * Name of the special prototype property, kept as a public constant for other code to compare
   * against.
   */
  public static final String _PROTO = "__proto__";

  private static final Logger LOG = Logger.getInstance(JSRefactoringUtil.class);

  /**
   * JSDoc comment text that setAbstract inserts when a non-TypeScript member has no doc comment
   * yet; the abstract marker then lives in this tag.
   */
  public static final String ABSTRACT_DOC_COMMENT = "/**\n*  @abstract\n*/";

  /**
   * Template variable name given to the declaration's identifier and to every reference in
   * suggestSameFileRename, so all of them are edited as one variable.
   */
  private static final String TEMPLATE_VAR_NAME = "tmp111";
  /**
   * Upper bound on nested Promise wrapping in doGetDefaultValueOfType; at this depth the recursion
   * stops and the plain default value of the type is used.
   */
  private static final int MAX_DEPTH_DEF_VALUE = 10;

  /**
   * Dispatches on the member kind: a variable becomes a property signature and a function becomes
   * a method signature; any other member yields null.
   */
  @Nullable
  public static JSPsiElementBase tryBuildInterfaceSignature(@NotNull JSElementBase member) {
    if (member instanceof JSVariable) {
      return buildInterfaceProperty((JSVariable)member);
    }
    else if (member instanceof JSFunction) {
      return buildInterfaceSignature((JSFunction)member);
    }
    return null;
  }

  @NotNull
  public static TypeScriptPropertySignature buildInterfaceProperty(@NotNull JSVariable member) {
    // The member must not be ActionScript; the result is a TypeScript property signature.
    assert !DialectDetector.isActionScript(member);
    // When the variable sits in a var statement, the statement is copied with only this
    // declarator kept, and that declarator is used. This keeps keywords and modifiers attached to the copy.
    final JSVariable copy = member.getParent() instanceof JSVarStatement ?
                                getVarStatementCopy(member).getVariables()[0] : (JSVariable)member.copy();
    // The steps run on the copy, so the original declaration is never changed. An inferred type
    // becomes explicit only when the copy has no type element.
    specifyInferredReturnTypeExplicitly(copy, copy.getTypeElement());
    // The initializer and decorators are dropped because an interface property cannot carry them.
    removeInitializer(copy);
    removeDecorators(copy);
    // The access modifier is removed through the wrapper, and applyTo writes the changed modifier
    // set back into the copy's attribute list.
    final JSAttributeListWrapper attributeListWrapper = new JSAttributeListWrapper(copy);
    attributeListWrapper.removeAccessModifier();
    attributeListWrapper.applyTo(copy);
    // The text of the edited copy is re-parsed, so the returned signature is a new element and not
    // the copy itself.
    return buildInterfacePropertyFromText(member, copy.getText());
  }

  /**
   * Wraps the text in a generated interface that carries the containing class's type parameters,
   * so names such as T still parse. The first type member of that interface is returned, so the
   * text must describe exactly one member first.
   */
  @NotNull
  public static TypeScriptPropertySignature buildInterfacePropertyFromText(@NotNull JSElement context, @NotNull String propertyText) {
    final TypeScriptInterface clazz = (TypeScriptInterface)buildClassOrInterface(
      context,
      PsiTreeUtil.getParentOfType(context, JSClass.class),
      "interface",
      propertyText
    );
    return (TypeScriptPropertySignature)clazz.getBody().getTypeMembers()[0];
  }

  /**
   * The same signature builder serves TypeScript and other dialects. Only the way "abstract" is
   * expressed differs: a TypeScript modifier, or setAbstract on the copy, which for other dialects
   * uses the JSDoc tag.
   */
  @NotNull
  public static JSFunction buildAbstractMethodSignature(@NotNull JSFunction method, boolean isTypeScript) {
    final JSFunction signature = buildFunctionSignature(method, "class", (attributes, owner) -> {
      if (isTypeScript) {
        attributes.overrideModifier(JSAttributeList.ModifierType.ABSTRACT, true);
      }
      else {
        setAbstract(method, owner);
      }
    });

    // A TypeScript abstract signature has no body, so it is returned as built.
    if (isTypeScript) {
      return signature;
    }

    // Outside TypeScript the signature gets an empty body. The trailing semicolon is found by
    // skipping any final whitespace or comment and is deleted first, so that "{}" does not follow
    // a ";".
    PsiElement child = signature.getLastChild();
    if (child instanceof PsiWhiteSpace || child instanceof PsiComment) {
      child = PsiTreeUtil.skipWhitespacesAndCommentsBackward(child);
    }
    if (PsiUtilCore.getElementType(child) == JSTokenTypes.SEMICOLON) {
      child.delete();
    }
    // A null anchor makes addBefore append, so the "{}" block becomes the last child.
    signature.addBefore(JSPsiElementFactory.createJSStatement("{}", signature), null);
    return signature;
  }

  @NotNull
  public static JSFunction buildInterfaceSignature(@NotNull JSFunction method) {
    return buildFunctionSignature(method, "interface", (attributes, owner) -> attributes.removeAccessModifier());
  }

  /**
   * Builds the signature on a copy. It makes the inferred return type explicit, deletes the body
   * and trailing whitespace, and clears final, override and async. The caller's callback then
   * edits the attribute wrapper before applyTo writes it back.
   */
  @NotNull
  private static JSFunction buildFunctionSignature(@NotNull JSFunction originalMethod, String classKeyword, @NotNull BiConsumer<? super JSAttributeListWrapper, ? super JSAttributeListOwner> configureAttributeList) {
    final JSClass containingClass = PsiTreeUtil.getParentOfType(originalMethod, JSClass.class);
    JSFunction signature = (JSFunction)originalMethod.copy();
    specifyInferredReturnTypeExplicitly(signature, signature.getReturnTypeElement());
    final JSBlockStatement block = signature.getBlock();
    if (block != null) {
      block.delete();
    }
    if (signature.getLastChild() instanceof PsiWhiteSpace) {
      signature.getLastChild().delete();
    }
    final JSAttributeListWrapper wrapper = new JSAttributeListWrapper(signature);
    wrapper.overrideModifier(JSAttributeList.ModifierType.FINAL, false);
    wrapper.overrideModifier(JSAttributeList.ModifierType.OVERRIDE, false);
    wrapper.overrideModifier(JSAttributeList.ModifierType.ASYNC, false);
    configureAttributeList.accept(wrapper, signature);
    wrapper.applyTo(signature);

    // For TypeScript the parameter default values and decorators are removed as well.
    DialectOptionHolder dialect = DialectDetector.dialectOfElement(signature);
    if (dialect != null && dialect.isTypeScript) {
      for (JSParameter parameter : signature.getParameterVariables()) {
        removeInitializer(parameter);
      }
      removeDecorators(signature);
    }
    // The copy's text is re-parsed inside a generated class or interface, and the function is
    // looked up by its name. requireNonNull throws if the reparsed text does not contain a
    // function with that name.
    final JSClass clazz = buildClassOrInterface(originalMethod, containingClass, classKeyword, signature.getText());
    return Objects.requireNonNull(clazz.findFunctionByName(signature.getName()));
  }

  @NotNull
  private static JSClass buildClassOrInterface(@NotNull JSElement context, @Nullable JSClass clazz, @NotNull String classKeyword, @NotNull String memberText) {
    // The semicolon follows the code style of the context, so it may differ between projects.
    final String semicolon = JSCodeStyleSettings.getSemicolon(context);
    final StringBuilder builder = new StringBuilder();

    builder.append(classKeyword).append(" Foo ");

    // Type parameters are copied only from a TypeScript owner; for any other class none are added.
    final TypeScriptTypeParameterList typeParameterList = clazz instanceof TypeScriptTypeParameterListOwner
                                                          ? ((TypeScriptTypeParameterListOwner)clazz).getTypeParameterList()
                                                          : null;
    if (typeParameterList != null) {
      builder.append(typeParameterList.getText());
    }
    builder.append("{").append(memberText).append(semicolon).append("}");

    return JSPsiElementFactory.createJSClass(builder.toString(), context);
  }

  /**
   * Deletes the range from the "=" through the initializer expression. If the token before the
   * initializer (whitespace and comments skipped) is not "=", nothing is removed.
   */
  public static void removeInitializer(@NotNull JSInitializerOwner variable) {
    final JSExpression initializer = variable.getInitializer();
    final PsiElement eqSign = initializer != null ? PsiTreeUtil.skipWhitespacesAndCommentsBackward(initializer) : null;
    if (initializer != null && eqSign != null && eqSign.getNode().getElementType() == JSTokenTypes.EQ) {
      variable.deleteChildRange(eqSign, initializer);
    }
  }

  /**
   * Deletes every decorator in the attribute list; an owner without an attribute list is left
   * unchanged.
   */
  private static void removeDecorators(@NotNull JSAttributeListOwner copy) {
    final JSAttributeList attributeList = copy.getAttributeList();
    if (attributeList != null) {
      for (ES6Decorator decorator : attributeList.getDecorators()) {
        decorator.delete();
      }
    }
  }

  /**
   * Acts only for TypeScript, only when no type is written yet, and only where a return type
   * annotation is allowed. The type comes from usage detection, falling back to the any type, and
   * is written with the shortest name valid at the member.
   */
  private static void specifyInferredReturnTypeExplicitly(@NotNull JSNamedElement member, @Nullable PsiElement typeDeclaration) {
    DialectOptionHolder dialect = DialectDetector.dialectOfElement(member);
    if (dialect != null && dialect.isTypeScript &&
        typeDeclaration == null &&
        !TypeScriptPsiUtil.returnTypeAnnotationForbidden(member)) {
      JSType inferredType = ObjectUtils.coalesce(
        TypeFromUsageDetector.detectTypeFromUsage(member),
        JSAnyType.get(member, true)
      );
      setType(member, TypeScriptUtil.getShortestTypeNameInContext(inferredType, member));
    }
  }

  /**
   * Removes the reference to aClass from an extends or implements list and returns its text, so a
   * caller can add it elsewhere with addToSupersList. Returns null if the class has no qualified
   * name or no matching entry exists.
   */
  @Nullable
  public static String removeFromReferenceList(@NotNull JSReferenceList refList,
                                               @NotNull JSClass aClass,
                                               @NotNull Collection<? super FormatFixer> formatters) {
    final JSReferenceExpression ref = findReferenceToClass(refList, aClass);
    if (ref != null) {
      final String refText = ref.getText();
      // For an XML-backed class with an implements attribute, the entry is removed from that
      // attribute instead of from the PSI list.
      if (XmlBackedJSClassImpl.isImplementsAttribute((JSFile)refList.getContainingFile())) {
        JSClass parentClass = (JSClass) JSResolveUtil.findParentClass((JSFile)refList.getContainingFile());
        ((XmlBackedJSClassImpl)parentClass).removeFromImplementsList(refText);
      }
      else {
        // The formatter is created before the delete, so it is anchored on elements that still
        // exist. getElementToFormat widens the range to the whole list when this is its only
        // entry.
        formatters.add(
          FormatFixer.create(getElementToFormat(ref), FormatFixer.Mode.FirstLinebreak)
        );
        ref.delete();
      }
      return refText;
    }
    else {
      return null;
    }
  }

  @Nullable
  private static JSReferenceExpression findReferenceToClass(@NotNull JSReferenceList refList, @NotNull JSClass aClass) {
    final String name = aClass.getQualifiedName();
    if (name == null) return null;
    return findReferenceToClass(refList, name);
  }

  /**
   * Each entry's text is resolved through the imports visible at the list, so a short name such as
   * "Foo" matches the qualified name "a.b.Foo" once imported. Only plain reference expressions are
   * compared.
   */
  @Nullable
  private static JSReferenceExpression findReferenceToClass(@NotNull JSReferenceList refList, @NotNull String name) {
    final JSExpression[] expressions = refList.getExpressions();
    if (expressions.length == 0) return null;
    for (JSExpression expression : expressions) {
      if (expression instanceof JSReferenceExpression) {
        final String typeName = JSImportHandlingUtil.resolveTypeName(expression.getText(), refList);
        if (name.equals(typeName)) {
          return (JSReferenceExpression)expression;
        }
      }
    }

    return null;
  }

  /**
   * Adds refText to the supers of clazz. A null refText is ignored. For an XML-backed class the
   * name always goes into the implements attribute.
   */
  public static void addToSupersList(@NotNull JSClass clazz, @Nullable String refText, boolean isInterface) {
    if (refText == null) return;
    if (clazz instanceof XmlBackedJSClassImpl) {
      ((XmlBackedJSClassImpl)clazz).addToImplementsList(refText);
      return;
    }

    // Interfaces always extend; a class extends another class and implements an interface. For
    // example, an interface name added to a class goes to the implements list.
    boolean addToExtends = clazz.isInterface() || (!isInterface);

    final JSReferenceList existing = addToExtends ? clazz.getExtendsList() : clazz.getImplementsList();
    // If the name already resolves to an entry in the target list, nothing is added, so repeated
    // calls do not duplicate it.
    if (existing != null && findReferenceToClass(existing, refText) != null) {
      return;
    }
    // A throwaway class is parsed only to obtain a correctly formed reference list for refText.
    final String text = "class Foo " + (addToExtends ? "extends " : "implements ") + refText;
    final JSClass c = JSPsiElementFactory.createJSClass(text, clazz);

    final JSReferenceList newReferenceList = addToExtends ? c.getExtendsList() : c.getImplementsList();
    if (newReferenceList == null) {
      return;
    }

    if (existing != null) {
      // An existing non-empty list gets a comma before the new entry. The entry is copied from the
      // parsed list and appended after the list's last child.
      if (existing.getExpressions().length > 0) {
        existing.addAfter(
          JSChangeUtil.createCommaPsiElement(existing),
          existing.getLastChild()
        );
      }

      existing.addAfter(
        newReferenceList.getExpressions()[0],
        existing.getLastChild()
      );
    }
    else {
      // Without such a list, the new one is placed after the first element found in this order:
      // extends list, type parameters, name identifier, class or interface keyword. An implements
      // list therefore follows an existing extends clause.
      final PsiElement typeParameterList = clazz instanceof TypeScriptTypeParameterListOwner
                                           ? ((TypeScriptTypeParameterListOwner)clazz).getTypeParameterList()
                                           : null;
      final ASTNode keywordNode = clazz.getNode().findChildByType(clazz.isInterface() ? JSTokenTypes.INTERFACE_KEYWORD : JSTokenTypes.CLASS_KEYWORD);
      final List<PsiElement> candidates = Arrays.asList(clazz.getExtendsList(), typeParameterList, clazz.getNameIdentifier(), keywordNode != null ? keywordNode.getPsi() : null);
      clazz.addAfter(
        newReferenceList,
        ObjectUtils.coalesce(candidates)
      );
    }
  }

  /**
   * Overload for ordinary members, which are separated by "." rather than ".#".
   */
  public static void makeQualified(@NotNull final JSReferenceExpression refExpr, @Nullable final JSQualifiedNamedElement to, final boolean force) {
    makeQualified(refExpr, to, force, false);
  }

  /**
   * With a non-null target, the reference is qualified by that element's qualified name. With
   * null, any existing qualifier and its delimiter are removed. When the reference already has a
   * non-reference qualifier, it is replaced only if force is set.
   */
  public static void makeQualified(@NotNull final JSReferenceExpression refExpr,
                                   @Nullable final JSQualifiedNamedElement newQualifierName,
                                   final boolean force,
                                   final boolean isPrivateSharpMember) {
    JSExpression qualifier = refExpr.getQualifier();
    if (newQualifierName != null) {
      if (qualifier == null) {
        // The text parses as a two-part reference. Its first child and the delimiter after it are
        // inserted before the reference's first child, which gives the reference a qualifier that
        // is then rebound below.
        String refText = "IntellijIDEARulezz" +
                         (isPrivateSharpMember ? ".#" : ".") +
                         "IntellijIDEARulezz";
        JSExpression tmp = JSPsiElementFactory.createJSExpression(refText, refExpr);

        qualifier = (JSExpression)refExpr.addRangeBefore(
          tmp.getFirstChild(), tmp.getFirstChild().getNextSibling(), refExpr.getFirstChild());
      }

      if (force || qualifier instanceof JSReferenceExpression) {
        if (qualifier instanceof JSReferenceExpression) {
          // The qualifier first loses its own qualifier and is then bound to the new qualified
          // name, so the result carries exactly one qualifier chain.
          makeQualified((JSReferenceExpression)qualifier, null, false, isPrivateSharpMember);
          JSReferenceExpressionImpl.bindToElement(
            (JSReferenceExpression)qualifier,
            newQualifierName.getQualifiedName(),
            newQualifierName,
            true
          );
        }
        else {
          // A forced replacement of a non-reference qualifier removes it, then recurses. The
          // recursion sees no qualifier, so it creates one through the branch above.
          makeQualified(refExpr, null, false, isPrivateSharpMember);
          makeQualified(refExpr, newQualifierName, false, isPrivateSharpMember);
        }
      }
    }
    else if (qualifier != null) {
      // The deleted range runs from the qualifier through the next delimiter sibling, such as "."
      // or ".#". If no delimiter is found, only the qualifier itself is removed.
      final ASTNode rangeEndNode = TreeUtil.findSibling(qualifier.getNode(), JSElementTypes.REFERENCE_QUALIFIER_DELIMITERS);
      final PsiElement rangeEnd = rangeEndNode != null ? rangeEndNode.getPsi() : qualifier;
      refExpr.deleteChildRange(qualifier, rangeEnd);
    }
  }

  /**
   * True when the element is, or lies inside, any of the given ancestors; the check is not strict,
   * so equality counts.
   */
  public static boolean isChildOfAny(final PsiElement element, final Collection<? extends PsiElement> ancestors) {
    for (PsiElement ancestor : ancestors) {
      if (PsiTreeUtil.isAncestor(ancestor, element, false)) {
        return true;
      }
    }
    return false;
  }

  /**
   * A place counts as inside the target if it lies in a member being moved, or if its enclosing
   * class is the target. With includeSubclasses, a class that has the target as a parent also
   * counts. A null target or a place outside any class gives false.
   */
  public static boolean isOrWillBeInTargetClass(final PsiElement place,
                                                final Collection<? extends PsiElement> membersToMove,
                                                @Nullable final JSClass targetClass,
                                                final boolean includeSubclasses) {
    if (isChildOfAny(place, membersToMove)) {
      return true;
    }

    final JSClass clazz = JSResolveUtil.getClassOfContext(place);
    if (clazz != null && targetClass != null) {
      return targetClass.equals(clazz) || includeSubclasses && JSInheritanceUtil.isParentClass(clazz, targetClass);
    }
    else {
      return false;
    }
  }

  /**
   * Copies the whole var statement, so keywords and modifiers survive, then keeps only the
   * declarator at the member's position. For "var a, b, c" with member b (index 1), a is deleted
   * first and then c, leaving "var b".
   */
  public static JSVarStatement getVarStatementCopy(@NotNull JSVariable member) {
    int index = 0;
    // The index is taken from the original statement and then used on the copy; both have the same
    // children in the same order.
    for (JSVariable variable : PsiTreeUtil.getChildrenOfType(member.getParent(), JSVariable.class)) {
      if (member == variable) {
        break;
      }
      index++;
    }
    JSVarStatement result = (JSVarStatement)member.getParent().copy();
    JSVariable[] newVars = PsiTreeUtil.getChildrenOfType(result, JSVariable.class);
    assert newVars != null;
    JSVariable newVar = newVars[index];
    // Each pass deletes one declarator other than the kept one and re-reads the list, until a
    // single declarator remains.
    while (newVars != null && newVars.length > 1) {
      if (newVars[0] != newVar) {
        newVars[0].delete();
      }
      else {
        newVars[1].delete();
      }
      newVars = PsiTreeUtil.getChildrenOfType(result, JSVariable.class);
    }
    return result;
  }

  /**
   * Classifies one reference for a move. A null target in the usage means the reference will not
   * need a new qualifier, and a non-null target means it will be qualified by the target class.
   * Non-reference-expression usages are skipped.
   */
  @Nullable
  private static JSMemberUsageInfo getUsage(final JSAttributeListOwner member,
                                            final PsiReference psiReference,
                                            final Collection<? extends JSAttributeListOwner> membersToMove,
                                            final JSClass targetClass) {
    final PsiElement ref = psiReference.getElement();
    if (!(ref instanceof JSReferenceExpression)) {
      return null;
    }
    final JSReferenceExpression refExpr = (JSReferenceExpression)ref;
    final JSExpression qualifier = refExpr.getQualifier();

    if (isOrWillBeInTargetClass(refExpr, membersToMove, targetClass, true)) {
      // References in the target class, or in a subclass, that lie outside the moved members keep
      // working unqualified.
      if (!isChildOfAny(refExpr, membersToMove)) {
        return new JSMemberUsageInfo(member, refExpr, null, psiReference);
      }
      else {
        // Inside the moved members, only references qualified by the member's current containing
        // class are recorded. Other references there need no change and yield null.
        if (qualifier instanceof JSReferenceExpression && ((JSReferenceExpression)qualifier).isReferenceTo(JSUtils.getMemberContainingClass(member))) {
          return new JSMemberUsageInfo(member, refExpr, null, psiReference);
        }
        else {
          return null;
        }
      }
    }
    else {
      return new JSMemberUsageInfo(member, refExpr, targetClass, psiReference);
    }
  }

  /**
   * Searches references of every member. Since one reference may be found for several members,
   * removeDuplicatedUsages filters repeated entries out of the result.
   */
  public static UsageInfo[] getUsages(Collection<? extends JSAttributeListOwner> members, final JSClass targetClass) {
    final List<UsageInfo> usagesList = new ArrayList<>();
    for (JSAttributeListOwner member : members) {
      for (PsiReference psiReference : ReferencesSearch.search(member)) {
        final JSMemberUsageInfo usage = getUsage(member, psiReference, members, targetClass);
        if (usage != null) {
          usagesList.add(usage);
        }
      }
    }

    UsageInfo[] usageInfos = usagesList.toArray(UsageInfo.EMPTY_ARRAY);
    usageInfos = UsageViewUtil.removeDuplicatedUsages(usageInfos);
    return usageInfos;
  }

  /**
   * Resolves the namespace attribute of an ActionScript-style attribute list to its declaration.
   * It returns null if there is no attribute list, no namespace element, or the element resolves
   * to something else.
   */
  @Nullable
  public static JSNamespaceDeclaration getNamespace(PsiElement element) {
    if (element instanceof JSAttributeListOwner) {
      JSAttributeList attributeList = ((JSAttributeListOwner)element).getAttributeList();
      if (attributeList != null) {
        JSReferenceExpression namespaceRef = ActionScriptPsiImplUtil.getNamespaceElement(attributeList);
        if (namespaceRef != null) {
          PsiElement namespace = namespaceRef.resolve();
          if (namespace instanceof JSNamespaceDeclaration) {
            return (JSNamespaceDeclaration)namespace;
          }
        }
      }
    }
    return null;
  }

  /**
   * Ordering matters here. Imports in the source file are optimized first. Files using the target
   * from another package then gain an import. Use-namespace directives and the target's own
   * imports are added next, and formatting runs last, once, over every collected formatter.
   */
  public static void postProcess(@Nullable final PsiElement sourceClassOrFile,
                                 final JSQualifiedNamedElement targetClass,
                                 final Collection<? extends PsiFile> filesWithExternalUsages,
                                 final Collection<String> importsInTargetFile,
                                 final Collection<String> namespacesInTargetFile,
                                 final List<FormatFixer> postponedFormatters,
                                 final boolean allowFormat,
                                 boolean forceOptimizeImports) {
    if (sourceClassOrFile != null) {
      final PsiFile sourceFile;
      if (sourceClassOrFile instanceof JSClass) {
        // For an XML-backed class, the file that holds its parent is taken instead of the class's
        // own containing file.
        sourceFile = (sourceClassOrFile instanceof XmlBackedJSClass)
                     ? sourceClassOrFile.getParent().getContainingFile()
                     : sourceClassOrFile.getContainingFile();
      }
      else {
        sourceFile = (PsiFile) sourceClassOrFile;
      }

      postponedFormatters.addAll(
        ECMAScriptImportOptimizer.executeNoFormat(sourceFile)
      );
    }

    final String targetFqn = targetClass.getQualifiedName();
    final String targetPackageName = targetFqn == null ? null : StringUtil.getPackageName(targetFqn);

    // This step is skipped when the target has no qualified name or lies in an empty package.
    if (!StringUtil.isEmpty(targetPackageName)) {
      for (PsiFile file : filesWithExternalUsages) {
        // The package statement of a script file, or the class of an XML file, decides which
        // package the usage lives in. A file giving neither is skipped, including import
        // optimization.
        JSQualifiedNamedElement place = file instanceof JSFile ?
                                 JSPsiImplUtils.findPackageStatement((JSFile)file) :
                                 XmlBackedJSClassFactory.getXmlBackedClass((XmlFile)file);
        if (place != null) {
          final String placeFqn = place.getQualifiedName();
          // An import is added only when the usage's package differs from the target's package, or
          // when the usage has no qualified name.
          if (placeFqn == null || !targetPackageName.equals(StringUtil.getPackageName(placeFqn))) {
            ImportUtils.insertImportStatements(place, Collections.singletonList(targetFqn));
          }
          postponedFormatters.addAll(
            ECMAScriptImportOptimizer.executeNoFormat(file)
          );
        }
      }
    }

    ContainerUtil.addIfNotNull(postponedFormatters, addUseNamespaceDirectives(targetClass, namespacesInTargetFile));

    // forceOptimizeImports runs the optimizer on the target's file even when no imports are to be
    // added.
    if (!importsInTargetFile.isEmpty() || forceOptimizeImports) {
      final PsiFile file = targetClass.getContainingFile();
      ImportUtils.insertImportStatements(targetClass, importsInTargetFile);

      postponedFormatters.addAll(
        ECMAScriptImportOptimizer.executeNoFormat(file)
      );
    }

    if (allowFormat) {
      format(postponedFormatters);
    }
  }

  @Nullable
  public static FormatFixer addUseNamespaceDirectives(JSQualifiedNamedElement targetClass, Collection<String> namespaces) {
    if (namespaces.isEmpty()) return null;
    JSElement container = (JSElement)targetClass;
    // A class inside a package statement is handled at package level, so the directives are placed
    // as children of the package.
    if (container.getParent() instanceof JSPackageStatement) {
      container = (JSElement)container.getParent();
    }
    final JSUseNamespaceDirective[] existing = PsiTreeUtil.getChildrenOfType(container, JSUseNamespaceDirective.class);
    if (existing != null) {
      for (JSUseNamespaceDirective directive : existing) {
        final JSReferenceExpression ref = directive.getNamespaceReference();
        if (ref != null) {
          final PsiElement resolved = ref.resolve();
          if (resolved instanceof JSNamespaceDeclaration) {
            String qName = ((JSNamespaceDeclaration)resolved).getQualifiedName();
            for (Iterator<String> i = namespaces.iterator(); i.hasNext();) {
              if (Objects.equals(qName, i.next())) {
                i.remove();
                // This exits as soon as every requested namespace turns out to be already present.
                if (namespaces.isEmpty()) return null;
              }
            }
          }
        }
      }
    }

    final List<String> sortedNamespaces = new ArrayList<>(namespaces);
    // Names are sorted by short name in descending order. Each directive is inserted before the
    // one added previously, so the file ends up in ascending order. For example, a.Y and b.X are
    // inserted as Y then X, giving X, Y.
    sortedNamespaces.sort((o1, o2) -> -StringUtil.getShortName(o1).compareTo(StringUtil.getShortName(o2)));

    PsiElement anchor = getImportDirectiveAnchor(container);
    PsiElement firstAdded = null;
    PsiElement lastAdded = null;
    for (String namespace : sortedNamespaces) {
      final String text = "use namespace " + namespace + JSCodeStyleSettings.getSemicolon(targetClass);
      PsiElement newDirective = Objects.requireNonNull(JSChangeUtil.createJSTreeFromTextWithContext(text, (PsiElement)targetClass)).getPsi();
      final PsiElement added = container.addBefore(newDirective, anchor);
      if (firstAdded == null) {
        firstAdded = added;
      }
      lastAdded = added;
      anchor = added;
    }

    return firstAdded != null && lastAdded != null
           ? FormatFixer.create(firstAdded, lastAdded, FormatFixer.Mode.Reformat)
           : null;
  }

  /**
   * Starts at the opening brace, or at the first child of the first script tag for an XML-backed
   * class. It walks forward past whitespace, imports and anything that is not a source element, so
   * new directives land after the imports, before the first real declaration. It returns null when
   * nothing qualifies.
   */
  private static PsiElement getImportDirectiveAnchor(JSElement targetClass) {
    PsiElement anchor;
    if (targetClass instanceof XmlBackedJSClassImpl) {
      anchor = Objects.requireNonNull(((XmlBackedJSClassImpl)targetClass).findFirstScriptTag()).getFirstChild();
    }
    else {
      anchor = ImportUtils.findLBrace(targetClass);
    }
    while (anchor instanceof PsiWhiteSpace || anchor instanceof JSImportStatement || // import after use namespace statement 
           anchor != null && !(anchor instanceof JSSourceElement)) {
      anchor = anchor.getNextSibling();
    }
    return anchor;
  }

  /**
   * Overlapping or adjacent formatters are merged first, so each region is reformatted once.
   */
  public static void format(List<? extends FormatFixer> postponedFormatters) {
    postponedFormatters = FormatFixer.merge(postponedFormatters);
    FormatFixer.fixAll(postponedFormatters);
  }

  /**
   * Widens the element so that removing the only entry also formats its container. A sole variable
   * maps to its var statement, and a sole entry in a reference list maps to the list. The variable
   * branch casts its parent to a var statement.
   */
  public static PsiElement getElementToFormat(PsiElement element) {
    if (element instanceof JSVariable &&
        ((JSVarStatement)element.getParent()).getVariables().length == 1) {
      element = element.getParent();
    }
    else if (element instanceof JSReferenceExpression &&
             element.getParent() instanceof JSReferenceListMember) {
      JSReferenceListMember member = ((JSReferenceListMember)element.getParent());
      if (((JSReferenceList)member.getParent()).getExpressions().length == 1) {
        element = member.getParent();
      }
    }
    return element;
  }

  /**
   * Builds the text of an implementation of method in targetClass, then parses it in the method's
   * context.
   */
  public static JSFunction buildImplementationMethod(JSFunction method, JSClass targetClass) {
    MultiMap<String, String> types = MultiMap.createSet();
    // Only types written qualified, or resolving through imports to a different name, are
    // collected, keyed by short name. For example "Foo" imported as "a.Foo" maps Foo to a.Foo, so
    // the generated text can refer to the resolved names.
    for (String type : BaseCreateMembersFix.getFunctionTypes(method)) {
      String resolved = JSImportHandlingUtil.resolveTypeName(type, method);
      if (type.indexOf('.') != -1 || !type.equals(resolved)) {
        types.putValue(JSResolveUtil.getShortTypeName(type, false), resolved);
      }
    }
    ImplementMethodsFix fix = new ImplementMethodsFix(targetClass);
    String text = fix.buildFunctionText(method, types);
    PsiElement element = Objects.requireNonNull(JSChangeUtil.createJSTreeFromTextWithContext(text, method)).getPsi();
    return (JSFunction)element;
  }

  /**
   * Collects formatters for the gaps that moved members leave in the source class. A member's doc
   * comment is removed with it when the matching condition is false. For XML-backed classes, each
   * injected script file is handled separately.
   */
  public static void addRemovalFormatters(JSClass sourceClass,
                                          final Collection<? extends PsiElement> movedMembers,
                                          final Condition<? super JSFunction> withMethodsAsdoc,
                                          final Condition<? super JSVariable> withFieldsAsdoc,
                                          final List<? super FormatFixer> result) {

    final Collection<PsiElement> removed = new ArrayList<>();
    for (PsiElement element : movedMembers) {
      if (element instanceof JSFunction && !withMethodsAsdoc.value((JSFunction)element) ||
          element instanceof JSVariable && !withFieldsAsdoc.value((JSVariable)element)) {
        PsiElement comment = findDocComment(element);
        if (comment != null) {
          removed.add(comment);
        }
      }
      // The removed set holds the widened element, so a sole variable's whole var statement is
      // matched.
      removed.add(getElementToFormat(element));
    }

    if (sourceClass instanceof XmlBackedJSClassImpl) {
      ((XmlBackedJSClassImpl)sourceClass).processInjectedFiles(file -> {
        processParent((JSFile) file, movedMembers, result, removed);
        return true;
      });
    }
    else {
      processParent(sourceClass, movedMembers, result, removed);
    }
  }

  /**
   * Scans the parent's children and creates one FirstLinebreak formatter per contiguous run of
   * removed elements, ignoring whitespace between them. For example, with children A(removed)
   * B(removed) C(kept) D(removed), it produces ranges A..B and D..D.
   */
  private static void processParent(final PsiElement parent,
                                    final Collection<? extends PsiElement> movedMembers,
                                    final List<? super FormatFixer> result, Collection<PsiElement> removed) {
    PsiElement from = null;
    PsiElement to = null;
    for (PsiElement e = parent.getFirstChild(); e != null; e = e.getNextSibling()) {
      boolean elementWillBeRemoved;

      // A var statement counts as removed only if every one of its variables is moved; an empty
      // statement counts as removed.
      if (e instanceof JSVarStatement) {
        elementWillBeRemoved = true;
        for (JSVariable var : ((JSVarStatement)e).getVariables()) {
          if (!movedMembers.contains(var)) {
            elementWillBeRemoved = false;
            break;
          }
        }
      }
      else elementWillBeRemoved = removed.contains(e);


      if (elementWillBeRemoved) {
        if (from == null) {
          from = e;
        }
        to = e;
      }
      else if (!(e instanceof PsiWhiteSpace)){
        if (from != null) {
          result.add(
            FormatFixer.create(from, to, FormatFixer.Mode.FirstLinebreak));

          from = to = null;
        }
      }
    }

    // A run that reaches the end of the parent is closed here.
    if (from != null) {
      result.add(
        FormatFixer.create(from, to, FormatFixer.Mode.FirstLinebreak));
    }
  }

  /**
   * The deletion runs with postponed reformatting disabled, so the platform does not reformat the
   * neighbourhood afterwards.
   */
  public static void deleteWithNoPostponedFormatting(final PsiElement toDelete) {
    final PostprocessReformattingAspect reformattingAspect = PostprocessReformattingAspect.getInstance(toDelete.getProject());
    reformattingAspect.disablePostprocessFormattingInside(() -> toDelete.delete());
  }

  /**
   * Returns the JSDoc comment belonging to the element. Other comment kinds, or no comment, give
   * null.
   */
  public static PsiElement findDocComment(PsiElement element) {
    PsiElement elementForWhichPreviousCommentWillBeSearched = JSDocumentationProvider.findElementForWhichPreviousCommentWillBeSearched(element, null);
    if (elementForWhichPreviousCommentWillBeSearched == null) return null;


    final PsiElement comment = JSDocumentationUtils.findDocComment(elementForWhichPreviousCommentWillBeSearched);
    return comment instanceof JSDocComment ? comment : null;
  }

  /**
   * Returns an error message if the directory already holds a JavaScript, MXML or FXG file whose
   * base name equals className, otherwise null.
   */
  @Nullable
  @NlsContexts.DialogMessage
  private static String checkCanCreateFile(final PsiDirectory directory, final String className) {
    for (VirtualFile file : directory.getVirtualFile().getChildren()) {
      if (className.equals(file.getNameWithoutExtension())) {
        if (FileTypeManager.getInstance().isFileOfType(file, JavaScriptSupportLoader.JAVASCRIPT) ||
            JavaScriptSupportLoader.isMxmlOrFxgFile(file)) {
          return JavaScriptBundle.message("directory.already.contains.file", directory.getVirtualFile().getPresentableUrl(), file.getName());
        }
      }
    }
    return null;
  }

  // returns the anchor with second = true to add before it, second = false to add after it
  @Nullable
  private static Pair<PsiElement, Boolean> getMemberInsertionAnchor(@NotNull PsiElement membersHolder,
                                                                    @NotNull Condition<? super PsiElement> isFunction,
                                                                    @NotNull Condition<? super PsiElement> isField,
                                                                    @NotNull Condition<? super PsiElement> toSkip,
                                                                    boolean forField) {
    // Returns where a new member goes: before the first method for a field, otherwise after the
    // last recognised member. Returns null if the holder has no opening brace, which leads the
    // caller to append.
    PsiElement result;
    if (membersHolder instanceof XmlBackedJSClassImpl) {
      XmlBackedJSClassImpl xmlClass = ((XmlBackedJSClassImpl)membersHolder);
      // For XML-backed classes the first script tag is created if missing, so a script block
      // always exists afterwards.
      result = xmlClass.createOrGetFirstScriptTag().getFirstChild();
    }
    else {
      final ASTNode lBrace = membersHolder.getNode().findChildByType(JSTokenTypes.LBRACE);
      result = lBrace != null ? lBrace.getPsi() : null;
    }
    if (result == null) {
      return null;
    }

    // a field goes before the first method; otherwise find the last member
    PsiElement e = result;
    // Each visited sibling that is skipped, a method or a field moves result forward. Only a field
    // insertion can end the walk early, at the first method.
    while (e != null) {
      if (toSkip.value(e)) {
        result = e;
      }
      else if (isFunction.value(e)) {
        if (forField) return Pair.create(e, true);
        result = e;
      }
      else if (isField.value(e)) {
        result = e;
      }
      e = PsiTreeUtil.skipWhitespacesForward(e);
    }

    // If a closing brace follows the last member, insertion goes before the brace; otherwise it
    // goes after the member. For example, "{ var a; function f(){} }" with a new method yields
    // "before }".
    PsiElement next = PsiTreeUtil.skipWhitespacesForward(result);
    if (next == null) return null;
    if (next.getNode().getElementType() == JSTokenTypes.RBRACE) {
      return Pair.create(next, true);
    }
    else {
      return Pair.create(result, false);
    }
  }

  public static PsiElement addMemberToTargetClass(@NotNull JSClass clazz,
                                                  @NotNull PsiElement element) {
    // For a TypeScript interface, members are added to its body rather than to the interface node.
    return addMemberToMemberHolder(clazz, element, clazz instanceof TypeScriptInterface ? ((TypeScriptInterface)clazz).getBody() : clazz);
  }

  public static PsiElement addMemberToMemberHolder(@NotNull PsiElement originalContext,
                                                   @NotNull PsiElement element,
                                                   final PsiElement membersHolder) {
    // Var statements and TypeScript property signatures count as fields. In an interface, any
    // other type member counts as a method.
    Condition<PsiElement> fieldFilter = e -> e instanceof JSVarStatement || e instanceof TypeScriptPropertySignature;
    final Condition<PsiElement> functionFilter = e -> originalContext instanceof TypeScriptInterface
                                                      ? e instanceof TypeScriptTypeMember && !(e instanceof TypeScriptPropertySignature)
                                                      : e instanceof JSFunction;
    // In interfaces and object literals, separators are walked over so members go after them; in
    // classes, end-region comments are walked over instead.
    final Condition<PsiElement> toSkip = e -> {
      if (originalContext instanceof TypeScriptInterface || originalContext instanceof JSObjectLiteralExpression) {
        IElementType elementType = e.getNode().getElementType();
        return elementType == JSTokenTypes.COMMA || elementType == JSTokenTypes.SEMICOLON;
      }
      else {
        return isEndRegionComment(e);
      }
    };

    // forField comes from the new element itself, so fields cluster before methods and methods go
    // at the end.
    Pair<PsiElement, Boolean> anchor = getMemberInsertionAnchor(membersHolder, functionFilter, fieldFilter, toSkip, fieldFilter.value(element));

    if (anchor == null) {
      return membersHolder.add(element);
    }
    else if (anchor.second) {
      return membersHolder.addBefore(element, anchor.first);
    }
    else {
      return membersHolder.addAfter(element, anchor.first);
    }
  }

  public static boolean isEndRegionComment(PsiElement e) {
    if (!(e instanceof PsiComment)) return false;

    String text = e.getText();
    text = StringUtil.trimStart(text, "//");
    text = StringUtil.trimStart(text, "/*");
    text = StringUtil.trimEnd(text, "*/");
    return text.trim().endsWith("endregion");
  }

  /**
   * Queues a reformat from the new member through its trailing whitespace when there is one, so
   * the spacing after the member is formatted too.
   */
  public static void handleDocCommentAndFormat(PsiElement newImmediateMember, List<? super FormatFixer> postponedFormatters) {
    PsiElement reformatTo = newImmediateMember.getNextSibling() instanceof PsiWhiteSpace ?
                            newImmediateMember.getNextSibling() :
                            newImmediateMember;

    postponedFormatters.add(
      FormatFixer.create(newImmediateMember,
                         reformatTo, FormatFixer.Mode.Reformat)
    );
  }

  /**
   * Sets or clears a type annotation; a null or empty type removes an existing one. Functions get
   * a return type first, then any type-declaration owner gets its own annotation.
   */
  public static void setType(@NotNull JSElement declaration, @Nullable String type) {
    if (declaration instanceof JSFunction) {
      setFunctionReturnType((JSFunction)declaration, type);
    }

    if (declaration instanceof JSParameterListElement) {
      final PsiElement parent = JSDestructuringUtil.getParentSkippingDestructuring(declaration);
      // A lone arrow parameter without parentheses cannot take an annotation. The list is
      // therefore replaced by one parsed from "function f(x) {}", and the parameter inside the new
      // list becomes the declaration.
      if (parent instanceof JSParameterList && JSFunctionsRefactoringUtil.noBracesAroundSingleParameter(((JSParameterList)parent))) {
        final JSFunctionDeclaration functionDeclaration =
          JSPsiElementFactory.createJSSourceElement("function f(" + declaration.getText() + ") {}", parent, JSFunctionDeclaration.class);
        JSParameterList newList = (JSParameterList)parent.replace(Objects.requireNonNull(functionDeclaration.getParameterList()));
        declaration = newList.getParameters()[0];
      }
    }

    if (declaration instanceof JSTypeDeclarationOwner) {
      final PsiElement anchor;
      // The annotation goes after the name identifier, or after the target of a destructuring
      // element; with neither, the anchor is null.
      if (declaration instanceof PsiNameIdentifierOwner) {
        anchor = ((PsiNameIdentifierOwner)declaration).getNameIdentifier();
      }
      else if (declaration instanceof JSDestructuringElement) {
        anchor = ((JSDestructuringElement)declaration).getTarget();
      }
      else {
        anchor = null;
      }

      final PsiElement nextAnchor = PsiTreeUtil.skipWhitespacesAndCommentsForward(anchor);
      final IElementType nextType = PsiUtilCore.getElementType(nextAnchor);
      // If "?" or "!" follows the anchor, the type is inserted after that mark. For example, "x?"
      // becomes "x?: string" instead of "x: string?".
      if (nextType == JSTokenTypes.QUEST || nextType == JSTokenTypes.EXCL) {
        // optional mark
        // exclamation mark
        setType(declaration, type, ((JSTypeDeclarationOwner)declaration).getTypeElement(), nextAnchor);
      }
      else {
        setType(declaration, type, ((JSTypeDeclarationOwner)declaration).getTypeElement(), anchor);
      }
    }
  }

  public static void setFunctionReturnType(@NotNull JSFunction declaration, @Nullable String type) {
    JSParameterList parameterList = declaration.getParameterList();
    // A typed arrow function needs parentheses around its parameters, so they are added before the
    // return type goes after the list.
    if (type != null && declaration.isArrowFunction() && parameterList != null) {
      parameterList = JSChangeSignatureUtil.addParenthesesIfNeeded(parameterList);
    }
    setType(declaration, type, declaration.getReturnTypeElement(), parameterList);
  }

  private static void setType(@NotNull JSElement target,
                              @Nullable String type,
                              @Nullable PsiElement existingTypeElement,
                              @Nullable PsiElement insertionAnchor) {
    // Dialects without type annotations are left unchanged.
    if (!DialectDetector.hasFeature(target, JSLanguageFeature.TYPES)) {
      return;
    }

    if (StringUtil.isEmpty(type)) {
      if (existingTypeElement != null) {
        // Removal starts at the nearest non-whitespace sibling before the type element, so the
        // separator before the type is deleted along with it.
        PsiElement deleteFrom = existingTypeElement.getPrevSibling();
        while (deleteFrom instanceof PsiWhiteSpace) {
          deleteFrom = deleteFrom.getPrevSibling();
        }
        target.deleteChildRange(deleteFrom, existingTypeElement);
      }
    }
    else {
      // Type text that does not parse trips the assertion. The new element replaces an existing
      // type or is inserted after the anchor.
      PsiElement newTypeElement = JSChangeUtil.tryCreateTypeElement(type, target);
      assert newTypeElement != null : String.format("Could not parse type from '%s'", type);
      if (existingTypeElement != null) {
        existingTypeElement.replace(newTypeElement);
      }
      else {
        // The inserted range starts at the token preceding the parsed type in its own fragment, so
        // the separator is copied together with the type.
        target.addRangeAfter(
          PsiTreeUtil.skipWhitespacesAndCommentsBackward(newTypeElement),
          newTypeElement,
          insertionAnchor
        );
      }
    }
  }

  /**
   * Empty text returns allowEmpty. "void" and "*" always count as resolvable, and "..." does when
   * allowEllipsis is set. Of generic forms only Vector is accepted, and its element type is what
   * must resolve.
   */
  public static boolean isResolvableType(String typeText, PsiElement context, boolean allowEmpty, boolean allowEllipsis) {
    if (StringUtil.isEmpty(typeText)) {
      return allowEmpty;
    }
    if ("void".equals(typeText) || "*".equals(typeText) || (allowEllipsis && "...".equals(typeText))) {
      return true;
    }
    JSResolveUtil.GenericSignature signature = JSResolveUtil.extractGenericSignature(typeText);
    if (signature != null) {
      if (!"Vector".equals(signature.genericType)) {
        return false;
      }
      else {
        typeText = signature.elementType;
      }
    }
    return JSResolveUtil.findType(typeText, context, true) != null;
  }

  /**
   * "as" is rejected even though the JavaScript name validator is also asked.
   */
  public static boolean isValidIdentifier(final String name, Project project) {
    return !"as".equals(name) &&
           LanguageNamesValidation.isIdentifier(JavascriptLanguage.INSTANCE, name, project);
  }

  /**
   * Must run on the dispatch thread because it may show dialogs. It first rejects a class name
   * that already exists. It then finds or creates the package directory inside a command. Any
   * error is shown in a dialog and makes the method return null.
   */
  @Nullable
  public static PsiDirectory chooseOrCreateDirectoryForClass(@NotNull final Project project,
                                                             @Nullable final com.intellij.openapi.module.Module module,
                                                             final GlobalSearchScope scope,
                                                             @NotNull final String packageName,
                                                             @Nullable final String className,
                                                             @Nullable final PsiDirectory baseDir,
                                                             ThreeState chooseFlag) {
    LOG.assertTrue(ApplicationManager.getApplication().isDispatchThread());

    if (className != null) {
      String qName = StringUtil.getQualifiedName(packageName, className);
      final PsiElement clazz = JSDialectSpecificHandlersFactory.forLanguage(JavaScriptSupportLoader.ECMA_SCRIPT_L4).getClassResolver().
        findClassByQName(qName, scope);

      if (clazz != null) {
        String message = JavaScriptBundle.message("item.already.exists",
                                                  new JSNamedElementPresenter(clazz, Capitalization.UpperCase).describeElementKind(), qName);
        Messages.showErrorDialog(project, message, CommonBundle.getErrorTitle());
        return null;
      }
    }

    final Ref<@NlsContexts.DialogMessage String> error = new Ref<>();
    final Ref<PsiDirectory> result = new Ref<>();
    CommandProcessor.getInstance().executeCommand(
      project, () -> {
        try {
          result.set(
            PlatformPackageUtil.findOrCreateDirectoryForPackage(
              project, module, scope, packageName, baseDir, true, chooseFlag)
          );
          // An empty error marks a missing directory. Its length check below shows no dialog, and
          // the null result is returned as is.
          if (result.isNull()) {
            error.set("");
          }
          else if (className != null) {
            error.set(checkCanCreateFile(result.get(), className));
          }
        }
        catch (final IncorrectOperationException ex) {
          error.set(ex.getMessage());
        }
      },
      CodeInsightBundle.message("create.directory.command"), null
    );

    // Only a non-empty message is shown. Failing the file-name check and exceptions from directory
    // creation both end here.
    if (!error.isNull() && error.get().length() > 0) {
      Messages.showErrorDialog(project, error.get(), CommonBundle.getErrorTitle());
      return null;
    }
    return result.get();
  }

  /**
   * Returns false for read-only elements. For library code it also shows an error hint with the
   * capitalised title; otherwise it returns true.
   */
  public static boolean checkReadOnlyStatus(@NotNull PsiElement element,
                                            @Nullable Editor editor,
                                            @NotNull @NlsContexts.DialogTitle String title) {
    if (!CommonRefactoringUtil.checkReadOnlyStatus(element.getProject(), element)) {
      return false;
    }

    if (JSProjectUtil.isInLibrary(element)) {
      CommonRefactoringUtil.showErrorHint(element.getProject(), editor,
                                          RefactoringBundle.getCannotRefactorMessage(JavaScriptBundle.message("cannot.modify.library.code")),
                                          StringUtil.capitalizeWords(title, true), null);
      return false;
    }
    return true;
  }

  /**
   * Adds a usage for every reference-expression reference to the class's constructor found within
   * the constructor's use scope. A class without a constructor adds nothing.
   */
  public static void addConstructorUsages(JSClass clazz, final Collection<? super UsageInfo> result) {
    final JSFunction constructor = clazz.getConstructor();
    if (constructor != null) {
      ReferencesSearch.search(constructor, constructor.getUseScope()).forEach((Processor<PsiReference>)reference -> {
        final PsiElement element = reference.getElement();
        if (!(element instanceof JSReferenceExpression)) return true;
        result.add(new ConstructorUsageInfo((JSReferenceExpression)element, clazz));
        return true;
      });
    }
  }

  @Contract("!null,_ -> !null")
  @Nullable
  public static String transformVarNameToAccessorName(@Nullable String varName, @NotNull final PsiElement context) {
    return transformVarNameToAccessorName(varName, JSCodeStyleSettings.getSettings(context));
  }

  @Contract("!null,_ -> !null")
  @Nullable
  public static String transformVarNameToAccessorName(@Nullable String varName, JSCodeStyleSettings codeStyleSettings) {
    if (varName == null) return null;
    if (StringUtil.startsWith(varName, codeStyleSettings.FIELD_PREFIX)) {
      varName = varName.substring(codeStyleSettings.FIELD_PREFIX.length());
    }
    if (StringUtil.startsWith(varName, "\"" + codeStyleSettings.FIELD_PREFIX)) {
      varName = "\"" + varName.substring(codeStyleSettings.FIELD_PREFIX.length() + 1);
    }
    if (StringUtil.startsWith(varName, "'" + codeStyleSettings.FIELD_PREFIX)) {
      varName = "'" + varName.substring(codeStyleSettings.FIELD_PREFIX.length() + 1);
    }

    if (varName.startsWith("\"")) {
      varName = "\"" + codeStyleSettings.PROPERTY_PREFIX + varName.substring(1);
    }
    else if (varName.startsWith("'")) {
      varName = "'" + codeStyleSettings.PROPERTY_PREFIX + varName.substring(1);
    }
    else {
      varName = codeStyleSettings.PROPERTY_PREFIX + varName;
    }
    return varName;
  }

  /**
   * Inverse direction: one leading property prefix is removed and the field prefix is prepended.
   * For example, with prefixes "p" and "_", "pfoo" becomes "_foo".
   */
  @Contract("!null,_ -> !null")
  @Nullable
  public static String transformAccessorNameToPropertyName(@Nullable String varName, @NotNull final PsiElement context) {
    if (varName == null) return null;
    JSCodeStyleSettings settings = JSCodeStyleSettings.getSettings(context);
    varName = StringUtil.trimStart(varName, settings.PROPERTY_PREFIX);
    varName = settings.FIELD_PREFIX + varName;
    return varName;
  }

  public static void reformatElementWithoutBody(@NotNull final PsiElement statement, @NotNull final PsiElement expression) {
    createFixerForReformatWithoutBody(statement, expression).fixFormat();
  }

  /**
   * The exact range runs from the statement's JSDoc comment (or its first child) to the first
   * opening brace, so the header is reformatted and the body is not. If either end is missing, the
   * whole statement is reformatted.
   */
  public static FormatFixer createFixerForReformatWithoutBody(@NotNull final PsiElement statement,
                                                              @NotNull final PsiElement expression) {
    final ASTNode leftBrace = getLeftBrace(expression);
    final PsiComment jsDoc = JSDocumentationUtils.findDocComment(statement);
    final PsiElement firstChild = jsDoc instanceof JSDocComment ? jsDoc : statement.getFirstChild();

    return firstChild != null && leftBrace != null
                    ? FormatFixer.create(firstChild, leftBrace.getPsi(), FormatFixer.Mode.ReformatExactRange)
                    : FormatFixer.create(statement, FormatFixer.Mode.Reformat);
  }

  /**
   * Looks for an opening brace among the element's direct children, then in the first block
   * statement found below it. Returns null if neither has one.
   */
  @Nullable
  public static ASTNode getLeftBrace(PsiElement element) {
    ASTNode leftBrace = element.getNode().findChildByType(JSTokenTypes.LBRACE);
    if (leftBrace == null) {
      final JSBlockStatement blockStatement = PsiTreeUtil.findChildOfType(element, JSBlockStatement.class);
      if (blockStatement != null) {
        leftBrace = blockStatement.getNode().findChildByType(JSTokenTypes.LBRACE);
      }
    }
    return leftBrace;
  }

  /**
   * Deletes the consecutive whitespace siblings directly before and/or after the element, stopping
   * at the first non-whitespace sibling.
   */
  public static void deleteSiblingWhitespace(final PsiElement element, final boolean deleteBefore, final boolean deleteAfter) {
    PsiElement sibling = element;
    if (deleteBefore) {
      while ((sibling = sibling.getPrevSibling()) instanceof PsiWhiteSpace) {
        sibling.delete();
      }
    }
    if (deleteAfter) {
      sibling = element;
      while ((sibling = sibling.getNextSibling()) instanceof PsiWhiteSpace) {
        sibling.delete();
      }
    }
  }

  @NotNull
  public static JSElement classDeclarationFromClassExpression(@NotNull JSClass clazz, @NotNull String name, boolean isExport) {
    JSClass createdClass = JSPsiElementFactory.createJSClass((isExport ? "export " : "") + "class " + name + "{}", clazz);
    ASTNode brace = createdClass.getNode().findChildByType(JSTokenTypes.RBRACE);
    assert brace != null;

    ASTNode[] children = clazz.getNode().getChildren(null);
    boolean afterBracket = false;
    for (ASTNode child : children) {
      if (afterBracket) {
        if (child.getElementType() == JSTokenTypes.RBRACE) break;
        createdClass.addBefore(child.getPsi().copy(), brace.getPsi());
      }
      else if (child.getElementType() == JSTokenTypes.LBRACE) afterBracket = true;
    }
    return createdClass;
  }

  /**
   * Returns the declarations named name that are visible in scope, or an empty list for a null
   * scope. processStatics decides whether static members are included.
   */
  @NotNull
  public static List<PsiElement> findExistingInScope(@NotNull String name,
                                                     @Nullable PsiElement scope,
                                                     boolean processStatics) {
    if (scope == null) {
      return ContainerUtil.emptyList();
    }

    ResolveResultSink sink = new ResolveResultSink(null, name);
    SinkResolveProcessor<ResolveResultSink> processor = new SinkResolveProcessor<>(name, sink);
    processor.getAccessibilityProcessingHandler().setProcessStatics(processStatics);

    if (scope instanceof JSClass) {
      processor.configureClassScope((JSClass)scope);
    }

    // For an object literal, resolution starts at its first property when it has one, so the
    // literal's own members are visible.
    PsiElement place = scope;
    if (scope instanceof JSObjectLiteralExpression) {
      JSProperty property = ((JSObjectLiteralExpression)scope).getFirstProperty();
      if (property != null) {
        place = property;
      }
    }

    scope.processDeclarations(processor, ResolveState.initial(), scope, place);
    return ObjectUtils.notNull(JSResolveResult.toElements(processor.getResultsAsResolveResults()), ContainerUtil.emptyList());
  }

  @NlsContexts.DetailedDescription
  @NotNull
  public static String getMemberAlreadyExistsMessage(@NotNull PsiElement existing) {
    String description = StringUtil.capitalize(RefactoringUIUtil.getDescription(existing, false));
    return JavaScriptBundle.message("javascript.introduce.element.already.exists", description);
  }

  /**
   * Copies only when both owners have attribute lists.
   */
  public static void copyDecorators(@NotNull JSAttributeListOwner source, @NotNull JSAttributeListOwner target) {
    JSAttributeList sourceAttributeList = source.getAttributeList();
    JSAttributeList targetAttributeList = target.getAttributeList();
    if (sourceAttributeList == null || targetAttributeList == null) {
      return;
    }
    copyDecorators(sourceAttributeList, targetAttributeList);
  }

  public static void copyDecorators(@Nullable JSAttributeList attributeList, @NotNull JSAttributeList newAttributeList) {
    if (attributeList == null) {
      return;
    }

    ES6Decorator[] decorators = attributeList.getDecorators();
    if (decorators.length == 0) {
      return;
    }

    // The copied range runs from the first to the last decorator, widened by adjacent whitespace
    // on both sides, and is appended at the end of the target list.
    PsiElement firstToCopy = decorators[0];
    PsiElement lastToCopy = decorators[decorators.length-1];
    while (firstToCopy.getPrevSibling() instanceof PsiWhiteSpace) {
      firstToCopy = firstToCopy.getPrevSibling();
    }
    while (lastToCopy.getNextSibling() instanceof PsiWhiteSpace) {
      lastToCopy = lastToCopy.getNextSibling();
    }

    newAttributeList.addRange(firstToCopy, lastToCopy);
  }

  // replaces the expression body of an arrow function "(params) => expr" with a block "{ return expr; }",
  // or "{ expr; }" when the expression is void; elements between the arrow and the expression move into the block
  public static void addBracesToShorthandArrowFunction(@NotNull JSFunctionExpression function) {
    final Project project = function.getProject();
    final PsiFile psiFile = function.getContainingFile();
    final ASTNode arrow = JSPsiImplUtils.getFunctionArrowNode(function);
    if (arrow == null) {
      return;
    }

    JSExpression expression = JSPsiImplUtils.tryGetArrowFunctionReturnExpression(function);
    if (expression == null) {
      return;
    }

    // The expression counts as void if either its own type or the type expected at its position is
    // void, and then no return is written.
    boolean isVoid = JSResolveUtil.getExpressionJSType(expression) instanceof JSVoidType ||
                     JSDialectSpecificHandlersFactory.findExpectedType(expression) instanceof JSVoidType;

    // For example, with semicolon ";" this gives "{ return null; }" for a value, or "{null; }" for
    // void. The null is then replaced by the real expression.
    String text = String.format("{%snull%s }", isVoid ? "" : " return ", JSCodeStyleSettings.getSemicolon(function));

    JSBlockStatement block = JSPsiElementFactory.createJSStatement(text, function, JSBlockStatement.class);
    JSSourceElement statement = (JSSourceElement)ArrayUtil.getFirstElement(block.getStatementListItems());
    assert statement instanceof JSStatementExpressionOwner;
    Objects.requireNonNull(((JSStatementExpressionOwner)statement).getExpression()).replace(expression);

    // Elements between the arrow and the expression, such as comments, are copied into the block
    // before the statement and removed from the function, so they are kept inside the new body.
    final PsiElement rangeStart = arrow.getPsi().getNextSibling();
    final PsiElement rangeEnd = expression.getPrevSibling();
    final List<PsiElement> prefixElements = rangeStart != null && rangeEnd != null
                                            ? PsiTreeUtil.getElementsOfRange(rangeStart, rangeEnd)
                                            : ContainerUtil.emptyList();
    if (!prefixElements.isEmpty()) {
      prefixElements.forEach(el -> JSChangeUtil.doDoAddBeforePure(statement.getParent(), el, statement));
      function.getNode().removeRange(prefixElements.get(0).getNode(), expression.getNode());
    }

    // Replacing the expression puts the block in its place. Reformatting happens only when the
    // file has a document.
    JSBlockStatement replacedBody = (JSBlockStatement)expression.replace(block);
    if (PsiDocumentManager.getInstance(project).getDocument(psiFile) != null) {
      FormatFixer.create(replacedBody, FormatFixer.Mode.Reformat).fixFormat();
    }
  }

  /**
   * The formatter is created before the delete so its range is taken while the element still
   * exists; it is applied afterwards.
   */
  public static void removeElementWithLinebreak(@NotNull PsiElement element) {
    FormatFixer ff = FormatFixer.create(element, FormatFixer.Mode.FirstLinebreak);
    element.delete();
    ff.fixFormat();
  }

  /**
   * The statement is replaced by one parsed from text. Reformatting is skipped for files without a
   * document.
   */
  @NotNull
  public static JSStatement replaceStatementAndReformat(@NotNull JSStatement statement, @NotNull String text) {
    JSStatement newStatement = JSChangeUtil.replaceStatement(statement, JSPsiElementFactory.createJSStatement(text, statement));
    Document document = PsiDocumentManager.getInstance(newStatement.getProject()).getDocument(newStatement.getContainingFile());
    if (document != null) {
      FormatFixer.create(newStatement, FormatFixer.Mode.Reformat).fixFormat();
    }
    return newStatement;
  }

  /**
   * Same as the statement variant but for expressions.
   */
  @NotNull
  public static JSExpression replaceExpressionAndReformat(@NotNull JSExpression expression, @NotNull String text) {
    JSExpression newExpression = JSChangeUtil.replaceExpression(expression, JSPsiElementFactory.createJSExpression(text, expression));
    Document document = PsiDocumentManager.getInstance(newExpression.getProject()).getDocument(newExpression.getContainingFile());
    if (document != null) {
      FormatFixer.create(newExpression, FormatFixer.Mode.Reformat).fixFormat();
    }
    return newExpression;
  }

  @NotNull
  public static String getKindAndLongName(@NotNull PsiElement element) {
    return UsageViewUtil.getType(element) + " " + UsageViewUtil.getLongName(element);
  }

  /**
   * Starts an in-place rename template over the variable's declaration scope, or the whole file.
   * The name gets a suggested-name macro, and each reference in this file is linked to the same
   * template variable.
   */
  public static void suggestSameFileRename(@NotNull final PsiFile file,
                                           @NotNull final Editor editor,
                                           @NotNull final PsiNameIdentifierOwner elementToRename,
                                           @Nullable final String initialName) {
    final PsiElement scope = elementToRename instanceof JSVariable ? ((JSVariable)elementToRename).getDeclarationScope() : null;
    final PsiElement templateScope = scope == null ? file : scope;
    ApplicationManager.getApplication().runWriteAction(() -> {
      CommandProcessor.getInstance().runUndoTransparentAction(() -> {
        // Pending PSI changes are written to the document and the document is unblocked before the
        // template edits it.
        PsiDocumentManager.getInstance(file.getProject()).doPostponedOperationsAndUnblockDocument(editor.getDocument());

        final TemplateBuilderImpl builder = (TemplateBuilderImpl)TemplateBuilderFactory.getInstance().createTemplateBuilder(templateScope);

        builder.replaceElement(elementToRename.getNameIdentifier(), TEMPLATE_VAR_NAME,
                               new MacroCallNode(new JSSuggestVariableNameMacro(initialName)), true, false);

        ReferencesSearch.search(elementToRename, GlobalSearchScope.fileScope(file)).forEach((Consumer<PsiReference>)r -> {
          // Only reference expressions with a name take part; others are left as they are.
          if (!(r instanceof JSReferenceExpression)) return;
          final String referenceName = ((JSReferenceExpression)r).getReferenceName();
          if (referenceName == null) return;
          builder.replaceElement(((JSReferenceExpression)r).getReferenceNameElement(), TEMPLATE_VAR_NAME, null, false, true);
        });

        builder.run(editor, true);
      });
    });
  }

  public static String defaultValueOfType(@Nullable JSType type) {
    return doGetDefaultValueOfType(type, 0);
  }

  /**
   * Promise-like types become "Promise.resolve(inner)". The inner type is the first generic
   * argument, or undefined for a non-generic promise. For example, a Promise of a Promise of a
   * string gives two nested Promise.resolve calls around the string default.
   */
  @NotNull
  private static String doGetDefaultValueOfType(@Nullable JSType type, int depth) {
    if (JSTypeUtils.isPromiseLikeType(type) && depth < MAX_DEPTH_DEF_VALUE) {
      JSType innerType = type instanceof JSGenericTypeImpl ? ((JSGenericTypeImpl)type).getArguments().get(0) : new JSUndefinedType(type.getSource());
      String s = "Promise.resolve(" +
                 doGetDefaultValueOfType(innerType, depth + 1) +
                 ")";
      return s;
    }

    PsiElement sourceElement = type == null ? null : type.getSourceElement();
    // String defaults are rewritten to the quote style configured at the type's source element;
    // without a source element the value is returned unchanged.
    String defaultValue = JSTypeUtils.defaultValueOfType(type);
    if (sourceElement != null) {
      String quote = JSCodeStyleSettings.getQuote(sourceElement);
      return recodeQuotes(defaultValue, quote);
    }
    return defaultValue;
  }

  /**
   * Switches quotes to the given style. Quotes that would clash get a backslash, and backslash
   * pairs are kept. If the other quote never occurs, the text is returned unchanged. For example,
   * with quote "\"", 'say "hi"' becomes "say \"hi\"".
   */
  @NotNull
  public static String recodeQuotes(@NotNull String defaultValue, @NotNull String quote) {
    char otherQuote = "\"".equals(quote) ? '\'' : '"';

    if (defaultValue.indexOf(otherQuote) == -1) return defaultValue;

    char quoteChar = quote.charAt(0);
    int slashes = 0;
    int quotes1 = 0;
    int quotes2 = 0;
    StringBuilder newValue = new StringBuilder();
    for(int i = 0; i < defaultValue.length(); ++i) {
      char c = defaultValue.charAt(i);
      // Backslashes are counted. Each completed pair is written out as an escaped backslash, and a
      // single pending one is written before the next character.
      if (c == '\\') {
        ++slashes;
        if (slashes > 0 && slashes % 2 == 0) {
          newValue.append("\\\\");
        }
        continue;
      }

      if (slashes % 2 == 0) {
        // quotes1 and quotes2 count the opening and closing delimiters of each style. A quote
        // character inside an open literal of the other style gets a backslash.
        if (c == quoteChar) {
          if (quotes2 % 2 != 0) {
            newValue.append("\\");
          } else {
            ++quotes1;
          }
          newValue.append(quoteChar);
        }
        else if (c == otherQuote) {
          if (quotes1 % 2 != 0) {
            newValue.append("\\");
          } else {
            ++quotes2;
          }
          newValue.append(quote);
        }
        else {
          newValue.append(c);
        }
      }
      else {
        newValue.append('\\').append(c);
      }

      slashes = 0;
    }
    return newValue.toString();
  }

  /**
   * Does nothing when neither the old nor the new member uses the sharp form. Otherwise each
   * reference is rewritten according to whether it stands in a private-field sharp-access context.
   */
  public static void updateRefSharpness(@NotNull List<JSReferenceExpression> allReferences, boolean sharp, boolean wasSharp) {
    if (!wasSharp && !sharp) return;

    for (JSReferenceExpression reference : allReferences) {
      boolean isPrivateAccessContext = JSUtils.isPrivateFieldSharpAccessContext(reference);
      if (wasSharp && isPrivateAccessContext) {
        ASTNode node = reference.getNode();
        ASTNode dotSharp = node.findChildByType(JSElementTypes.DOT_SHARP);
        if (dotSharp != null) {
          // ".#" becomes "."; a bare "#name" reference becomes "this.name".
          dotSharp.getPsi().replace(JSChangeUtil.createTokenElement(reference, JSTokenTypes.DOT, "."));
        }
        else {
          String text = node.getText();
          if (text.startsWith("#")) {
            reference.replace(JSPsiElementFactory.createJSExpression("this." + text.substring(1), reference));
          }
        }
      }
      else if (sharp && !isPrivateAccessContext) {
        ASTNode dotNode = reference.getNode().findChildByType(JSTokenTypes.DOT);
        if (dotNode != null) {
          // The "." delimiter is replaced by a composite ".#" token built from two tokens.
          dotNode.getPsi().replace(JSChangeUtil.createTwoTokenComposite(reference, JSElementTypes.DOT_SHARP, JSTokenTypes.DOT, JSTokenTypes.SHARP, ".", "#"));
        }
      }
    }
  }

  /**
   * True if the member has the abstract modifier. Outside TypeScript a JSDoc comment with an
   * abstract tag also counts; in TypeScript only the modifier does.
   */
  public static boolean isAbstract(@NotNull PsiElement context, @NotNull JSAttributeListOwner target) {
    if (JSPsiImplUtils.hasModifier(target, JSAttributeList.ModifierType.ABSTRACT)) {
      return true;
    }
    if (DialectDetector.isTypeScript(context)) {
      return false;
    }

    final PsiComment comment = JSDocumentationUtils.findDocComment(target);
    return comment instanceof JSDocComment && ((JSDocComment)comment).hasAbstractTag();
  }

  public static void setAbstract(@NotNull PsiElement context, @NotNull JSAttributeListOwner target) {
    if (DialectDetector.isTypeScript(context)) {
      JSAttributeListWrapper wrapper = new JSAttributeListWrapper(target);
      wrapper.overrideModifier(JSAttributeList.ModifierType.ABSTRACT, true);
      wrapper.applyTo(target);
    }
    else {
      final PsiComment comment = JSDocumentationUtils.findDocComment(target);
      // Without a doc comment, a new one is placed before the first child. A newline follows it
      // for non-class members, so the member starts on its own line.
      if (comment == null) {
        final PsiElement child = target.getFirstChild();
        final PsiElement addedComment = target.addBefore(JSPsiElementFactory.createJSDocComment(ABSTRACT_DOC_COMMENT, target), child);
        if (!(target instanceof JSClass)) {
          target.addAfter(JSChangeUtil.createTokenElement(target, JSTokenTypes.WHITE_SPACE, "\n"), addedComment);
        }
      }
      else {
        // An existing comment gets an abstract tag added or updated, and the rest of the comment
        // is kept.
        JSDocumentationUtils.createOrUpdateTagsInDocComment(comment, Collections.singletonList("abstract"), null, null);
      }
    }
  }

  /**
   * True only for an expression statement whose call has a super expression as its callee, as in
   * "super(x);".
   */
  public static boolean isSuperCall(@Nullable JSSourceElement item) {
    if (!(item instanceof JSExpressionStatement)) {
      return false;
    }
    JSExpression expression = ((JSExpressionStatement)item).getExpression();
    return expression instanceof JSCallExpression && ((JSCallExpression)expression).getMethodExpression() instanceof JSSuperExpression;
  }

  public static void addBracesToStatement(@NotNull PsiElement element) {
    if (!(element instanceof JSStatement)) {
      return;
    }

    JSStatement statement = (JSStatement)element;
    if (isStatementWrappedWithBraces(statement)) {
      return;
    }

    // When the parent ends with a comment, the closing brace goes on a new line; otherwise the
    // statement text is wrapped as is.
    JSElement parent = (JSElement)element.getParent();
    String text = element.getText();

    String newText;
    if (parent.getLastChild() instanceof PsiComment) {
      newText = "{" + text + "\n}";
    }
    else {
      newText = "{" + text + "}";
    }

    replaceAndReformat(statement, newText);
  }

  /**
   * A brace at either end is taken as already wrapped.
   */
  private static boolean isStatementWrappedWithBraces(@NotNull JSStatement statement) {
    return PsiUtilCore.getElementType(statement.getFirstChild()) == JSTokenTypes.LBRACE ||
           PsiUtilCore.getElementType(statement.getLastChild()) == JSTokenTypes.RBRACE;
  }

  /**
   * The replacement runs with the formatter disabled. The new statement is then reformatted
   * explicitly, and reformatNewlyAddedElement adjusts its surroundings.
   */
  private static void replaceAndReformat(@NotNull JSStatement statement, @NotNull String text) {
    CodeStyleManager codeStyleManager = CodeStyleManager.getInstance(statement.getProject());
    JSStatement newStatement = (JSStatement)codeStyleManager
      .performActionWithFormatterDisabled((Computable)() -> statement.replace(JSPsiElementFactory.createJSStatement(text, statement)));
    PsiElement formatted = codeStyleManager.reformat(newStatement);
    codeStyleManager.reformatNewlyAddedElement(formatted.getNode().getTreeParent(), formatted.getNode());
  }

  /**
   * Registers an undo step that publishes an undo event for the given refactoring id on the
   * project's message bus; redo does nothing. A null id registers nothing.
   */
  public static void registerRefactoringUndo(@NotNull Project project, @Nullable final String refactoringId) {
    if (refactoringId == null) {
      return;
    }

    UndoManager.getInstance(project).undoableActionPerformed(new BasicUndoableAction() {
      @Override
      public void undo() {
        project.getMessageBus().syncPublisher(RefactoringEventListener.REFACTORING_EVENT_TOPIC).undoRefactoring(refactoringId);
      }

      @Override
      public void redo() {
      }
    });
  }

  /**
   * Usage of a class's constructor; the referenced element is the class, and the element is always
   * a reference expression.
   */
  public static class ConstructorUsageInfo extends MoveRenameUsageInfo {
    public ConstructorUsageInfo(JSReferenceExpression ref, JSClass subject) {
      super(ref, subject);
    }

    @Nullable
    public JSClass getSubject() {
      return (JSClass)getReferencedElement();
    }

    @Override
    public JSReferenceExpression getElement() {
      return (JSReferenceExpression)super.getElement();
    }
  }
}
