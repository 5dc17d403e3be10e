/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.iflytek.ui.data;

public class ExceptionlogManager {

}
