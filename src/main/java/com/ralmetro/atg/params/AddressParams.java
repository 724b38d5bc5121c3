package com.ralmetro.atg.params;

/**
 * Request body for an address look-up.
 */
public class AddressParams {
}
