package hk.com.cyrolia;

import b3.h_2;

public abstract class FBHelper
{
    public static final h_2 instance = new h_2();
}
