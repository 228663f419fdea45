/*
 * Lets adapters set a row's value and colour without knowing the widget type.
 */
package com.fensato.www.custom.view;

/**
 * A view that shows one field of a data row; NamedViewUtils finds it by its name (its tag).
 */
public interface FieldView {
    void setValue(Object value);

    /** Colours the shown value with a colour resource (adapters mark a plan's outcome this way). */
    void setColor(int colorRes);
}
