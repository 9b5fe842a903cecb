/*
 * Declares a public class with no declared fields or methods.
 */
package com.calriza.im.manger;

public class ChatManger
{
}
