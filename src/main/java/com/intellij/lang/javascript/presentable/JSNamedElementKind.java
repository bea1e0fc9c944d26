/*
 * Classifies a PSI element from JavaScript, TypeScript, ActionScript, XML or JSDoc trees into one
 * of a fixed set of kinds, each holding a message key in messages.JavaScriptBundle for a readable
 * term. The static kind method does the work: it tests the element's type in a fixed order, and
 * the first matching branch decides. For parameters, variables, functions and classes it refines
 * the choice using modifiers, the enclosing parent, the ActionScript dialect, file-local status
 * and module status. Elements that match no branch get UNKNOWN.
 */
package com.intellij.lang.javascript.presentable;

import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.ES6ExportedDefaultBinding;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.impl.ES6NamespaceExportImpl;
import com.intellij.lang.ecmascript6.resolve.ES6ImportHandler;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSDestructuringArrayRestElement;
import com.intellij.lang.javascript.psi.JSDestructuringProperty;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSLabeledStatement;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator;
import com.intellij.lang.javascript.psi.ecma6.ES6DecoratorDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptGenericOrMappedTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptGlobalModuleExportDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias;
import com.intellij.lang.javascript.psi.ecmal4.JSAttribute;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeNameValuePair;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSNamespaceDeclaration;
import com.intellij.lang.javascript.psi.ecmal4.JSPackageStatement;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSPackageWrapper;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTagValue;
import com.intellij.lang.javascript.psi.resolve.ActionScriptResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.typescript.psi.TypeScriptEntityName;
import com.intellij.lang.typescript.psi.TypeScriptExternalModuleReference;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Each constant stores only its bundle key; kind picks the constant and humanReadableKey hands out
 * the key.
 */
public enum JSNamedElementKind {
  PARAMETER("javascript.language.term.parameter"),
  LOCAL_VAR("javascript.language.term.local.variable"),
  VAR("javascript.language.term.variable"),
  FIELD("javascript.language.term.field"),
  CONSTANT("javascript.language.term.const"),
  CONSTANT_FIELD("javascript.language.term.const.field"),
  READONLY_FIELD("javascript.language.term.readonly.field"),
  METHOD("javascript.language.term.method"),
  CONSTRUCTOR("javascript.language.term.constructor"),
  CLASS("javascript.language.term.class"),
  /**
   * The AS_INNER kinds are returned only for symbols that
   * ActionScriptResolveUtil.isFileLocalSymbol reports as file-local.
   */
  AS_INNER_CLASS("javascript.language.term.inner.class"),
  INTERFACE("javascript.language.term.interface"),
  AS_INNER_INTERFACE("javascript.language.term.inner.interface"),
  ENUM("javascript.language.term.enum"),
  TYPE_ALIAS("javascript.language.term.type.alias"),
  DEFINITION("javascript.language.term.definition"),
  PROPERTY("javascript.language.term.property"),
  DESTRUCTURING_PROPERTY("javascript.language.term.destructuring.property"),
  NAMESPACE("javascript.language.term.namespace"),
  MODULE("javascript.language.term.module"),
  FUNCTION("javascript.language.term.function"),
  AS_INNER_FUNCTION("javascript.language.term.inner.function"),
  MODULE_REFERENCE("javascript.language.term.external.module.reference"),
  ES6_IMPORT_SPECIFIER("javascript.language.term.import.specifier"),
  ES6_DEFAULT_IMPORT("javascript.language.term.imported.default.binding"),
  ES6_NAMESPACE_IMPORT("javascript.language.term.namespace.import"),
  ES6_EXPORT_SPECIFIER("javascript.language.term.export.specifier"),
  ES6_DEFAULT_EXPORT("javascript.language.term.default.export"),
  ES6_EXPORT_BINDING("javascript.language.term.exported.default.binding"),
  ES6_NAMESPACE_EXPORT("javascript.language.term.namespace.export"),
  XML_ATTRIBUTE_VALUE("javascript.language.term.attribute.value"),
  XML_TAG("javascript.language.term.tag"),
  LABEL("javascript.language.term.label"),
  PACKAGE("javascript.language.term.package"),
  JSDOC_TAG("javascript.language.term.jsdoc.tag"),
  TS_IMPORT("javascript.language.term.import.statement"),
  TYPE_PARAMETER("javascript.language.term.type.parameter"),
  TYPE_NAME("javascript.language.term.entity.name"),
  FILE("javascript.language.term.file"),
  JS_ATTRIBUTE("javascript.language.term.attribute"),
  DECORATOR("javascript.language.term.decorator"),
  /**
   * Fallback returned by kind when no branch matches; its key uses the javascript.kind prefix
   * rather than javascript.language.term.
   */
  UNKNOWN("javascript.kind.unknown");

  /**
   * The PropertyKey annotation ties the string to the bundle, so annotation-aware tooling can
   * check that each constant's key exists there.
   */
  @PropertyKey(resourceBundle = "messages.JavaScriptBundle")
  private final String myHumanReadableKey;

  JSNamedElementKind(@PropertyKey(resourceBundle = "messages.JavaScriptBundle") String readableKey) {
    myHumanReadableKey = readableKey;
  }

  /**
   * Returns a lookup key, not display text, hence NonNls; the key is never null because every
   * constant passes a literal.
   */
  @NotNull
  @NonNls
  public String humanReadableKey() {
    return myHumanReadableKey;
  }

  /**
   * Branch order matters because the first matching instanceof wins. For example, an
   * ES6DecoratorDeclaration is a JSFunction, so it is caught inside the JSFunction branch. An
   * element whose parent is a default export only reaches that check if none of the type tests
   * above it match.
   */
  @NotNull
  public static JSNamedElementKind kind(@NotNull PsiElement element) {
    // Implicit elements carry their own declared type, so they are mapped from that type rather
    // than from their class.
    if (element instanceof JSImplicitElement) {

      final JSImplicitElement.Type type = ((JSImplicitElement)element).getType();

      switch (type) {
        case Function: return JSNamedElementKind.FUNCTION;
        case Method: return JSNamedElementKind.METHOD;
        case Class: return JSNamedElementKind.CLASS;
        case Interface: return JSNamedElementKind.INTERFACE;
        case Namespace: return JSNamedElementKind.NAMESPACE;
        case Property: return JSNamedElementKind.PROPERTY;
        case Variable: return JSNamedElementKind.VAR;
        // Tag maps to XML_ATTRIBUTE_VALUE, the same kind returned for XmlToken further down.
        case Tag: return JSNamedElementKind.XML_ATTRIBUTE_VALUE;
        default:
          // with assertions disabled, fall through to the checks below
          assert false: "find usages type is not provided for implicit element with type " + type;
      }
    }
    if (element instanceof JSParameter) {
      // An invalid element returns its base kind at once, before any modifier or parent query
      // reads the tree.
      if (!element.isValid()) return JSNamedElementKind.PARAMETER;
      // Readonly is tested before access modifiers, so a parameter declared private readonly is
      // READONLY_FIELD rather than FIELD.
      if (JSPsiImplUtils.hasModifier((JSParameter)element, JSAttributeList.ModifierType.READONLY)) {
        return JSNamedElementKind.READONLY_FIELD;
      }
      // An explicit access modifier or override turns a constructor parameter into a field. For
      // example, constructor(public x) gives FIELD, while constructor(x) gives PARAMETER.
      return (JSPsiImplUtils.getExplicitAccessType((JSParameter)element) != null ||
              JSPsiImplUtils.hasModifier((JSParameter)element, JSAttributeList.ModifierType.OVERRIDE)) ? JSNamedElementKind.FIELD : JSNamedElementKind.PARAMETER;
    }
    else if (element instanceof JSDestructuringArrayRestElement) {
      // Yields VAR without the const, class-member or module checks that the JSVariable branch
      // applies.
      return JSNamedElementKind.VAR;
    }
    else if (element instanceof JSVariable) {
      if (!element.isValid()) return JSNamedElementKind.VAR;
      // findParent supplies the owner used twice below. Inside a class, the variable is a field;
      // otherwise the result is VAR for package-level, file-local, exported, or
      // top-level-in-non-module variables, and LOCAL_VAR for the rest. For example, an unexported
      // top-level let in an ES module file is LOCAL_VAR, provided it is not reported as
      // file-local.
      final PsiElement parent = JSResolveUtil.findParent(element);
      final boolean clazzMember = parent instanceof JSClass;

      // A const class member is CONSTANT_FIELD in ActionScript and READONLY_FIELD in other
      // dialects. A const outside a class is CONSTANT, whatever the module status.
      if (((JSVariable)element).isConst()) {
        return clazzMember
               ? DialectDetector.isActionScript(element) ? JSNamedElementKind.CONSTANT_FIELD : JSNamedElementKind.READONLY_FIELD
               : JSNamedElementKind.CONSTANT;
      }

      // Reached only for non-const variables, so a class member here is a plain mutable field.
      if (clazzMember) {
        return JSNamedElementKind.FIELD;
      }

      // top-level variables of non-module files are globals
      return (parent instanceof JSPackageStatement ||
              ActionScriptResolveUtil.isFileLocalSymbol(element) ||
              ES6ImportHandler.isExportedWithNameOrDefault(element) ||
              (parent instanceof JSFile &&
               ((JSFile)parent).getModuleStatus() == JSModuleStatusOwner.ModuleStatus.NONE)
             ) ? JSNamedElementKind.VAR : JSNamedElementKind.LOCAL_VAR;
    }
    else if (element instanceof JSFunction) {
      // Decorator declarations are answered before the validity check, so even an invalid one
      // yields DECORATOR.
      if (element instanceof ES6DecoratorDeclaration) {
        return JSNamedElementKind.DECORATOR;
      }
      if (!element.isValid()) return JSNamedElementKind.FUNCTION;

      // Getters and setters are reported as PROPERTY, because they define an accessor rather than
      // a callable name.
      if (!((JSFunction)element).isGetProperty() &&
          !((JSFunction)element).isSetProperty()) {
        // Constructors are recognised before the parent lookup, so a constructor is never reported
        // as METHOD.
        if (((JSFunction)element).isConstructor()) return JSNamedElementKind.CONSTRUCTOR;
        final PsiElement parent = JSResolveUtil.findParent(element);
        final boolean clazzMember = parent instanceof JSClass;
        // A class parent gives METHOD; otherwise an ActionScript file-local function gives
        // AS_INNER_FUNCTION and everything else FUNCTION.
        return clazzMember ? JSNamedElementKind.METHOD :
          ActionScriptResolveUtil.isFileLocalSymbol(element) ? JSNamedElementKind.AS_INNER_FUNCTION : JSNamedElementKind.FUNCTION;
      }
      else return JSNamedElementKind.PROPERTY;
    }
    else if (element instanceof TypeScriptEnum) {
      // Enums and type aliases are tested ahead of the JSClass branch, so one that is also a
      // JSClass still gets its own kind.
      return JSNamedElementKind.ENUM;
    }
    else if (element instanceof TypeScriptTypeAlias) {
      return JSNamedElementKind.TYPE_ALIAS;
    }
    else if (element instanceof JSClass) {
      if (!element.isValid()) return JSNamedElementKind.CLASS;
      // The file-local check comes first, so an interface that is file-local yields
      // AS_INNER_INTERFACE rather than INTERFACE.
      if (ActionScriptResolveUtil.isFileLocalSymbol(element)) {
        return ((JSClass)element).isInterface() ? JSNamedElementKind.AS_INNER_INTERFACE : JSNamedElementKind.AS_INNER_CLASS;
      }
      return ((JSClass)element).isInterface() ? JSNamedElementKind.INTERFACE : JSNamedElementKind.CLASS;
    }
    else if (element instanceof JSNamespaceDeclaration || element instanceof TypeScriptModule || element instanceof TypeScriptGlobalModuleExportDeclaration) {
      // Only an external TypeScriptModule is MODULE; internal modules, namespace declarations and
      // global module export declarations all become NAMESPACE.
      return element instanceof TypeScriptModule && ((TypeScriptModule)element).isExternal() 
             ? JSNamedElementKind.MODULE 
             : JSNamedElementKind.NAMESPACE;
    }
    else if (element instanceof JSProperty || element instanceof TypeScriptPropertySignature) {
      // Object literal properties and TypeScript property signatures share one kind.
      return JSNamedElementKind.PROPERTY;
    }
    else if (element instanceof JSDestructuringProperty) {
      return JSNamedElementKind.DESTRUCTURING_PROPERTY;
    }
    else if (element instanceof JSDefinitionExpression) {
      return JSNamedElementKind.DEFINITION;
    }
    else if (element.getParent() instanceof ES6ExportDefaultAssignment ||
             element instanceof ES6ExportDefaultAssignment) {
      // Matches either the default export assignment itself or any element directly under it,
      // which is the one branch here that inspects the parent rather than the element's own type.
      return JSNamedElementKind.ES6_DEFAULT_EXPORT;
    }
    else if (element instanceof XmlTag) {
      return JSNamedElementKind.XML_TAG;
    }
    else if (element instanceof XmlToken) {
      // XML tokens share the attribute-value kind with implicit elements of type Tag.
      return JSNamedElementKind.XML_ATTRIBUTE_VALUE;
    }
    else if (element instanceof TypeScriptExternalModuleReference) {
      return JSNamedElementKind.MODULE_REFERENCE;
    }
    else if (element instanceof ES6ImportedBinding) {
      // A namespace import of the form * as ns gets its own kind; any other imported binding is
      // treated as the default import.
      return ((ES6ImportedBinding)element).isNamespaceImport() ? JSNamedElementKind.ES6_NAMESPACE_IMPORT : JSNamedElementKind.ES6_DEFAULT_IMPORT;
    }
    else if (element instanceof ES6ImportSpecifier || element instanceof ES6ImportSpecifierAlias) {
      // The specifier and its alias map to one kind, so a renamed import reads the same as an
      // unrenamed one.
      return JSNamedElementKind.ES6_IMPORT_SPECIFIER;
    }
    else if (element instanceof ES6ExportSpecifier || element instanceof ES6ExportSpecifierAlias) {
      // Both the export specifier and its alias map to ES6_EXPORT_SPECIFIER, matching the import
      // side.
      return JSNamedElementKind.ES6_EXPORT_SPECIFIER;
    }
    else if (element instanceof ES6NamespaceExportImpl) {
      return JSNamedElementKind.ES6_NAMESPACE_EXPORT;
    }
    else if (element instanceof ES6ExportedDefaultBinding) {
      return JSNamedElementKind.ES6_EXPORT_BINDING;
    }
    else if (element instanceof JSDocTag || element instanceof JSDocTagValue) {
      return JSNamedElementKind.JSDOC_TAG;
    }
    else if (element instanceof TypeScriptImportStatement) {
      return JSNamedElementKind.TS_IMPORT;
    }
    else if (element instanceof TypeScriptGenericOrMappedTypeParameter) {
      return JSNamedElementKind.TYPE_PARAMETER;
    }
    else if (element instanceof TypeScriptEntityName) {
      return JSNamedElementKind.TYPE_NAME;
    }
    else if (element instanceof JSFile) {
      // JSFile is tested late, but no earlier type test names JSFile itself.
      return JSNamedElementKind.FILE;
    }
    else if (element instanceof JSPackageWrapper || element instanceof JSPackageStatement) {
      // Both the package wrapper and the package statement read as PACKAGE.
      return JSNamedElementKind.PACKAGE;
    }
    else if (element instanceof JSAttribute || element instanceof JSAttributeNameValuePair) {
      return JSNamedElementKind.JS_ATTRIBUTE;
    }
    else if (element instanceof ES6Decorator) {
      // Decorator usages share DECORATOR with decorator declarations from the JSFunction branch.
      return JSNamedElementKind.DECORATOR;
    }
    else if (element instanceof JSLabeledStatement) {
      return JSNamedElementKind.LABEL;
    }

    // Also reached with assertions disabled by an implicit element whose type has no mapping and
    // that matches no branch above.
    return JSNamedElementKind.UNKNOWN;
  }
}
