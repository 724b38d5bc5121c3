/*
 * Declares an empty annotation type with no members.
 */
package com.ralmetro.atg.view;

public @interface RequiresApi {
}
