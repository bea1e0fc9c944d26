/*
 * Stub for a JSDoc comment that keeps tag facts as flags plus a few strings: generic parameter
 * pairs, the namespace they belong to, a module name and an alias. The PSI constructor derives
 * these values. serialize writes them after the base data in the order generics (count, then
 * pairs), namespace, module, alias. The stream constructor reads that same order, using the flags
 * to learn which optional parts are present. index adds the namespace to the generics index and
 * the module name to the modules index; the getters read flags or return stored fields.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.EnumStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocCommentImpl;
import com.intellij.lang.javascript.psi.stubs.JSDocCommentStub;
import com.intellij.lang.javascript.psi.stubs.JSDocModulesIndex;
import com.intellij.lang.javascript.psi.stubs.JSGenericsIndex;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;
import com.intellij.util.io.DataInputOutputUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSDocCommentStubImpl extends JSPossiblyStoredStubImpl<JSDocComment> implements JSDocCommentStub {
  private static final BooleanStructureElement HAS_GENERIC_PARAMETERS_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement IS_INTERFACE_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement HAS_CONSTRUCTS_TAG_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement HAS_NAMESPACE_TAG_FLAG = new BooleanStructureElement();
  private static final EnumStructureElement<JSContext> JS_CONTEXT_FLAG = new EnumStructureElement<>(JSContext.class);
  private static final EnumStructureElement<JSDocComment.BrowserFamily> BROWSER_FAMILY_FLAG =
    new EnumStructureElement<>(JSDocComment.BrowserFamily.class);
  private static final BooleanStructureElement IS_CLASS_EXPLICITLY_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement HAS_ABSTRACT_TAG_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement HAS_CONST_TAG_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement HAS_MODULE_TAG_FLAG = new BooleanStructureElement();
  private static final BooleanStructureElement HAS_ALIAS_TAG_FLAG = new BooleanStructureElement();

  /**
   * Extends the parent structure with these eleven elements; the context and browser family are
   * enum-valued while the rest are booleans.
   */
  private static final FlagsStructure FLAGS_STRUCTURE =
    new FlagsStructure(JSPossiblyStoredStubImpl.FLAGS_STRUCTURE, HAS_GENERIC_PARAMETERS_FLAG, IS_INTERFACE_FLAG, HAS_CONSTRUCTS_TAG_FLAG,
                       HAS_NAMESPACE_TAG_FLAG, JS_CONTEXT_FLAG, BROWSER_FAMILY_FLAG, IS_CLASS_EXPLICITLY_FLAG, HAS_ABSTRACT_TAG_FLAG,
                       HAS_CONST_TAG_FLAG, HAS_MODULE_TAG_FLAG, HAS_ALIAS_TAG_FLAG);

  /**
   * Pairs of a non-null first string and a nullable second; empty when the comment declares none,
   * which also leaves HAS_GENERIC_PARAMETERS_FLAG unset.
   */
  @NotNull private final List<Pair<@NotNull String, @Nullable String>> myGenericParameters;
  @Nullable private final String myNamespaceForGenericParameters;
  @Nullable private final String myModuleName;
  @Nullable private final String myAlias;


  public JSDocCommentStubImpl(final JSDocComment psi, final StubElement parent) {
    super(psi, parent, JSStubElementTypes.DOC_COMMENT);
    myGenericParameters = psi.getGenericParameters();
    // The namespace is the class the comment applies to, falling back to the first typedef's name;
    // it stays null when neither exists.
    String ns = psi.findNameOfClassAppliedTo();
    if (ns == null) {
      List<Pair<String, String>> typedefs = psi.getTypedefs();
      if (!typedefs.isEmpty()) {
        ns = typedefs.get(0).first;
      }
    }
    myNamespaceForGenericParameters = ns;

    writeFlag(IS_INTERFACE_FLAG, psi.hasInterfaceTag());
    writeFlag(HAS_CONSTRUCTS_TAG_FLAG, psi.hasConstructsTag());
    writeFlag(JS_CONTEXT_FLAG, psi.getJSContext());
    writeFlag(BROWSER_FAMILY_FLAG, psi.getBrowserFamily());
    writeFlag(HAS_NAMESPACE_TAG_FLAG, psi.hasNamespaceTag());
    writeFlag(HAS_GENERIC_PARAMETERS_FLAG, !myGenericParameters.isEmpty());
    writeFlag(IS_CLASS_EXPLICITLY_FLAG, psi.isClassExplicitly());
    writeFlag(HAS_ABSTRACT_TAG_FLAG, psi.hasAbstractTag());
    writeFlag(HAS_CONST_TAG_FLAG, psi.hasConstTag());
    final String explicitName = psi.getExplicitName();
    // Only explicit names with the module: prefix count; for example module:foo/bar stores
    // foo/bar, while a plain name leaves the flag false and the field null.
    boolean hasModule = explicitName != null && explicitName.startsWith("module:");
    writeFlag(HAS_MODULE_TAG_FLAG, hasModule);
    myModuleName = hasModule ? explicitName.substring("module:".length()) : null;
    String alias = psi.getAlias();
    // The flag records whether an alias exists so serialize and the stream constructor agree on
    // whether an alias string is present.
    writeFlag(HAS_ALIAS_TAG_FLAG, alias != null);
    myAlias = alias;
  }

  public JSDocCommentStubImpl(final StubInputStream stream, final StubElement stub) throws IOException {
    super(stream, stub, JSStubElementTypes.DOC_COMMENT);
    final boolean hasGenericParameters = readFlag(HAS_GENERIC_PARAMETERS_FLAG);
    if (hasGenericParameters) {
      // The count comes first, then one pair of strings per entry; a null first string read back
      // is replaced by an empty string to keep the pair's non-null first element.
      int size = DataInputOutputUtil.readINT(stream);
      myGenericParameters = new SmartList<>();
      for (int i = 0; i < size; i++) {
        myGenericParameters.add(Pair.create(ObjectUtils.notNull(stream.readNameString(), ""), stream.readNameString()));
      }
    }
    else {
      myGenericParameters = Collections.emptyList();
    }
    // The namespace has no flag and is always written, so it is always read here, whether or not
    // generics exist.
    myNamespaceForGenericParameters = stream.readNameString();

    final boolean hasModule = readFlag(HAS_MODULE_TAG_FLAG);
    // Module and alias are read only when their flags were set, in the same order serialize wrote
    // them.
    myModuleName = hasModule ? stream.readNameString() : null;

    final boolean hasAlias = readFlag(HAS_ALIAS_TAG_FLAG);
    myAlias = hasAlias ? stream.readNameString() : null;
  }

  @Override
  public void serialize(final StubOutputStream dataStream) throws IOException {
    super.serialize(dataStream);

    // Writes follow the stream constructor's read order; changing the order or a condition on one
    // side alone misaligns every later read.
    if (readFlag(HAS_GENERIC_PARAMETERS_FLAG)) {
      DataInputOutputUtil.writeINT(dataStream, myGenericParameters.size());
      for (Pair<String, String> pair : myGenericParameters) {
        dataStream.writeName(pair.getFirst());
        dataStream.writeName(pair.getSecond());
      }
    }
    dataStream.writeName(myNamespaceForGenericParameters);

    if (readFlag(HAS_MODULE_TAG_FLAG)) {
      dataStream.writeName(myModuleName);
    }

    if (readFlag(HAS_ALIAS_TAG_FLAG)) {
      dataStream.writeName(myAlias);
    }
  }

  @Override
  public JSDocComment createPsi() {
    return new JSDocCommentImpl(this, JSStubElementTypes.DOC_COMMENT);
  }

  @Override
  public void index(final IndexSink sink) {
    super.index(sink);

    // An entry in the generics index needs both parameters and a namespace to key them by;
    // parameters without a namespace are not indexed.
    if (!myGenericParameters.isEmpty() && myNamespaceForGenericParameters != null) {
      sink.occurrence(JSGenericsIndex.KEY, myNamespaceForGenericParameters);
    }

    // A module name exists only when the explicit name had the module: prefix, so only such
    // comments reach the modules index.
    if (myModuleName != null) {
      sink.occurrence(JSDocModulesIndex.KEY, myModuleName);
    }
  }

  @Override
  public boolean hasInterfaceTag() {
    return readFlag(IS_INTERFACE_FLAG);
  }

  @Override
  public boolean hasConstructsTag() {
    return readFlag(HAS_CONSTRUCTS_TAG_FLAG);
  }

  @NotNull
  @Override
  protected FlagsStructure getFlagsStructure() {
    return FLAGS_STRUCTURE;
  }

  @Override
  @NotNull
  public JSContext getJSContext() {
    // The enum value is kept in the flags rather than a separate field, so it is restored together
    // with the other flags.
    return readFlag(JS_CONTEXT_FLAG);
  }

  @Override
  @NotNull
  public JSDocComment.BrowserFamily getBrowserFamily() {
    return readFlag(BROWSER_FAMILY_FLAG);
  }

  @Override
  @NotNull
  public List<Pair<@NotNull String, @Nullable String>> getGenericParameters() {
    return myGenericParameters;
  }


  public boolean hasNamespaceTag() {
    return readFlag(HAS_NAMESPACE_TAG_FLAG);
  }

  @Override
  public boolean isClassExplicitly() {
    return readFlag(IS_CLASS_EXPLICITLY_FLAG);
  }

  public boolean hasAbstractTag() {
    return readFlag(HAS_ABSTRACT_TAG_FLAG);
  }

  @Override
  public boolean hasConstTag() {
    return readFlag(HAS_CONST_TAG_FLAG);
  }

  @Override
  public @Nullable String getAlias() {
    return myAlias;
  }
}
