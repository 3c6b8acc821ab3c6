/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.bribero.pakistan.ffa.helper;

public class _HttpClient {
}
