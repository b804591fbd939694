/*
 * Holds a name and a password as plain public strings, with no behaviour.
 */
package com.zenvinor.sanguo.model;

public class LoginInfo {
	public String name;
	public String password;
}
