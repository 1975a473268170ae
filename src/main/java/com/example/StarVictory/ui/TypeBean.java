package com.example.StarVictory.ui;

/**
 * One choice on the suspend-time wheel. The wheel draws toString(), which is the name.
 */
public class TypeBean {
    private final String name;
    private final int minuts;

    /**
     * id is the choice's position in its list; nothing reads it back.
     */
    public TypeBean(int id, String name, int minuts) {
        this.name = name;
        this.minuts = minuts;
    }

    public int getMinuts() {
        return minuts;
    }

    @Override
    public String toString() {
        return name;
    }
}
