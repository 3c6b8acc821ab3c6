package com.bribero.pakistan.ffa.objects;

/**
 * One row of objDefault's tblDefault. No caller reads or sets a column yet, so it declares none.
 */
public class objDefaultValue {
}
