/*
 * Ordered contact-us screens; a 1-based step maps to ordinal step - 1.
 */
package com.pk.ui.activity

enum class ContactUsSteps
{
    ENTRY,
    CATEGORIES,
    FORM
}
