/*
 * Passes only values with at least one non-whitespace character. The base class is built with the
 * translated mandatory-field text.
 */
package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.GBUIInputValidator
import com.obvizo.v2.core.data.languages.Languages

class GBMandatoryFieldInputValidator : GBUIInputValidator(Languages.getMandatoryField()) {
    override fun isValid(value: String) = value.isNotBlank()
}
