package com.ralmetro.atg.params;

/**
 * Request body for plan status; the app sets no fields on it.
 */
public class PlanStatusParams {
}
