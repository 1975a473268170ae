/*
 * A mutable 2D float vector whose magnitude is recomputed by initialize. Every setter and
 * scalarMultiply routes through initialize, which keeps magnitude in step with x and y.
 */
package com.example.StarVictory.utils;

public class Vector2d {
    /**
     * ZERO is one shared mutable instance, so calling its setters changes it for every user.
     */
    public static final Vector2d ZERO = new Vector2d();
    private float x;
    private float y;
    private double magnitude;

    public Vector2d()
    {
        initialize(0.0f, 0.0f);
    }

    public void initialize(float x,float y)
    {
        this.x = x;
        this.y = y;
        this.magnitude = Math.sqrt(Math.pow(x, 2.0)+Math.pow(y, 2.0));
    }

    public double getMagnitude()
    {
        return this.magnitude;
    }

    public void getNormalized(Vector2d ret)
    {
        // Writes the unit vector into ret, e.g. (3,4) with magnitude 5 gives (0.6,0.8). A
        // zero-length vector divides by 0.0 and yields NaN.
        ret.initialize((float)(x/this.magnitude),(float)(y/this.magnitude));
    }

    public void scalarMultiply(double s)
    {
        this.initialize((float)(x*s), (float)(y*s));
    }

    public void setX(float x)
    {
        this.initialize(x, this.y);
    }

    public void setY(float y)
    {
        this.initialize(this.x, y);
    }

    public float getX()
    {
        return this.x;
    }

    public float getY()
    {
        return this.y;
    }

}
