package com.ralmetro.atg.params;

/**
 * Request body for plan progress; the app sets no fields on it.
 */
public class ProgressParams {
}
