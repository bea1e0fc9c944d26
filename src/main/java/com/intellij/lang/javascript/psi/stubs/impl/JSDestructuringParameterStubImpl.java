/*
 * Stub for a destructuring function parameter that records whether the parameter is optional or a
 * rest parameter and, when needed, its type as a serialized string. The PSI-based constructor
 * fills the flags and the type, and serialize writes them. The stream constructor reads them back
 * in the same order, and createPsi then rebuilds the element from the stub. The type string
 * follows the base stub data only when HAS_SERIALIZED_TYPE_FLAG is set.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.lang.javascript.index.flags.BooleanStructureElement;
import com.intellij.lang.javascript.index.flags.FlagsStructure;
import com.intellij.lang.javascript.psi.JSDestructuringParameter;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.impl.JSDestructuringParameterImpl;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSDestructuringParameterStubImpl extends JSDestructuringElementStubImpl<JSDestructuringParameter> {
   private static final BooleanStructureElement IS_OPTIONAL_FLAG = new BooleanStructureElement();
   private static final BooleanStructureElement IS_REST_FLAG = new BooleanStructureElement();
   private static final BooleanStructureElement HAS_SERIALIZED_TYPE_FLAG = new BooleanStructureElement();
   /**
    * Built on the parent's structure so these three flags sit beside the inherited ones;
    * getFlagsStructure returns it, so the same structure is used when flags are written and read.
    */
   protected static final FlagsStructure FLAGS_STRUCTURE = new FlagsStructure(JSDestructuringElementStubImpl.FLAGS_STRUCTURE, IS_OPTIONAL_FLAG, IS_REST_FLAG, HAS_SERIALIZED_TYPE_FLAG);
   @Nullable
   private final String mySerializedType;

   public JSDestructuringParameterStubImpl(JSDestructuringParameter psi, StubElement parent) {
      super(psi, parent, JSStubElementTypes.DESTRUCTURING_PARAMETER);
      writeFlag(IS_OPTIONAL_FLAG, psi.isOptional());
      writeFlag(IS_REST_FLAG, psi.isRest());
      final Pair<JSType, Boolean> typeAndNeedsSerialization =
              JSDestructuringParameterImpl.getTypeAndNeedsSerialization((JSDestructuringParameterImpl)psi, null);
      // A type is stored only when one was found and the helper also reports it needs
      // serialization; for example, a type paired with false leaves the flag unset and
      // mySerializedType null, and serialize writes nothing extra.
      final boolean needSerializeType = typeAndNeedsSerialization.first != null && typeAndNeedsSerialization.second;
      writeFlag(HAS_SERIALIZED_TYPE_FLAG, needSerializeType);
      mySerializedType = needSerializeType ? JSTypeUtils.serializeType(typeAndNeedsSerialization.first) : null;
   }

   public JSDestructuringParameterStubImpl(StubInputStream dataStream, StubElement parentStub) throws IOException {
      super(dataStream, parentStub, JSStubElementTypes.DESTRUCTURING_PARAMETER);
      // Mirrors serialize: the type string is read right after the base data, and only when the
      // flag was set by the writing side.
      mySerializedType = readFlag(HAS_SERIALIZED_TYPE_FLAG) ? dataStream.readNameString() : null;
   }

   public void serialize(StubOutputStream dataStream) throws IOException {
      super.serialize(dataStream);
      // The flag gates the write so the stream holds exactly what the stream constructor expects
      // to read back.
      if (readFlag(HAS_SERIALIZED_TYPE_FLAG)) {
         dataStream.writeName(mySerializedType);
      }
   }

   public JSDestructuringParameter createPsi() {
      return new JSDestructuringParameterImpl(this);
   }

   @Override
   @NotNull
   protected FlagsStructure getFlagsStructure() {
      return FLAGS_STRUCTURE;
   }

   public boolean isOptional() {
      return readFlag(IS_OPTIONAL_FLAG);
   }

   @Nullable
   public String getSerializedType() {
      return mySerializedType;
   }

   public boolean isRest() {
      return readFlag(IS_REST_FLAG);
   }
}
