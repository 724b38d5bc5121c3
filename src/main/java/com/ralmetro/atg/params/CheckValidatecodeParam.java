package com.ralmetro.atg.params;

/**
 * Request body to check a verification code.
 */
public class CheckValidatecodeParam {
}
