/*
 * Holds the app's login and server settings and saves them to Android SharedPreferences. read
 * fills the fields from stored keys and falls back to defaults; write saves them back. Both also
 * move the remembered account and password lists, each stored as a size key plus one indexed key
 * per entry. addUserPass keeps the two lists index-aligned, so entry i of the password list
 * belongs to entry i of the account list.
 */
package jp.co.selnoto.financialsystem.data;

import android.content.SharedPreferences;

import java.util.ArrayList;

public class Config {
	
	public String userType;
	private boolean rememberAccount = false;
	public boolean rememberPassword = false;
	private ArrayList<String> accountList = null;
	private ArrayList<String> passwordList = null;
	
	public String account = "";
	public String password = "";
	public String host = "";
	/**
	 * Holds 80 only until read runs; read falls back to 8080 when no Port key is stored.
	 */
	public String port = "80";
	public String vericode = "";
	
	public Config() {
		super();
		accountList = new ArrayList<String>();
		passwordList = new ArrayList<String>();
	}
	
	public ArrayList<String> getAccountList() {
		return accountList;
	}
	
	public ArrayList<String> getPasswordList() {
		return passwordList;
	}
	
	/**
	 * Finds the user with a linear scan. On a match, only the password at that same index is
	 * replaced; otherwise both lists grow by one, which keeps them the same length. Example:
	 * accounts [a] with passwords [p1]; addUserPass(a, p2) turns the passwords into [p2], then
	 * addUserPass(b, q) gives [a, b] and [p2, q].
	 */
	public void addUserPass(String user, String pass) {
		int size = accountList.size();
		boolean find = false;
		for(int i = 0; i < size; i++) {
			if(accountList.get(i).contentEquals(user)) {
				find = true;
				passwordList.set(i, pass);
				break;
			}
		}
		if(!find) {
			accountList.add(user);
			passwordList.add(pass);
		}
	}
	
	/**
	 * The lists are saved after the scalar keys are committed, each through its own editor and
	 * commit, so the data lands in three separate writes.
	 */
	public void write(SharedPreferences pref) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("Account", account);
		editor.putString("Password", password);
		editor.putString("Host", host);
		editor.putString("Port", port);
		editor.putBoolean("RememberAccount", rememberAccount);
		editor.putBoolean("RememberPassword", rememberPassword);
		editor.commit();
		
		saveStringArray(pref, "User", accountList);
		saveStringArray(pref, "Pass", passwordList);
	}
	
	private void saveIntegerArray(SharedPreferences pref, String prefix, ArrayList<Integer> list) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(prefix + "_size", list.size());
		for(int i = 0; i < list.size(); i++) {
			editor.remove(prefix + "_" + i);
			editor.putInt(prefix + "_" + i, list.get(i));
		}
		editor.commit();
	}
	
	/**
	 * Stores the size under prefix_size and element i under prefix_i, for example User_size=2,
	 * User_0, User_1. Keys past a smaller new size are not removed, but loading reads only up to
	 * the stored size, so they are never returned.
	 */
	private void saveStringArray(SharedPreferences pref, String prefix, ArrayList<String> list) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(prefix + "_size", list.size());
		for(int i = 0; i < list.size(); i++) {
			editor.remove(prefix + "_" + i);
			editor.putString(prefix + "_" + i, list.get(i));
		}
		editor.commit();
	}

	public void read(SharedPreferences pref) {
		host = pref.getString("Host", "203.0.113.10");
		port = pref.getString("Port", "8080");
		account = pref.getString("Account", "");
		password = pref.getString("Password", "");
		rememberAccount = pref.getBoolean("RememberAccount", false);
		rememberPassword = pref.getBoolean("RememberPassword", false);
		
		loadStringArray(pref, "User", accountList);
		loadStringArray(pref, "Pass", passwordList);
	}
	
	private void loadIntegerArray(SharedPreferences pref, String prefix, ArrayList<Integer> list) {
		list.clear();
		int size = pref.getInt(prefix + "_size", 0);
		for(int i = 0; i < size; i++){
			list.add(pref.getInt(prefix + "_" + i, 0));
		}
	}
	
	/**
	 * Clears the list first so repeated reads don't append duplicates; an indexed key that is
	 * absent yields a null entry.
	 */
	private void loadStringArray(SharedPreferences pref, String prefix, ArrayList<String> list) {
		list.clear();
		int size = pref.getInt(prefix + "_size", 0);
		for(int i = 0; i < size; i++){
			list.add(pref.getString(prefix + "_" + i, null));
		}
	}

	@Override
	public String toString() {
		return "Config [host=" + host + ", port=" + port + ", account=" + account
				+ ", vericode=" + vericode + ", rememberAccount=" + rememberAccount + ", rememberPassword="
				+ rememberPassword + ", accountList=" + accountList + "]";
	}
}
