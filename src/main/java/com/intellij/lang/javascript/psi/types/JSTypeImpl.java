package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptEnum;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.resolve.ES6QualifiedNameResolver;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.psi.util.JSClassUtils;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.psi.PsiElement;
import com.intellij.lang.javascript.psi.JSTypeTextBuilder;
import com.intellij.util.ProcessingContext;

import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A type named by a (qualified) class or interface name: Foo, a.b.Foo. Two are equal when they name the same type in
 * the same context; its members are those of the declaration the name resolves to.
 */
public class JSTypeImpl extends JSTypeBaseImpl implements JSNamedType, JSResolvableType {
  @NotNull private final String myName;
  @NotNull private final JSTypeContext myContext;
  private final boolean myExplicitlyDeclared;

  public JSTypeImpl(@NotNull String name, @NotNull JSTypeSource source, @NotNull JSTypeContext context, boolean explicitlyDeclared) {
    super(source);
    myName = name;
    myContext = context;
    myExplicitlyDeclared = explicitlyDeclared;
  }

  /**
   * Reads the fields in the order serialize writes them: name, context name, explicit flag.
   */
  public JSTypeImpl(@NotNull JSTypeSource source, @NotNull CharacterIterator inputStream) {
    super(source);
    myName = JSTypeSerializer.readString(inputStream);
    String context = JSTypeSerializer.readString(inputStream);
    // valueOf throws on a name that is no constant; it is turned into a deserialization error so a
    // bad stored entry fails like any other.
    try {
      myContext = JSTypeContext.valueOf(context);
    }
    catch (IllegalArgumentException e) {
      throw new JSTypeSerializer.JSTypeDeserializationException("unknown type context " + context);
    }
    myExplicitlyDeclared = JSTypeSerializer.readBoolean(inputStream);
  }

  @Override
  public void serialize(@NotNull StringBuilder outputStream) {
    // The order must match the reading constructor, or stored types read back with fields shifted.
    JSTypeSerializer.writeString(myName, outputStream);
    JSTypeSerializer.writeString(myContext.name(), outputStream);
    JSTypeSerializer.writeBoolean(myExplicitlyDeclared, outputStream);
  }

  @NotNull
  public String getTypeName() {
    return myName;
  }

  @Override
  @NotNull
  public JSTypeContext getTypeContext() {
    return myContext;
  }

  public boolean isExplicitlyDeclared() {
    return myExplicitlyDeclared;
  }

  /**
   * The class, interface, enum or alias the name stands for: the source itself when it is that declaration, else the
   * declaration of the name the source's file holds around it, else the one the file imports under the name (of a.b:
   * what the module or namespace imported as a exports as b), else a
   * global one by the (qualified) name in the source's resolve scope, else any class the class resolver finds by it.
   */
  @Override
  @NotNull
  public JSResolvedTypeInfo resolveType() {
    PsiElement source = getSourceElement();
    if (source == null) return JSResolvedTypeInfo.UNRESOLVED;
    // The source is the declaration only when its qualified name equals this name exactly. A
    // dotted name such as a.b.Foo skips the local lookup and goes straight to the imports.
    PsiElement declaration = source instanceof JSClass aClass && myName.equals(aClass.getQualifiedName()) ? source
                             : myName.contains(".") ? null : JSStubBasedPsiTreeUtil.resolveLocally(myName, source);
    // A local hit that is not a class, enum or alias, such as a variable of that name, is dropped
    // and the imports are tried.
    if (!isTypeDeclaration(declaration)) {
      declaration = new ES6QualifiedNameResolver(source).resolveImportedName(myName).stream()
        .filter(JSTypeImpl::isTypeDeclaration).findFirst().orElse(null);
    }
    // Found elements must match the whole qualified name and belong to no external module; a match
    // inside a module is skipped here.
    if (!isTypeDeclaration(declaration)) {
      // a global one: of a file that is no module, outside any declare module "m"
      declaration = JSClassResolver.getInstance().findElementsByQName(myName, JSResolveUtil.getResolveScope(source)).stream()
        .filter(found -> myName.equals(found.getQualifiedName()) && isTypeDeclaration(found) && ES6PsiUtil.findExternalModule(found) == null)
        .findFirst().orElse(null);
    }
    // This last lookup is not filtered by isTypeDeclaration; whatever class it returns is used.
    if (declaration == null) {
      declaration = JSClassResolver.getInstance().findClassByQName(myName, source);
    }
    // The first flag marks an enum; an unresolved name gives the shared UNRESOLVED value.
    return declaration == null ? JSResolvedTypeInfo.UNRESOLVED
                               : new JSResolvedTypeInfo(declaration instanceof TypeScriptEnum, false, null, declaration, null);
  }

  private static boolean isTypeDeclaration(@Nullable PsiElement element) {
    return element instanceof JSClass || element instanceof TypeScriptEnum || element instanceof TypeScriptTypeAlias;
  }

  /**
   * The members of the class or interface the name stands for, on this type's side (static or instance), then those
   * of the classes or interfaces it extends.
   */
  @Override
  @NotNull
  protected JSRecordType asRecordTypeNoCache() {
    // The name is resolved again here and once more below for classes; each call runs the full
    // lookup.
    TypeScriptEnum anEnum = resolveType().getDeclarationOfType(TypeScriptEnum.class);
    if (anEnum != null) {
      // an enum's members, on its static side
      List<JSRecordType.TypeMember> fields = new ArrayList<>();
      // The instance side of an enum has no members, giving an empty record; fields without a name
      // are skipped.
      for (com.intellij.lang.javascript.psi.JSField field : myContext == JSTypeContext.STATIC ? anEnum.getFields() : new com.intellij.lang.javascript.psi.JSField[0]) {
        if (field.getName() != null) fields.add(new JSRecordTypeImpl.PropertySignatureImpl(field.getName(), field.getJSType(), false, true, field));
      }
      return new JSRecordTypeImpl(getSource(), fields);
    }
    JSClass declaration = resolveType().getDeclarationOfType(JSClass.class);
    // A class goes to the class builder, static members when this type is on the static side. An
    // unresolved name gives an empty record.
    if (!(declaration instanceof TypeScriptInterface)) {
      return declaration == null ? emptyRecordType()
                                 : TypeScriptTypeParser.buildTypeFromClass(declaration, myContext == JSTypeContext.STATIC, true, true, false);
    }
    List<JSRecordType.TypeMember> members = new ArrayList<>();
    // Walks the interface and the ones it extends, adding each body with the substitutor of that
    // step. Returning true keeps the walk going.
    JSClassUtils.processClassesInHierarchy(declaration, false, (aClass, substitutor, fromImplements) -> {
      TypeScriptObjectType body = aClass instanceof TypeScriptInterface face ? face.getBody() : null;
      if (body != null) TypeScriptTypeParser.addObjectTypeProperties(members, body, substitutor, false);
      return true;
    });
    return new JSRecordTypeImpl(getSource(), members);
  }

  /** The call or construct signatures of the class or interface the name stands for. */
  @Override
  @NotNull
  protected java.util.stream.Stream<JSType> getFunctionTypesImpl(@NotNull ProcessingContext context, boolean newCallSignatures) {
    return asRecordType().getFunctionTypes(context, newCallSignatures);
  }

  @Override
  protected void buildTypeTextImpl(@NotNull TypeTextFormat format, @NotNull JSTypeTextBuilder builder) {
    builder.append(myName);
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // Only name and side count; source and the explicit flag do not, so Foo as instance and Foo as
    // static differ while two Foo from different files are equal.
    JSTypeImpl other = (JSTypeImpl)type;
    return myName.equals(other.myName) && myContext == other.myContext;
  }

  @Override
  protected int hashCodeImpl() {
    // Must hash the same fields that equality compares, or equal types could land in different
    // buckets.
    return Objects.hash(myName, myContext);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource source) {
    // Name, side and the explicit flag carry over; only the source changes.
    return new JSTypeImpl(myName, source, myContext, myExplicitlyDeclared);
  }
}
