package com.intellij.psi.css.impl;

import com.intellij.psi.css.CssTermType;

/**
 * Shared term type constants that CssTermImpl returns as classification results. Each field is a
 * single instance created once when the interface is initialized, so a type obtained from a term
 * can be compared with these by reference. The string passed to each constructor is the name given
 * to that instance.
 */
public interface CssTermTypes {
    CssTermType UNICODE_RANGE = new CssTermTypeImpl("UNICODE_RANGE");
    CssTermType INTEGER = new CssTermTypeImpl("INTEGER");
    /**
     * Returned for a bare number with no unit and for a unit-less scientific exponent such as
     * "e3".
     */
    CssTermType NUMBER = new CssTermTypeImpl("NUMBER");
    /**
     * Returned when a minus precedes a number term whose last child is a plain NUMBER.
     */
    CssTermType NEGATIVE_NUMBER = new CssTermTypeImpl("NEGATIVE_NUMBER");
    CssTermType ANGLE = new CssTermTypeImpl("ANGLE");
    CssTermType NEGATIVE_ANGLE = new CssTermTypeImpl("NEGATIVE_ANGLE");
    CssTermType RESOLUTION = new CssTermTypeImpl("RESOLUTION");
    CssTermType LENGTH = new CssTermTypeImpl("LENGTH");
    CssTermType NEGATIVE_LENGTH = new CssTermTypeImpl("NEGATIVE_LENGTH");
    CssTermType PERCENTAGE = new CssTermTypeImpl("PERCENTAGE");
    CssTermType NEGATIVE_PERCENTAGE = new CssTermTypeImpl("NEGATIVE_PERCENTAGE");
    CssTermType RECT = new CssTermTypeImpl("RECT");
    CssTermType COUNTER = new CssTermTypeImpl("COUNTER");
    CssTermType ATTR = new CssTermTypeImpl("ATTR");
    CssTermType URI = new CssTermTypeImpl("URI");
    CssTermType FREQUENCY = new CssTermTypeImpl("FREQUENCY");
    CssTermType TIME = new CssTermTypeImpl("TIME");
    CssTermType COLOR = new CssTermTypeImpl("COLOR");
    CssTermType IDENT = new CssTermTypeImpl("IDENT");
    CssTermType STRING = new CssTermTypeImpl("STRING");
    CssTermType TOGGLE = new CssTermTypeImpl("TOGGLE");
    CssTermType VAR = new CssTermTypeImpl("VAR");
    CssTermType SEMITONES = new CssTermTypeImpl("SEMITONES");
    CssTermType DECIBEL = new CssTermTypeImpl("DECIBEL");

    /**
     * Flex type of CSS Grid Layout ("fr" unit).
     */
    CssTermType FLEX = new CssTermTypeImpl("FLEX");

    /**
     * Used when a number carries an identifier suffix that getTypeBySuffix maps to UNKNOWN, so the
     * term is still seen as numeric.
     */
    CssTermType NUMBER_WITH_UNKNOWN_UNIT = new CssTermTypeImpl("NUMBER_WITH_UNKNOWN_UNIT");
    CssTermType BRACKETED_LIST = new CssTermTypeImpl("BRACKETED_LIST");
}
