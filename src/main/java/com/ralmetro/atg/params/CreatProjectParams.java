package com.ralmetro.atg.params;

/**
 * Request body to create a project.
 */
public class CreatProjectParams {
}
