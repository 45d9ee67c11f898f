/*
 * Holds a public static instance field that nothing in this class assigns, so it stays null until
 * set elsewhere.
 */
package hk.com.cyrolia;

public final class SingletonHolder
{
	public static SingletonHolder instance;
}
