/*
 * Holds one charge item row; je is a boxed Double, so it can be null where a primitive amount
 * would read 0.
 */
package jp.co.selnoto.financialsystem.data;

public class StuSfXmmxData {
	public String sfxmmc;//收费项目名称
	public String sfxmdm;//收费项目代码
	public String sfrq;//收费日期
	public String jsfsmc;//结算方式
	public String zdr;//制单人
	public String sfqj;// 收款部分
	public String kjnd;// 会计年度
	public String kjqj;//会计期间
	public Double je;//金额
}
