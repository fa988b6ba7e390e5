/*
 * Pairs a role ID with its display name, with no behaviour of its own.
 */
package jp.co.selnoto.financialsystem.data;

public class RoleData {
	public String roleID;
	public String roleName;
}
