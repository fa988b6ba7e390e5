/*
 * Holds a student's record fields as plain strings, with retMsg and state carrying an error
 * message and status alongside the data.
 */
package jp.co.selnoto.financialsystem.data;

public class StudentInfo {
	public String xh, xm, bj, zydm, zymc, xsztmc, bjdm, bjmc ,xsztdm, bmdm, bmmc, xsxzdm, xsxzmc, rxnd ;
	public String xslymc, xslydm, yhzh, sfzh , retMsg, state ;//xslymc学生来源mc,xslydm学生来源dm,  yhzh银行账户， sfzh 身份证号, state wrongstate,retMsg wrongmsg
}
