/*
 * Holds the signed-in user's account figures (balance, bonus, invitation code, invitee counts, VIP
 * level, phone, time-card flag) in one shared instance that is created lazily. updateData replaces
 * every field at once and then notifies each registered observer, in the order they were added.
 * Observers read the new values back through the getters. Removing an observer nulls its entry
 * instead of shrinking the list, so the notify loop must skip nulls.
 */
package com.example.StarVictory.modules;

import java.util.ArrayList;
import java.util.List;

public class UserSelfInfo {
    private static UserSelfInfo instance;
    private String userBalance;
    private String invitationCode;
    private String valiedInvitees;
    private String invitees;
    private String vipLevel;
    private String phone;
    /**
     * Reads false until the first updateData call sets it.
     */
    private boolean hasTimeCardUsing = false;
    public boolean isHasTimeCardUsing() {
        return hasTimeCardUsing;
    }


    /**
     * Builds the instance on the first call; every later call returns that same object.
     */
    public static UserSelfInfo getInstance() {
        if(instance==null){
            instance = new UserSelfInfo();
        }
        return instance;
    }



    /**
     * Every field is overwritten, nulls included; observers run only after all assignments, so
     * each one sees the complete new set.
     */
    public void updateData(String userBalance, String bonus, String invitationCode, String valiedInvitees, String invitees, String vipLevel ,boolean hasTimeCardUsing,String phone) {
        this.userBalance = userBalance;
        this.bonus = bonus;
        this.invitationCode = invitationCode;
        this.valiedInvitees = valiedInvitees;
        this.invitees = invitees;
        this.vipLevel = vipLevel;
        this.hasTimeCardUsing = hasTimeCardUsing;
        this.phone = phone;
        for(OnUserDataChanged onUserDataChanged : interfaceList) {
            if(onUserDataChanged!=null) {
                onUserDataChanged.onDataChanged();
            }
        }
    }

    /**
     * Starts as an empty string, while the other text fields stay null until the first update.
     */
    private String bonus = "";
    private UserSelfInfo() {
    }
    public interface OnUserDataChanged{
        void onDataChanged();
    }
    /**
     * Entries are kept in registration order; a listener added twice is notified twice per update.
     */
    private List<OnUserDataChanged> interfaceList = new ArrayList<>();

    public void addObserver(OnUserDataChanged onContentChanged) {
        interfaceList.add(onContentChanged);
    }

    /**
     * Sets the observer's entry to null rather than removing it, so an update looping over the list
     * on another thread goes on; updateData skips null entries.
     */
    public void removeObserver(OnUserDataChanged onContentChanged) {
        // indexOf matches only the first equal entry, so a listener added twice keeps its second
        // registration.
        int index = interfaceList.indexOf(onContentChanged);
        if (index >= 0) {
            interfaceList.set(index, null);
        }
    }
    public String getUserBalance() {
        return userBalance;
    }

    public String getBonus() {
        return bonus;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public String getValiedInvitees() {
        return valiedInvitees;
    }

    public String getInvitees() {
        return invitees;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getPhone() {
        return phone;
    }
}
