/*
 * Turns TypeScript PSI into type objects: function types from functions and signatures, and record
 * types from object type literals and class bodies. asFunctionType is the shared step: the record
 * builders call it for methods and signatures, and it reads written types through declaredType.
 * Class records filter members through isStatic, which checks for the STATIC modifier. The
 * hierarchy form keeps one set of names, so the first member to claim a name wins. Generic
 * parameters are identified by name plus owning declaration through TypeParameterGenericId.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSCallItem;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeMember;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericDeclarationTypeImpl;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.lang.typescript.resolve.TypeScriptGenericTypesEvaluator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds types from TypeScript code.
 */
public final class TypeScriptTypeParser {
  private TypeScriptTypeParser() {
  }

  /**
   * A type parameter known by its name and the declaration that owns it; the same name in two owners is two
   * parameters.
   */
  public static final class TypeParameterGenericId extends JSTypeSubstitutor.JSTypeGenericId {
    @NotNull private final String myName;
    /**
     * May be null; two ids with the same name and null owners are equal.
     */
    @Nullable private final PsiElement myOwner;

    public TypeParameterGenericId(@NotNull String name, @Nullable PsiElement owner) {
      myName = name;
      myOwner = owner;
    }

    @Override
    @NotNull
    public String getName() {
      return myName;
    }

    @Nullable
    public PsiElement getOwner() {
      return myOwner;
    }

    @Override
    public boolean equals(Object o) {
      // The owner is compared by reference, so T on function f and T on function g are unequal,
      // while two lookups of T on f are equal.
      return o instanceof TypeParameterGenericId other && myName.equals(other.myName) && myOwner == other.myOwner;
    }

    @Override
    public int hashCode() {
      // identityHashCode matches the reference comparison in equals and gives 0 for a null owner.
      return Objects.hash(myName, System.identityHashCode(myOwner));
    }
  }

  /**
   * Adds the property and method signatures of an object type literal as record members, in the order they are
   * written: each with its declared type (a method its function type; a generic parameter the substitutor maps is
   * replaced), optional when written with ? or when allOptional, read-only when const; its index, call and construct
   * signatures among them.
   */
  public static void addObjectTypeProperties(@NotNull List<JSRecordType.TypeMember> result,
                                             @NotNull TypeScriptObjectType objectType,
                                             @NotNull JSTypeSubstitutor substitutor,
                                             boolean allOptional) {
    // Each member is tested against every kind in turn; members that are not property signatures
    // reach the continue at the property check, which ends their iteration.
    for (TypeScriptTypeMember member : objectType.getTypeMembers()) {
      // A named method signature becomes a property whose type is its function type. It is
      // optional only when allOptional and is never read-only; a method without a name adds
      // nothing here.
      if (member instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature method && method.getName() != null) {
        result.add(new JSRecordTypeImpl.PropertySignatureImpl(method.getName(), asFunctionType(method, null), allOptional, false,
                                                              JSRecordMemberSourceFactory.createSource(List.of(method))));
      }
      if (member instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptCallSignature signature) {
        // A new keyword among the signature's direct children makes it a construct signature (new
        // (x) => T), otherwise a call signature. requireNonNull throws if no function type could
        // be built, rather than storing a null signature.
        result.add(new JSRecordTypeImpl.CallSignatureImpl(signature.getNode().findChildByType(JSTokenTypes.NEW_KEYWORD) != null,
                                                          Objects.requireNonNull(asFunctionType(signature, null))));
      }
      if (member instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature index) {
        // The member parser returns null for an index signature missing its key or value type, and
        // addIfNotNull then adds nothing.
        ContainerUtil.addIfNotNull(result, TypeScriptTypeMemberParser.buildTypeMember(index));
      }
      if (!(member instanceof TypeScriptPropertySignature property)) continue;
      String name = property.getName();
      if (name == null) continue;
      JSType type = null;
      // Takes the first direct child that is a written type; a property with none keeps a null
      // type.
      for (PsiElement child : property.getChildren()) {
        if (child instanceof TypeScriptType declared) {
          // Only a type that is itself a generic parameter is replaced. With T mapped to string,
          // x: T becomes string but y: T[] stays T[].
          type = substitute(declared.calculateType(), substitutor);
          break;
        }
      }
      // Optional when allOptional or written with ?; read-only when isConst.
      result.add(new JSRecordTypeImpl.PropertySignatureImpl(name, type, allOptional || property.isOptional(), property.isConst(),
                                                            JSRecordMemberSourceFactory.createSource(List.of(property))));
    }
  }

  @NotNull
  private static JSType substitute(@NotNull JSType type, @NotNull JSTypeSubstitutor substitutor) {
    // A generic parameter the substitutor has no entry for is returned unchanged, as is any other
    // type.
    if (type instanceof JSGenericParameterType generic) {
      JSType substituted = substitutor.get(generic.getGenericId());
      if (substituted != null) return substituted;
    }
    return type;
  }

  /**
   * The record of a class's members on one side (static or instance): its fields with their written types and its
   * methods with their function types, in the order they are written. The constructor is on neither side.
   */
  @NotNull
  public static JSRecordType buildTypeFromClass(@NotNull JSClass jsClass, boolean staticSide) {
    List<JSRecordType.TypeMember> members = new ArrayList<>();
    // Walks only the class's direct children in source order; superclass members are not visited.
    for (PsiElement child = jsClass.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Keeps fields and functions on the requested side. A member with no attribute list or no
      // STATIC modifier counts as instance side.
      if (!(child instanceof JSVariable || child instanceof JSFunction) || isStatic(child) != staticSide) continue;
      // Constructors appear on neither side.
      if (child instanceof JSFunction function && function.isConstructor()) continue;
      String name = ((JSElement)child).getName();
      if (name == null) continue;
      // A method gets its full function type and a field its written type (null when none).
      // Repeated names such as overloads are each added, unlike in the hierarchy form.
      JSType type = child instanceof JSFunction ? asFunctionType(child, null) : declaredType(child);
      members.add(new JSRecordTypeImpl.PropertySignatureImpl(name, type, false, false,
                                                            JSRecordMemberSourceFactory.createSource(List.of(child))));
    }
    return new JSRecordTypeImpl(JSTypeSourceFactory.createTypeSource(jsClass, true), members);
  }

  /**
   * The class's members as the two-argument form gives them, then (withSuperClasses) those of the classes it extends
   * whose names are not taken yet. Abstract members are left out unless withAbstractMembers. The instance side also
   * has the fields that constructor parameters declare; withConstructor adds the constructor as a construct signature.
   */
  @NotNull
  public static JSRecordType buildTypeFromClass(@NotNull JSClass jsClass, boolean staticSide, boolean withSuperClasses,
                                                boolean withAbstractMembers, boolean withConstructor) {
    List<JSRecordType.TypeMember> members = new ArrayList<>();
    // Holds names claimed across every class visited, including constructor-parameter fields. A
    // later member with a taken name is dropped, so of several overloads only the first is kept.
    java.util.Set<String> names = new java.util.HashSet<>();
    com.intellij.lang.javascript.psi.util.JSClassUtils.processClassesInHierarchy(jsClass, false, (aClass, substitutor, fromImplements) -> {
      for (PsiElement child = aClass.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (!(child instanceof JSVariable || child instanceof JSFunction) || isStatic(child) != staticSide) continue;
        // Skips members carrying the ABSTRACT modifier unless withAbstractMembers is set; a member
        // without an attribute list is never treated as abstract.
        if (!withAbstractMembers && child instanceof JSAttributeListOwner owner && owner.getAttributeList() != null &&
            owner.getAttributeList().hasModifier(JSAttributeList.ModifierType.ABSTRACT)) {
          continue;
        }
        if (child instanceof JSFunction function && function.isConstructor()) {
          // The construct signature comes only from jsClass's own constructor, and only for the
          // instance side.
          if (aClass == jsClass && withConstructor && !staticSide) {
            JSFunctionType type = asFunctionType(function, null);
            if (type != null) members.add(new JSRecordTypeImpl.CallSignatureImpl(true, type));
          }
          JSParameterList parameterList = PsiTreeUtil.getChildOfType(function, JSParameterList.class);
          // Constructor-parameter fields belong to the instance side, so the static side takes
          // nothing more from a constructor. This check has no class test, so superclass
          // constructors contribute these fields too.
          if (staticSide || parameterList == null) continue;
          for (JSParameterListElement parameter : parameterList.getParameters()) {
            // names.add is tried last, so a name is claimed only by a named field parameter; one
            // whose name is already taken is dropped.
            if (parameter instanceof com.intellij.lang.javascript.psi.JSParameter field && TypeScriptPsiUtil.isFieldParameter(field) &&
                field.getName() != null && names.add(field.getName())) {
              members.add(new JSRecordTypeImpl.PropertySignatureImpl(field.getName(), declaredType(field), false, false,
                                                                    JSRecordMemberSourceFactory.createSource(List.of(field))));
            }
          }
          // The constructor itself never becomes a named property.
          continue;
        }
        String name = ((JSElement)child).getName();
        // names.add returns false for a taken name, so whichever class or overload reaches a name
        // first keeps it.
        if (name == null || !names.add(name)) continue;
        JSType type = child instanceof JSFunction ? asFunctionType(child, null) : declaredType(child);
        members.add(new JSRecordTypeImpl.PropertySignatureImpl(name, type, false, false,
                                                              JSRecordMemberSourceFactory.createSource(List.of(child))));
      }
      // Returned to processClassesInHierarchy after each class; the substitutor and fromImplements
      // passed to this callback are not read.
      return withSuperClasses;
    });
    return new JSRecordTypeImpl(JSTypeSourceFactory.createTypeSource(jsClass, true), members);
  }

  /**
   * The function type of a function, a written function type or a method signature (its parameters' and result's
   * written types, its type parameters), or the written function type of a field; null for anything else.
   */
  @Nullable
  public static JSFunctionType asFunctionType(@Nullable PsiElement element, @Nullable JSCallItem callItem) {
    // Only functions, written function types and method signatures are built from their parts;
    // anything else goes to the last line.
    if (element instanceof JSFunction || element instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionType ||
        element instanceof com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature) {
      PsiElement function = element;
      JSTypeSource source = JSTypeSourceFactory.createTypeSource(function, true);
      List<JSParameterTypeDecorator> parameters = new ArrayList<>();
      // Parameters come from a direct JSParameterList child; without one the type has no
      // parameters.
      JSParameterList parameterList = PsiTreeUtil.getChildOfType(function, JSParameterList.class);
      if (parameterList != null) {
        for (JSParameterListElement parameter : parameterList.getParameters()) {
          // Each parameter takes its written type (null if none) and is optional only when it is a
          // JSParameter marked optional. The last two flags are false and true for every
          // parameter.
          parameters.add(new JSParameterTypeDecoratorImpl(parameter.getName(), declaredType(parameter),
                                                        parameter instanceof com.intellij.lang.javascript.psi.JSParameter p && p.isOptional(), false, true));
        }
      }
      // The return type is the written type of the function element itself; the body is not read
      // here.
      JSType returnType = declaredType(function);
      List<TypeScriptGenericDeclarationTypeImpl> generics =
        TypeScriptGenericTypesEvaluator.buildGenericParameterDeclarations(TypeScriptPsiUtil.getTypeParametersForOwner(function));
      // thisType is always null for types built here.
      return new TypeScriptJSFunctionTypeImpl(source, generics, parameters, null, returnType);
    }
    // For other elements, the written type is returned only if it is already a function type. A
    // field f: (x: number) => void gives that type, while f: string gives null.
    return element != null && declaredType(element) instanceof JSFunctionType functionType ? functionType : null;
  }

  @Nullable
  private static JSType declaredType(@NotNull PsiElement element) {
    TypeScriptType type = TypeScriptPsiUtil.getStubOrPsiTypeElement(element);
    // Null when the element has no written type.
    return type == null ? null : type.getJSType();
  }

  private static boolean isStatic(@NotNull PsiElement member) {
    JSAttributeList attributes = member instanceof JSAttributeListOwner owner ? owner.getAttributeList() : null;
    return attributes != null && attributes.hasModifier(JSAttributeList.ModifierType.STATIC);
  }

  /**
   * The type of the function as its signature writes it: parameter types and the return type where written; with no
   * return type written, of a function not read from a stub, the type of its one returned expression.
   */
  @NotNull
  public static JSFunctionTypeImpl buildFunctionType(@NotNull com.intellij.lang.javascript.psi.JSFunction function) {
    // A return type from the function or its hierarchy takes precedence; the body is consulted
    // only when this is null.
    JSType returnType = com.intellij.lang.javascript.psi.impl.JSFunctionImpl.evaluateReturnTypeFromHierarchy(function);
    // Body inference is skipped for a stub-based element that currently has a stub. It also needs
    // a single returned expression; otherwise returned stays null and so does the return type.
    com.intellij.lang.javascript.psi.JSExpression returned =
      returnType != null || function instanceof com.intellij.psi.StubBasedPsiElement<?> stubbed && stubbed.getStub() != null
      ? null : com.intellij.lang.javascript.psi.impl.JSPsiImplUtils.getReturnedExpressionIfSingle(function);
    // For function f() { return 1; } with no written or hierarchy return type, the return type is
    // the code-based type of the expression 1.
    if (returned != null) returnType = com.intellij.lang.javascript.evaluation.JSCodeBasedTypeFactory.getCodeBasedType(returned, true, false);
    return buildFunctionTypeWithCustomReturnType(function, returnType);
  }

  @NotNull
  public static JSFunctionTypeImpl buildFunctionTypeWithCustomReturnType(@NotNull com.intellij.lang.javascript.psi.JSFunction function,
                                                                         @Nullable JSType returnType) {
    List<com.intellij.lang.javascript.psi.JSParameterTypeDecorator> parameters = new java.util.ArrayList<>();
    com.intellij.lang.javascript.psi.JSParameterList list = PsiTreeUtil.getChildOfType(function, com.intellij.lang.javascript.psi.JSParameterList.class);
    if (list != null) {
      for (com.intellij.lang.javascript.psi.JSParameterListElement element : list.getParameters()) {
        // A JSParameter supplies its own decorator. Any other list element gets an entry with only
        // its name, no type, and all flags false.
        parameters.add(element instanceof com.intellij.lang.javascript.psi.JSParameter parameter
                       ? parameter.getTypeDecorator()
                       : new JSParameterTypeDecoratorImpl(element.getName(), null, false, false, false));
      }
    }
    // Builds a plain JSFunctionTypeImpl without generic declarations, unlike asFunctionType. The
    // source's second argument follows returnType.isSourceStrict() and is false when returnType is
    // null.
    return new JSFunctionTypeImpl(JSTypeSourceFactory.createTypeSource(function, returnType != null && returnType.isSourceStrict()),
                                  parameters, returnType);
  }
}
