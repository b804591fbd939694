/*
 * Holds the attack count, damage dealt and remaining HP as numeric strings.
 */
package com.zenvinor.sanguo.model;

public class AttackAndHarmCountInfo {

	//"AttackNum": "3",
	//"HarmHP": "1839400",
	//"RemainHP": "1830023435"
	public String AttackNum;
	public String HarmHP;
	public String RemainHP;
}
