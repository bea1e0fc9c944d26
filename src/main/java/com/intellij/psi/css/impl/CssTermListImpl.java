/*
 * A CSS list of value terms that exposes its direct term children and matches the list against
 * value descriptors. Match results are memoized in a per-element concurrent map obtained through
 * the platform's parameterized cached values, keyed by descriptor. The map is created with this
 * element as its dependency, so the cache manager discards all stored matches once the element
 * changes, and the next call maps again through CssValueDescriptorMapper.
 */
package com.intellij.psi.css.impl;

import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssTerm;
import com.intellij.psi.css.CssTermList;
import com.intellij.psi.css.descriptor.value.CssValueDescriptor;
import com.intellij.psi.css.descriptor.value.CssValueMatchData;
import com.intellij.psi.css.impl.descriptor.value.CssValueDescriptorMapper;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.ParameterizedCachedValue;
import com.intellij.psi.util.ParameterizedCachedValueProvider;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;

final class CssTermListImpl extends CssElementImpl implements CssTermList {
    /**
     * Creates an empty concurrent map per cache instance and ties its validity to the term list
     * element passed as the parameter.
     */
    private static final ParameterizedCachedValueProvider<ConcurrentMap<CssValueDescriptor, CssValueMatchData>, CssTermListImpl> CACHED_VALUE_PROVIDER =
            element -> CachedValueProvider.Result.create(
                    new ConcurrentHashMap<CssValueDescriptor, CssValueMatchData>(),
                    element
            );

    private static final Key<ParameterizedCachedValue<ConcurrentMap<CssValueDescriptor, CssValueMatchData>, CssTermListImpl>> CACHED_VALUE_KEY =
            Key.create("css.value.match.data");

    CssTermListImpl() {
        super(CssElementTypes.CSS_TERM_LIST);
    }

    @Override
    public CssTerm @NotNull [] getTerms() {
        // Only direct children that are CssTerm instances are returned, in tree order; a null
        // result from the utility becomes the shared empty array so callers never see null.
        final CssTerm[] terms = PsiTreeUtil.getChildrenOfType(this, CssTerm.class);
        return terms != null ? terms : CssTerm.TERMS_EMPTY_ARRAY;
    }

    @NotNull
    @Override
    public CssValueMatchData matchWithValueDescriptor(@NotNull CssValueDescriptor descriptor) {
        // The final false argument means the cached value is not tracked against a parameter
        // change; the same element is both the holder and the parameter.
        final ConcurrentMap<CssValueDescriptor, CssValueMatchData> cachedValue = CachedValuesManager.getManager(getProject())
                .getParameterizedCachedValue(this, CACHED_VALUE_KEY, CACHED_VALUE_PROVIDER, false, this);
        // The first result stored for a descriptor wins, so all callers see the same match data
        // per cache instance even under concurrent calls.
        CssValueMatchData result = cachedValue.get(descriptor);
        if (result == null) {
            // Mapping runs without holding a lock, so concurrent matches against the same list
            // do not wait for one another.
            result = new CssValueDescriptorMapper(this).mapValue(descriptor);
            final CssValueMatchData existing = cachedValue.putIfAbsent(descriptor, result);
            if (existing != null) {
                result = existing;
            }
        }
        return result;
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof CssElementVisitor) {
            ((CssElementVisitor)visitor).visitCssTermList(this);
        }
        else {
            visitor.visitElement(this);
        }
    }
}
