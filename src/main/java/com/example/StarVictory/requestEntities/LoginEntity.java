package com.example.StarVictory.requestEntities;

/**
 * The login request: the account (user name or phone) and the password or the SMS code.
 */
public class LoginEntity extends JsonEntity {
    private String userName = "";
    private String passWord = "";

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    @Override
    public String getJsonString() {
        putBody("user_name", userName);
        putBody("password", passWord);
        return getPostJson();
    }
}
