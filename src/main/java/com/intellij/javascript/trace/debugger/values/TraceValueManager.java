/*
 * Bridges a trace session's expression evaluator to the debugger's value model. Each loading
 * method builds an evaluation request anchored at the source position given to the constructor,
 * sends it through the shared evaluator and returns or fills a promise. createValue turns
 * evaluated property metadata into primitive, string, array or object values. Child properties are
 * wrapped as read-only variables whose expressions extend the parent expression with a bracketed
 * property name, so expanding a child later evaluates that longer path.
 */
package com.intellij.javascript.trace.debugger.values;

import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.debugger.TraceSessionEvaluator;
import com.intellij.javascript.trace.execution.common.PropertyMetadata;
import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationRequest;
import com.intellij.javascript.trace.execution.evaluation.ExpressionEvaluationResult;
import com.intellij.psi.PsiElement;
import com.intellij.util.Range;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.debugger.ValueModifier;
import org.jetbrains.debugger.Variable;
import org.jetbrains.debugger.values.IndexedVariablesConsumer;
import org.jetbrains.debugger.values.PrimitiveValue;
import org.jetbrains.debugger.values.Value;
import org.jetbrains.debugger.values.ValueManager;
import org.jetbrains.debugger.values.ValueType;

public class TraceValueManager extends ValueManager {

    private final TraceSessionEvaluator myEvaluator;
    /**
     * Every request built by this manager is anchored at this element, so all lookups evaluate in
     * the same place.
     */
    private final PsiElement myPosition;

    public TraceValueManager(final TraceSessionEvaluator evaluator,
                             final PsiElement position) {
        myEvaluator = evaluator;
        myPosition = position;
    }

    /**
     * Fills a promise owned by the caller instead of returning one, and each returned property
     * becomes a TraceVariable whose expression is derived from the given expression.
     */
    public void loadProperties(@NotNull String expression,
                               @NotNull AsyncPromise<List<Variable>> result) {
        // Success resolves the caller's promise with the properties; a failed evaluation rejects it.
        myEvaluator.evaluateExpression(ExpressionEvaluationRequest.createPropertiesRequest(myPosition, expression))
                .onSuccess(evaluationResult -> result
                        .setResult(ContainerUtil.map(evaluationResult.getProperties(),
                                value -> new TraceVariable(expression, value))))
                .onError(error -> result.setError(error));
    }

    /**
     * Returns the evaluation promise itself; results reach the consumer only as a side effect of
     * success, with the from..to range and threshold passed through to the request.
     */
    @NotNull
    public Promise<ExpressionEvaluationResult> getIndexedProperties(@NotNull String expression,
                                                                    int from,
                                                                    int to,
                                                                    int threshold,
                                                                    @NotNull IndexedVariablesConsumer consumer) {
        return myEvaluator.evaluateExpression(ExpressionEvaluationRequest.createPropertiesRequest(myPosition, expression,
                new Range<>(from, to), threshold))
                .onSuccess(evaluationResult -> {
                    // An obsolete consumer no longer wants results, and missing value metadata
                    // leaves nothing to report, so both cases consume nothing.
                    if (consumer.isObsolete() || evaluationResult.getValue() == null) {
                        return;
                    }
                    final int[] ranges = evaluationResult.getValue().getRanges();
                    // Ranges are forwarded only when present, but variables are always passed on,
                    // even when the property list is empty.
                    if (ranges.length > 0) {
                        consumer.consumeRanges(ranges);
                    }
                    consumer.consumeVariables(ContainerUtil.map(evaluationResult.getProperties(),
                            property -> new TraceVariable(expression, property)));
                });
    }

    @NotNull
    public Promise<String> getFullString(@NotNull String expression) {
        return myEvaluator.evaluateExpression(ExpressionEvaluationRequest.createFullStringRequest(myPosition, expression))
                .then(result -> {
                    PropertyMetadata value = result.getValue();
                    // Missing metadata yields a localized placeholder text instead of failing the
                    // promise.
                    return value == null ? TraceBundle.message("console.trace.evaluation.noFullStringValue") :
                            value.getPrimitiveValue();
                });
    }

    /**
     * Type names are matched exactly and case-sensitively, so any name not listed below, such as
     * "Object", falls through to the generic object branch.
     */
    public Value createValue(final String expression, final PropertyMetadata value) {
        // Null metadata gives a NULL-typed primitive carrying a localized "no value" text rather
        // than the shared NULL constant.
        if (value == null) {
            return new PrimitiveValue(ValueType.NULL,
                    TraceBundle.message("console.trace.evaluation.noValue"));
        }
        final String type = value.getType();
        if (type.equals("Undefined")) {
            return PrimitiveValue.UNDEFINED;
        }
        if (type.equals("Null")) {
            return PrimitiveValue.NULL;
        }
        if (type.equals("Number")) {
            return new PrimitiveValue(ValueType.NUMBER, value.getPrimitiveValue());
        }
        if (type.equals("Boolean")) {
            return new PrimitiveValue(ValueType.BOOLEAN, value.getPrimitiveValue());
        }
        if (type.equals("String")) {
            return new TraceString(this, expression, value.getLength(), value.getPrimitiveValue());
        }
        if (type.equals("Array")) {
            return new TraceArray(this, expression, value.getLength());
        }
        // With parameters present the display text is the formatted function message containing
        // them; otherwise it is just the type name.
        if (type.equals("Function")) {
            return new TraceObject(ValueType.OBJECT, this, expression, type,
                    hasProperties(value), value.getParams() != null ?
                    String.format(TraceBundle.message("console.trace.evaluation.function"),
                            value.getParams()) : type, value.getLength());
        }
        // Any other type becomes an object whose display text is the primitive value from the
        // metadata.
        return new TraceObject(ValueType.OBJECT, this, expression, type,
                hasProperties(value), value.getPrimitiveValue(), value.getLength());
    }

    /**
     * Only NO or YES are returned, never UNKNOWN, so expandability is decided from the metadata
     * alone.
     */
    private static ThreeState hasProperties(final PropertyMetadata propertyMetadata) {
        return propertyMetadata.isEmpty() ? ThreeState.NO : ThreeState.YES;
    }

    private final class TraceVariable implements Variable {

        private final String myExpression;
        private final PropertyMetadata myMetadata;
        private final String myName;

        private TraceVariable(final String expression, final PropertyMetadata metadata) {
            myMetadata = metadata;
            // For example, expression "obj" and normalized name "a" give "obj['a']", and a child
            // "b" of that gives "obj['a']['b']"; the shown name stays the raw, not the normalized,
            // name.
            myExpression = expression + "['" + metadata.getNormalizedName() + "']";
            myName = metadata.getName();
        }

        @Override
        public boolean isReadable() {
            return true;
        }

        @Nullable
        @Override
        public Value getValue() {
            // The value is rebuilt from the stored metadata on each call rather than cached.
            return createValue(myExpression, myMetadata);
        }

        @Override
        public void setValue(Value value) {

        }

        @NotNull
        @Override
        public String getName() {
            return myName;
        }

        /**
         * Reporting not mutable and supplying no modifier keeps the debugger from offering edits
         * for trace variables.
         */
        @Override
        public boolean isMutable() {
            return false;
        }

        @Nullable
        @Override
        public ValueModifier getValueModifier() {
            return null;
        }

    }

}
