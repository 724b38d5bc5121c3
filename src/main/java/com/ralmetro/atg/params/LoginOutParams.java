package com.ralmetro.atg.params;

/**
 * Request body for logout; it carries no fields.
 */
public class LoginOutParams {
}
