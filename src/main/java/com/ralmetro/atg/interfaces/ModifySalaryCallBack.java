/*
 * Callback passing a record id together with a salary value as double.
 */
package com.ralmetro.atg.interfaces;

public interface ModifySalaryCallBack {
    void modifySalaryCallback(int id,double salary);
}
