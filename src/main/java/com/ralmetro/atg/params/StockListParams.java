package com.ralmetro.atg.params;

/**
 * Request body for the stock list; the app sets no fields on it.
 */
public class StockListParams {
}
