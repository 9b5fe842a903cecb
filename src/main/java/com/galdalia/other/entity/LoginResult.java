/*
 * Declares an empty class with no fields, methods or state.
 */
package com.galdalia.other.entity;

public class LoginResult {
}
