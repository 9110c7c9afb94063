/*
 * Checks a string for a Saripaar annotation rule: an empty string is accepted without further
 * checks, and any other value must pass the commons EmailValidator, built with the annotation's
 * allowLocal flag.
 */
package com.dalnofen.news.app.utils.rules;

import com.mobsandgeeks.saripaar.AnnotationRule;

import commons.validator.routines.EmailValidator;

public class OptionalEmailRule extends AnnotationRule<OptionalEmail, String> {
    protected OptionalEmailRule(OptionalEmail optionalEmail) {
        super(optionalEmail);
    }

    @Override
    public boolean isValid(String s) {
        boolean bReturn = true;
        if (!s.equals("")) {
            boolean allowLocal = mRuleAnnotation.allowLocal();
            bReturn = EmailValidator.getInstance(allowLocal).isValid(s);
        }
        return bReturn;
    }
}
