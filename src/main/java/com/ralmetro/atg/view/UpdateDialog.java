/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.ralmetro.atg.view;

public class UpdateDialog {
}
