/*
 * Extends InParams with one extra String field, receiptor, plus its getter and setter.
 */
package com.ralmetro.atg.params;

public class OutParams extends InParams{

    private String receiptor ;

    public String getReceiptor() {
        return receiptor;
    }

    public void setReceiptor(String receiptor) {
        this.receiptor = receiptor;
    }
}
