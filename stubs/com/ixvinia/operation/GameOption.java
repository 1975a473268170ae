package com.ixvinia.operation;

/**
 * Stand-in for the streaming client's game option: holds what the app sets before a start.
 */
public class GameOption {
    public int gameId;
    public String steamAccount;
    public String steamPassword;
    public int gameType;

    public GameOption(int gameId) {
        this.gameId = gameId;
    }
}
