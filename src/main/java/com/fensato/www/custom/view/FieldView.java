package com.fensato.www.custom.view;

/**
 * A view that shows one field of a data row; NamedViewUtils finds it by its name (its tag).
 */
public interface FieldView {
    void setValue(Object value);
}
