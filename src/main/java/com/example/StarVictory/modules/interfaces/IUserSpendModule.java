/*
 * Contract for storing one spend record: time and points as text, balance as an int.
 */
package com.example.StarVictory.modules.interfaces;

public interface IUserSpendModule {
    void updateSpendData(String createTime,String spendPoints,int balance);
}
