/*
 * Keeps the latest spend record (creation time, points spent, balance) in one lazily created
 * shared instance. Because the setters are private, the updateSpendData method from
 * IUserSpendModule is the only way to change it, and it overwrites all three values together.
 */
package com.example.StarVictory.modules;

import com.example.StarVictory.modules.interfaces.IUserSpendModule;

public class UserSpendModule implements IUserSpendModule {
    private static UserSpendModule instance;
    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    private void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSpendPoints() {
        return spendPoints;
    }

    private void setSpendPoints(String spendPoints) {
        this.spendPoints = spendPoints;
    }

    public int getBalance() {
        return balance;
    }

    private void setBalance(int balance) {
        this.balance = balance;
    }

    private String spendPoints;
    /**
     * Reads 0 until the first update, while the two text fields read null.
     */
    private int balance;

    public static UserSpendModule getInstance() {
        if(instance==null){
            instance = new UserSpendModule();
        }
        return instance;
    }

    private UserSpendModule() {
    }

    @Override
    public void updateSpendData(String createTime,String spendPoints,int balance) {

            setCreateTime(createTime);
        setSpendPoints(spendPoints);
        setBalance(balance);
    }


}
