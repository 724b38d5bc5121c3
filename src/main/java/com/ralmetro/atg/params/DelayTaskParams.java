package com.ralmetro.atg.params;

/**
 * Request body to delay a task.
 */
public class DelayTaskParams {
}
